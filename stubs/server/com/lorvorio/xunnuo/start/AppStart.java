// The start command: stands in for launching the app on a phone. It starts the backend stand-in on a
// free loopback port, points the app at it, launches the launcher activity under Robolectric and
// follows each activity it starts, printing the texts of every screen and saving a PNG of it under
// target/screens/. With -Dstart.session=1 it first signs a new account in, as a past login would.
package com.lorvorio.xunnuo.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvorio.xunnuo.SplashActivity;
import com.lorvorio.xunnuo.backend.BackendServer;
import com.lorvorio.xunnuo.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

public class AppStart {

    public static void main(String[] args) throws IOException {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("app.host", backend.url());
        System.setProperty("app.upload.url", backend.url() + "/svc/api");
        if ("1".equals(System.getProperty("start.session"))) {
            signIn(backend);
        }
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Registers and logs an account in, as a past login would have, for the phone to find. */
    private static void signIn(BackendServer backend) throws IOException {
        OkHttpClient http = new OkHttpClient();
        String phone = "13700000000";
        post(backend, http, "/gxn/api/sys/user/sendSms", "mobile", phone);
        post(backend, http, "/gxn/api/sys/user/register", "loginCode", phone, "validCode", backend.smsCode(phone), "passWord", "start123");
        JsonObject login = post(backend, http, "/gxn/api/login", "username", phone, "password", "start123");
        System.setProperty("start.sid", login.get("sessionid").getAsString());
        System.setProperty("start.userCode", login.getAsJsonObject("user").get("userCode").getAsString());
    }

    private static JsonObject post(BackendServer backend, OkHttpClient http, String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(backend.url() + path).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** The phone: one run of the app from its launcher. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public static class Phone {

        @Test
        public void run() throws Exception {
            if (System.getProperty("start.sid") != null) {
                // The session is written straight into the app's preferences instead of coming
                // from the app's own login screen.
                AppPreferences.putSessionId(RuntimeEnvironment.getApplication(), System.getProperty("start.sid"));
                AppPreferences.putUserCode(RuntimeEnvironment.getApplication(), System.getProperty("start.userCode"));
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // Unlike a phone, where the app keeps running, this loop stops after five screens, or
            // sooner once a screen starts no further activity, because getNextStartedActivity then
            // gives null.
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                print(screen, activity);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }

        /** Lets the answers of the screen's requests arrive. */
        private void settle() throws InterruptedException {
            // Rather than waiting until the screen's requests are answered, this drains the main
            // looper 150 times with 10 ms sleeps in between, about 1.5 seconds in all, so answers
            // arriving later do not show in that screen's printed texts or PNG.
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }

        private void print(int screen, Activity activity) throws IOException {
            String name = activity.getClass().getSimpleName();
            System.out.println("== screen " + screen + ": " + name);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png.getPath());
        }

        private void printTexts(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
                if (text != null && text.length() > 0) {
                    System.out.println("   " + text);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
