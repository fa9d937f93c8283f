package com.lorvorio.xunnuo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.lorvorio.xunnuo.backend.BackendServer;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in on a loopback port for the whole test JVM, points the app at it, and
 * drives the app as a user would: waits for answers, picks from dialogs, seeds accounts.
 */
public class AppTestSupport {

    public static final String PASSWORD = "secret12";
    private static final AtomicInteger phones = new AtomicInteger();
    private static BackendServer server;
    static final OkHttpClient http = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.host", server.url());
            System.setProperty("app.upload.url", server.url() + "/svc/api");
        }
        return server;
    }

    /** A phone number no other test has used in this JVM. */
    public static String newPhone() {
        return String.valueOf(13900000000L + phones.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for in-flight answers to arrive when there is nothing visible to wait for. */
    public static void settle() {
        idleFor(600);
    }

    /**
     * Lets the answers still in flight at the end of a test land in it, then closes the activities
     * the test launched, which stops their timers and players. Otherwise their work lands in the
     * next test's start-up, where no application exists yet to take it.
     */
    public static void drain() {
        idleFor(300);
        for (ActivityController<?> controller : launched) {
            controller.close();
        }
        launched.clear();
        idleFor(50);
    }

    /** Runs the main looper for the given real time, as answers from other threads arrive. */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        backend();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** The activity the given one started last, with its intent, or fails. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------ dialogs and lists

    public static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Waits for the picker dialog, chooses the option with this text in each level, then confirms. */
    public static void pickOptions(String... names) {
        waitFor(() -> dialogShowing() && !findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).isEmpty());
        Dialog dialog = latestDialog();
        for (int level = 0; level < names.length; level++) {
            ListView list = (ListView) findAll(dialog.getWindow().getDecorView(), ListView.class).get(level);
            int position = -1;
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof org.jaaksi.pickerview.dataset.OptionDataSet
                        && names[level].equals(((org.jaaksi.pickerview.dataset.OptionDataSet) list.getAdapter().getItem(i)).getCharSequence().toString())) {
                    position = i;
                }
            }
            assertTrue("no option " + names[level], position >= 0);
            list.performItemClick(null, position, position);
        }
        clickText(dialog.getWindow().getDecorView(), "确定");
    }

    public static void clickText(View root, String text) {
        for (View view : findAll(root, TextView.class)) {
            if (text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    public static <V extends View> ArrayList<V> findAll(View root, Class<V> type) {
        ArrayList<V> result = new ArrayList<>();
        if (type.isInstance(root)) {
            result.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                result.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return result;
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Hands the list's load-more listener the layout, as the pull-up gesture does. */
    public static void loadMore(SmartRefreshLayout layout) {
        ((OnLoadMoreListener) listenerOf(layout, "mLoadMoreListener")).onLoadMore(layout);
    }

    /** Hands the list's refresh listener the layout, as the pull-down gesture does. */
    public static void refresh(SmartRefreshLayout layout) {
        ((OnRefreshListener) listenerOf(layout, "mRefreshListener")).onRefresh(layout);
    }

    private static Object listenerOf(SmartRefreshLayout layout, String name) {
        try {
            Field field = SmartRefreshLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ network trouble

    /**
     * Runs the action with the app's HTTP client pointed at the host instead of the backend, as
     * when the network fails or a Wi-Fi login page answers, then points it back.
     */
    public static void through(String host, Runnable action) {
        try {
            Field field = MainApplication.class.getDeclaredField("appHttpClient");
            field.setAccessible(true);
            Object client = field.get(MainApplication.getInstance());
            System.setProperty("app.host", host);
            field.set(MainApplication.getInstance(), new AppHttpClient());
            System.setProperty("app.host", backend().url());
            try {
                action.run();
            } finally {
                field.set(MainApplication.getInstance(), client);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the action with the network down: connections are refused. */
    public static void offline(Runnable action) {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        through("http://127.0.0.1:" + port, action);
    }

    /** Runs the action while a Wi-Fi login page answers every request with the status and HTML. */
    public static void behindLoginPage(int status, Runnable action) {
        HttpServer page;
        try {
            page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        page.createContext("/", exchange -> {
            byte[] html = "<html><body>请先登录网络</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            through("http://127.0.0.1:" + page.getAddress().getPort(), action);
        } finally {
            page.stop(0);
        }
    }

    /**
     * On a list of 21 records: the first page shows 20; a load-more that fails on the network
     * leaves the page to be asked for again, so the next one brings the 21st.
     */
    public static void retriesFailedPage(View page) {
        RecyclerView list = page.findViewById(R.id.rv);
        SmartRefreshLayout refresh = page.findViewById(R.id.smart_refresh_layout);
        refresh.setEnableAutoLoadMore(false);
        waitFor(() -> count(list) == 20);
        settle();
        offline(() -> {
            ShadowToast.reset();
            loadMore(refresh);
            waitForToast("http code = -1");
        });
        loadMore(refresh);
        waitFor(() -> count(list) == 21);
    }

    // ------------------------------------------------------------ picture selector

    /** Hands files to the picture selector's result listener, as its gallery does on a pick. */
    public static void pickMedia(String mimeType, File... picked) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : picked) {
            LocalMedia media = LocalMedia.generateLocalMedia(file.getAbsolutePath(), mimeType);
            media.setRealPath(file.getAbsolutePath());
            media.setFileName(file.getName());
            media.setDuration(65000);
            result.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    /** Lets the picture selector take the next open, whatever the clock says. */
    public static void allowPictureSelector() {
        try {
            Field field = DoubleUtils.class.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File file(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) i;
            }
            out.write(bytes);
        }
        return file;
    }

    // ------------------------------------------------------------ accounts, seeded over HTTP

    public static JsonObject post(String path, String... fields) {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        FormBody.Builder form = new FormBody.Builder();
        values.forEach((name, value) -> {
            if (value != null) {
                form.add(name, value);
            }
        });
        return send(new Request.Builder().url(backend().url() + path).post(form.build()).build());
    }

    public static JsonObject postJson(String path, Object body) {
        return send(new Request.Builder().url(backend().url() + path)
                .post(RequestBody.create(gson.toJson(body), MediaType.parse("application/json"))).build());
    }

    private static JsonObject send(Request request) {
        try (Response response = http.newCall(request).execute()) {
            return gson.fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the number with PASSWORD through the SMS check. */
    public static void register(String phone) {
        post("/gxn/api/sys/user/sendSms", "mobile", phone);
        JsonObject answer = post("/gxn/api/sys/user/register", "loginCode", phone, "validCode", backend().smsCode(phone), "passWord", PASSWORD);
        assertTrue(answer.toString(), "true".equals(answer.get("result").getAsString()));
    }

    /** Logs in over HTTP; returns the session id. */
    public static String login(String phone) {
        return post("/gxn/api/login", "username", phone, "password", PASSWORD).get("sessionid").getAsString();
    }

    /** Registers a new user and stores its session in the app, and initialises it, as a login would. */
    public static String signIn() {
        String phone = newPhone();
        register(phone);
        JsonObject answer = post("/gxn/api/login", "username", phone, "password", PASSWORD);
        AppPreferences.putSessionId(RuntimeEnvironment.getApplication(), answer.get("sessionid").getAsString());
        AppPreferences.putUserCode(RuntimeEnvironment.getApplication(), answer.getAsJsonObject("user").get("userCode").getAsString());
        AppPreferences.putPrivacyState(RuntimeEnvironment.getApplication(), 1);
        MainApplication.getInstance().init();
        return phone;
    }

    /** The session id the app has stored. */
    public static String sid() {
        return AppPreferences.getSessionId(RuntimeEnvironment.getApplication());
    }

    /** Gives the account an approved company certification. */
    public static void approveCompany(String phone, String sid, String companyName) {
        post("/gxn/api/certification/save", "__sid", sid, "type", "qy", "companyName", companyName, "mailbox", "sales@example.com",
                "companyLocation", "浙江省杭州市", "companyDetaileLocation", "文三路1号");
        post("/admin/certification/review", "mobile", phone, "status", "3");
    }

    /** A new approved company account; returns its session id. */
    public static String newCompany(String companyName) {
        String phone = newPhone();
        register(phone);
        String sid = login(phone);
        approveCompany(phone, sid, companyName);
        return sid;
    }

    /** Posts an enterprise info; extra form fields may be added or override the usual ones. */
    public static String postEnterpriseInfo(String sid, String describe, String productNames, String areaCode, String... extra) {
        String[] fields = {"__sid", sid, "companyDescribe", describe, "demandDescribe", describe,
                "phone", "057188886666", "industry", "纺织", "productNames", productNames, "recommendProductName", productNames.split(",")[0],
                "unit", "件", "minimumOrderQuantity", "10", "wholesalePrice", "99", "deliveryArea", "浙江省杭州市", "freight", "1",
                "areaCode", areaCode, "webSiteUrl", "www.example.com"};
        String[] all = java.util.Arrays.copyOf(fields, fields.length + extra.length);
        System.arraycopy(extra, 0, all, fields.length, extra.length);
        post("/gxn/api/release/enterpriseInfo/save", all);
        return lastId("/gxn/api/release/enterpriseInfo/listData", sid);
    }

    /** Uploads a test resource (under media/) as the user; returns the file id. */
    public static String upload(String sid, String resource) {
        byte[] bytes;
        try (java.io.InputStream in = AppTestSupport.class.getResourceAsStream("/media/" + resource)) {
            bytes = okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("__sid", sid).addFormDataPart("fileName", resource)
                .addFormDataPart("file", resource, RequestBody.create(bytes, MediaType.parse("application/octet-stream"))).build();
        return send(new Request.Builder().url(backend().url() + "/gxn/api/file/upload").post(body).build())
                .getAsJsonObject("fileUpload").get("id").getAsString();
    }

    /** The page of MainActivity shown by the fragment of this class. */
    public static View page(Activity main, Class<?> fragmentClass) {
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + fragmentClass.getSimpleName());
    }

    /** Signs a new approved company in, as SignIn does; returns its session id. */
    public static String signInCompany(String companyName) {
        String phone = signIn();
        approveCompany(phone, sid(), companyName);
        return sid();
    }

    public static String postDemand(String sid, String describe, String productName, String areaCode) {
        JsonObject product = new JsonObject();
        product.addProperty("productName", productName);
        product.addProperty("num", "100");
        product.addProperty("unit", "吨");
        product.addProperty("price", "3000");
        JsonObject body = new JsonObject();
        body.addProperty("__sid", sid);
        body.addProperty("describe", describe);
        body.addProperty("phone", "057188887777");
        body.addProperty("areaCode", areaCode);
        com.google.gson.JsonArray products = new com.google.gson.JsonArray();
        products.add(product);
        body.add("demandProductList", products);
        postJson("/gxn/api/release/demand/save", body);
        return lastId("/gxn/api/release/demand/listData", sid);
    }

    private static String lastId(String listPath, String sid) {
        String userCode = post("/gxn/api/sys/user/getUserInfo", "__sid", sid).getAsJsonObject("data").get("userCode").getAsString();
        return post(listPath, "__sid", sid, "createBy", userCode, "pageNo", "1", "pageSize", "1")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    public static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
