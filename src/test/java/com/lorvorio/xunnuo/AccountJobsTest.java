/*
 * Drives the account screens as a user would: password and SMS login, registration, password
 * reset, profile editing, feedback, settings, phone change, account deletion, logout and session
 * expiry. The screens talk to the loopback backend from AppTestSupport. Every test starts that
 * backend first, and at the end lets late answers land and closes the activities it launched.
 * Views are driven by id, and the main looper is run until network answers arrive. The outcome is
 * then checked both on screen and on the server, by posting to the backend directly. Each account
 * uses a fresh phone number, so tests can share one backend.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvorio.xunnuo.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The Robolectric application, used as the Context when reading AppPreferences and checking
     * started activities.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Starting the backend also sets the app.host property, and this must happen before a test
        // seeds data by posting directly.
        backend();
    }

    @After
    public void landAnswers() {
        // Landing late answers and closing activities here keeps one test's callbacks from running
        // during the next test's start-up.
        drain();
    }

    /**
     * Asks the server itself for the user record of a session and returns its data object, so
     * checks see server state rather than screen text.
     */
    private JsonObject userInfo(String sid) {
        return post("/gxn/api/sys/user/getUserInfo", "__sid", sid).getAsJsonObject("data");
    }

    /**
     * Class name of the activity last started from this one; fails through nextStarted if none was
     * started.
     */
    private static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /** A password login stores the session, sets privacy state 1, initialises the app and opens the main screen. */
    @Test
    public void passwordLogin() {
        String phone = newPhone();
        register(phone);
        PasswordLoginActivity login = launch(PasswordLoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, PASSWORD);
        // The agree icon is forced to unselected first, so the one click below ticks it whatever
        // its initial state.
        login.findViewById(R.id.iv_agree).setSelected(false);
        click(login, R.id.iv_agree);
        click(login, R.id.btn_submit);
        // The login answer arrives on another thread; a started activity is the sign that the
        // whole success path ran.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        // The stored session maps to this phone on the server, which shows the app stored the
        // session id that the login returned.
        assertEquals(phone, userInfo(sid()).get("mobile").getAsString());
        assertEquals(userInfo(sid()).get("userCode").getAsString(), AppPreferences.getUserCode(app));
        assertEquals(1, AppPreferences.getPrivacyState(app));
        // A non-null getWxapi shows that MainApplication's initialisation ran after login.
        assertNotNull(MainApplication.getInstance().getWxapi());
    }

    /** No request without the agreement ticked; a refused login shows the server's message and can be retried. */
    @Test
    public void passwordLoginRefusals() {
        String phone = newPhone();
        register(phone);
        PasswordLoginActivity login = launch(PasswordLoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.iv_agree).setSelected(false);
        // Without the tick, submitting only shows a toast and the button stays enabled, so no
        // request went out.
        click(login, R.id.btn_submit);
        assertEquals("请先勾选同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertTrue(button(login, R.id.btn_submit).isEnabled());

        click(login, R.id.iv_agree);
        click(login, R.id.btn_submit);
        // The button is disabled while the request is in flight, and the answer re-enables it.
        assertFalse(button(login, R.id.btn_submit).isEnabled());
        waitForToast("账号或密码错误");
        waitFor(() -> button(login, R.id.btn_submit).isEnabled());
        // A refused login stores no session and starts no screen.
        assertNull(sid());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // A Wi-Fi login page answers 200 with HTML instead of the server: a failed call.
        behindLoginPage(200, () -> {
            click(login, R.id.btn_submit);
            waitForToast("http code = -1");
        });
        // The button is re-enabled after this failure too, so the user can try again.
        waitFor(() -> button(login, R.id.btn_submit).isEnabled());
    }

    /** The SMS code is sent, the countdown runs, and the code logs the user in. */
    @Test
    public void smsLogin() {
        String phone = newPhone();
        register(phone);
        PasswordLoginActivity passwordLogin = launch(PasswordLoginActivity.class);
        // Switching to SMS login finishes the password screen instead of stacking on it.
        click(passwordLogin, R.id.tv_sms_login);
        Intent intent = nextStarted(passwordLogin);
        assertTrue(passwordLogin.isFinishing());

        // The recorded intent is replayed to launch the SMS screen, since Robolectric only records
        // started activities and does not launch them.
        VerifyCodeLoginActivity login = launch(VerifyCodeLoginActivity.class, intent);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_verify_code_send);
        // The toast shows before the server answers; the issued code is then read from the test
        // backend.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        waitFor(() -> backend().smsCode(phone) != null);
        String code = backend().smsCode(phone);
        // Waiting for the 59S label makes sure the countdown is running before the second tap.
        waitFor(() -> text(login, R.id.tv_verify_code_send).equals("59S"));
        click(login, R.id.tv_verify_code_send);
        // settle gives any second send time to reach the server, since nothing on screen would
        // show it.
        settle();
        assertEquals("a tap during the countdown sends no new code", code, backend().smsCode(phone));

        type(login, R.id.et_verify_code, code);
        // The icon is clicked once from its initial state, so this relies on the SMS screen
        // starting unticked.
        click(login, R.id.iv_agree);
        click(login, R.id.btn_submit);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals(phone, userInfo(sid()).get("mobile").getAsString());
        assertEquals(userInfo(sid()).get("userCode").getAsString(), AppPreferences.getUserCode(app));
    }

    /**
     * Types the phone, asks the app for a code, waits until the backend has issued one, and types
     * it in; the register, reset and phone-change tests use it.
     */
    private void requestCode(Activity activity, String phone) {
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_verify_code_send);
        waitFor(() -> backend().smsCode(phone) != null);
        type(activity, R.id.et_verify_code, backend().smsCode(phone));
    }

    /** Registering from the login screen with an SMS code and matching passwords creates the account. */
    @Test
    public void registerFromLogin() {
        PasswordLoginActivity login = launch(PasswordLoginActivity.class);
        click(login, R.id.tv_register);
        // Replays the register intent the login screen started, as with every screen opened by
        // another.
        RegisterActivity activity = launch(RegisterActivity.class, nextStarted(login));
        String phone = newPhone();
        requestCode(activity, phone);
        type(activity, R.id.et_password_1, "first123");
        type(activity, R.id.et_password_2, "first123");
        click(activity, R.id.iv_agree);
        click(activity, R.id.btn_submit);
        waitForToast("注册成功，请登录");
        assertTrue(activity.isFinishing());
        // Logging in over HTTP with the chosen password proves the account exists on the server.
        assertEquals("true", post("/gxn/api/login", "username", phone, "password", "first123").get("result").getAsString());
    }

    /** The agreement must be ticked, the passwords must match, and the server checks the code. */
    @Test
    public void registerRefusals() {
        RegisterActivity activity = launch(RegisterActivity.class);
        String phone = newPhone();
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_verify_code, "000000");
        type(activity, R.id.et_password_1, "first123");
        type(activity, R.id.et_password_2, "other123");
        // Checks run in order: agreement, then password match, then the server's code check; each
        // step fixes only the earlier fault.
        click(activity, R.id.btn_submit);
        assertEquals("请先勾选同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.iv_agree);
        click(activity, R.id.btn_submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password_2, "first123");
        click(activity, R.id.btn_submit);
        waitForToast("验证码错误");
        // A refusal from the server leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }

    /** The password is reset with an SMS code, from the login screen and from settings. */
    @Test
    public void resetPassword() {
        // signIn returns the phone of a fresh, stored account; the SMS code below is requested for
        // that phone.
        String phone = signIn();
        PasswordLoginActivity login = launch(PasswordLoginActivity.class);
        // From the login screen only the target class is checked; the reset itself is run from
        // settings.
        click(login, R.id.tv_reset_password);
        assertEquals(PasswordResetActivity.class.getName(), started(login));
        MySettingActivity settings = launch(MySettingActivity.class);
        click(settings, R.id.view_password);
        PasswordResetActivity activity = launch(PasswordResetActivity.class, nextStarted(settings));

        requestCode(activity, phone);
        type(activity, R.id.et_password_1, "newpass1");
        type(activity, R.id.et_password_2, "newpass2");
        click(activity, R.id.btn_submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password_2, "newpass1");
        click(activity, R.id.btn_submit);
        waitForToast("密码已重置");
        assertTrue(activity.isFinishing());
        assertEquals("true", post("/gxn/api/login", "username", phone, "password", "newpass1").get("result").getAsString());
        // The old password no longer works, so the reset replaced it.
        assertEquals("false", post("/gxn/api/login", "username", phone, "password", PASSWORD).get("result").getAsString());
    }

    /** The agreement and privacy links and a titled page open WebView2Activity on their pages. */
    @Test
    public void webPages() {
        PasswordLoginActivity login = launch(PasswordLoginActivity.class);
        click(login, R.id.tv_service_agreement);
        WebView2Activity agreement = launch(WebView2Activity.class, nextStarted(login));
        assertEquals("服务协议", text(agreement, R.id.tv_title));
        click(login, R.id.tv_privacy_policy);
        WebView2Activity privacy = launch(WebView2Activity.class, nextStarted(login));
        assertEquals("隐私政策", text(privacy, R.id.tv_title));

        WebViewActivity.start(login, "店铺", "shop.example.com/a");
        Intent intent = nextStarted(login);
        assertEquals(WebView2Activity.class.getName(), intent.getComponent().getClassName());
        WebView2Activity page = launch(WebView2Activity.class, intent);
        assertEquals("店铺", text(page, R.id.tv_title));
        com.tencent.smtt.sdk.WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://shop.example.com/a", webView.getUrl());
        // MIXED_CONTENT_NEVER_ALLOW stops a secure page from loading insecure resources.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    /** Avatar, nickname and gender are edited and saved, and the Mine tab shows them. */
    @Test
    public void editProfile() throws Exception {
        signIn();
        MyInfoEditActivity activity = launch(MyInfoEditActivity.class);
        waitFor(() -> text(activity, R.id.tv_gender).equals("请选择"));

        // Resetting the selector's last click time keeps its double-tap guard from ignoring this
        // tap.
        allowPictureSelector();
        click(activity, R.id.iv_avatar);
        // A 300-byte file with a known byte pattern, so the stored avatar can be compared byte for
        // byte.
        File picked = file("face.png", 300);
        // pickMedia calls the selector's result listener directly, as a gallery pick would, and
        // that starts the upload.
        pickMedia("image/png", picked);
        waitFor(() -> userInfo(sid()).has("avatar"));
        // The stored avatar is a path under /gxn, so the download URL is rebuilt from the
        // backend's base URL.
        String avatarUrl = backend().url() + "/gxn" + userInfo(sid()).get("avatar").getAsString();
        try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(avatarUrl).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), response.body().bytes());
        }

        click(activity, R.id.view_nickname);
        TextEditActivity editor = launch(TextEditActivity.class, nextStarted(activity));
        assertEquals("编辑昵称", text(editor, R.id.tv_title));
        // The padding spaces check that the editor trims the value before returning it.
        type(editor, R.id.et_value, "  小王  ");
        click(editor, R.id.btn_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent nickname = shadowOf(editor).getResultIntent();
        assertEquals("小王", nickname.getStringExtra("value"));
        // The result is handed back by hand, since Robolectric does not deliver results between
        // activities.
        shadowOf(activity).receiveResult(new Intent(app, TextEditActivity.class), Activity.RESULT_OK, nickname);
        waitFor(() -> "小王".equals(userInfo(sid()).get("userName").getAsString()));

        click(activity, R.id.view_gender);
        OptionSelectActivity options = launch(OptionSelectActivity.class, nextStarted(activity));
        RecyclerView rv = options.findViewById(R.id.rv);
        // Two gender options; position 1 is the second.
        assertEquals(2, count(rv));
        assertEquals("女", ((TextView) row(rv, 1).findViewById(R.id.tv_name)).getText().toString());
        // Clicking a row sets the result intent at once; that intent is reused below for the
        // offline edit.
        row(rv, 1).performClick();
        Intent gender = shadowOf(options).getResultIntent();
        shadowOf(activity).receiveResult(new Intent(app, OptionSelectActivity.class), Activity.RESULT_OK, gender);
        assertEquals("女", text(activity, R.id.tv_gender));
        // has("sex") guards the lookup, because the field may be absent until the save lands.
        waitFor(() -> userInfo(sid()).has("sex") && "2".equals(userInfo(sid()).get("sex").getAsString()));

        // A new MainActivity shows the nickname, so the save reached the server.
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> "小王".equals(text(main, R.id.tv_nickname)));

        // Offline, the user info never loads; a nickname and a gender still show on the screen.
        MyInfoEditActivity[] offlineEdit = new MyInfoEditActivity[1];
        offline(() -> {
            offlineEdit[0] = launch(MyInfoEditActivity.class);
            // With connections refused, the user-info call fails with the -1 toast.
            waitForToast("http code = -1");
        });
        click(offlineEdit[0], R.id.view_nickname);
        // The results are delivered after offline has pointed the client back, and only the screen
        // labels are checked.
        shadowOf(offlineEdit[0]).receiveResult(new Intent(app, TextEditActivity.class), Activity.RESULT_OK, new Intent().putExtra("value", "小李"));
        click(offlineEdit[0], R.id.view_gender);
        shadowOf(offlineEdit[0]).receiveResult(new Intent(app, OptionSelectActivity.class), Activity.RESULT_OK, gender);
        assertEquals("小李", text(offlineEdit[0], R.id.tv_nickname));
        assertEquals("女", text(offlineEdit[0], R.id.tv_gender));
    }

    /** Feedback needs a title and content, then is sent and the screen closes. */
    @Test
    public void feedback() {
        signIn();
        MyFeedbackActivity activity = launch(MyFeedbackActivity.class);
        // The title is checked first: with only content filled in, the title message shows.
        type(activity, R.id.et_content, "内容");
        click(activity, R.id.btn_submit);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_title, "标题");
        // Content made only of spaces counts as empty, so the input is trimmed before the check.
        type(activity, R.id.et_content, "   ");
        click(activity, R.id.btn_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_content, "列表加载太慢");
        click(activity, R.id.btn_submit);
        waitForToast("反馈成功");
        assertTrue(activity.isFinishing());
    }

    /** Settings shows the account's phone and opens its pages. */
    @Test
    public void settings() {
        String phone = signIn();
        MySettingActivity activity = launch(MySettingActivity.class);
        // The phone label fills in once the settings screen's user info arrives.
        waitFor(() -> phone.equals(text(activity, R.id.tv_phone)));
        click(activity, R.id.view_phone);
        assertEquals(PhoneModifyActivity.class.getName(), started(activity));
        click(activity, R.id.view_unregister);
        assertEquals(UnregisterActivity.class.getName(), started(activity));
        click(activity, R.id.view_privacy);
        // getIntExtra falls back to 0 when the extra is missing, so this fails unless the privacy
        // entry passes type 2.
        assertEquals(2, nextStarted(activity).getIntExtra("type", 0));
    }

    /** The phone number is changed after an SMS code sent to the new number. */
    @Test
    public void changePhone() {
        signIn();
        PhoneModifyActivity activity = launch(PhoneModifyActivity.class);
        String newPhone = newPhone();
        // The code is requested for the new number, which the change then applies.
        requestCode(activity, newPhone);
        click(activity, R.id.btn_submit);
        waitForToast("手机号已修改");
        assertTrue(activity.isFinishing());
        // The server now holds the new number for this session.
        assertEquals(newPhone, userInfo(sid()).get("mobile").getAsString());
    }

    /** After the confirm dialog the account is deleted and the login screen opens. */
    @Test
    public void deleteAccount() {
        String phone = signIn();
        UnregisterActivity activity = launch(UnregisterActivity.class);
        click(activity, R.id.btn_submit);
        // Submit only opens a confirm dialog; the positive button sends the request.
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("已提交账户注销申请");
        // The login screen is started from the application context, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(sid());
        // The deleted account can no longer log in.
        assertEquals("false", post("/gxn/api/login", "username", phone, "password", PASSWORD).get("result").getAsString());
    }

    /** Logging out clears the session and opens the login screen in a new task, so Back cannot return. */
    @Test
    public void logout() {
        signIn();
        MySettingActivity activity = launch(MySettingActivity.class);
        click(activity, R.id.btn_exit);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logout clears both the session id and the user code.
        assertNull(sid());
        assertNull(AppPreferences.getUserCode(app));
    }

    /** A "login" answer to any call, here an unknown session, opens the login screen. */
    @Test
    public void expiredSessionOpensLogin() {
        // A session id the backend does not know, so the screen's first call gets the login
        // answer.
        AppPreferences.putSessionId(app, "expired");
        launch(MySettingActivity.class);
        // Nothing is clicked; the settings screen's own first call causes the redirect.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PasswordLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The unknown session is cleared along with the redirect.
        assertNull(sid());
    }
}
