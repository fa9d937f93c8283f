/*
 * Runs the sign-up screen: the user enters a phone number, asks for an SMS code, types a password
 * twice and submits. Tapping the send-code label starts a 60-second countdown on a shared Timer,
 * and sendVerifyCode() fires the SMS request. A background TimerTask and the UI thread share
 * verifyCodeCountdown and the label. submit() checks the agreement box and that both passwords
 * match before sending a RegisterReq, and closes the screen when the server reports success.
 * onDestroy() stops the timer.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.RegisterReq;
import com.lorvorio.xunnuo.bean.SmsReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppToast;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private AppLogger logger = new AppLogger(getClass().getSimpleName());

    private ImageView ivBack;

    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvVerifyCodeSend;

    /**
     * verifyCodeCountdown is the number of seconds left before another code may be requested, and
     * 0 means a request is allowed. verifyCodeTimerScheduled records whether verifyCodeTimerTask
     * has already been given to verifyCodeTimer.
     */
    private Timer verifyCodeTimer;
    private TimerTask verifyCodeTimerTask;
    private int verifyCodeCountdown = 0;
    private boolean verifyCodeTimerScheduled = false;

    private EditText etPassword1;
    private EditText etPassword2;

    private TextView tvLogin;
    private Button btnSubmit;

    private ImageView ivAgree;
    private TextView tvServiceAgreement;
    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvVerifyCodeSend = findViewById(R.id.tv_verify_code_send);
        etPassword1 = findViewById(R.id.et_password_1);
        etPassword2 = findViewById(R.id.et_password_2);
        tvLogin = findViewById(R.id.tv_login);
        btnSubmit = findViewById(R.id.btn_submit);
        ivAgree = findViewById(R.id.iv_agree);
        tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        ivBack.setOnClickListener(v -> onBackPressed());
        // The back icon and the login link both just pop this screen, so the user returns to
        // whichever screen opened registration.
        tvLogin.setOnClickListener(v -> onBackPressed());

        verifyCodeTimer = new Timer();
        // Each tick runs on the Timer's own thread. It counts down only while the value is
        // positive, then repaints the label through runOnUiThread, because views may only be
        // touched on the main thread. For example, a tap sets 60, the first tick one second later
        // shows "59S", and the sixtieth tick reaches 0 and restores "发送验证码".
        verifyCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (verifyCodeCountdown > 0) {
                    verifyCodeCountdown--;
                }
                runOnUiThread(() -> {
                    if (verifyCodeCountdown <= 0) {
                        tvVerifyCodeSend.setText("发送验证码");
                    } else {
                        tvVerifyCodeSend.setText(verifyCodeCountdown + "S");
                    }
                });
            }
        };
        // A tap while the countdown is positive is only logged. Otherwise the countdown restarts
        // at 60 before the request goes out, so a second tap during the same countdown is ignored.
        tvVerifyCodeSend.setOnClickListener(v -> {
            if (verifyCodeCountdown > 0) {
                logger.debug("验证码倒计时 = " + verifyCodeCountdown + "S");
                return;
            }
            verifyCodeCountdown = 60;
            // a TimerTask can only be scheduled once; it keeps running after the countdown ends
            if (!verifyCodeTimerScheduled) {
                verifyCodeTimer.scheduleAtFixedRate(verifyCodeTimerTask, 1000, 1000);
                verifyCodeTimerScheduled = true;
            }
            sendVerifyCode();
        });

        ivAgree.setOnClickListener(v -> {
            ivAgree.setSelected(!ivAgree.isSelected());
        });
        tvServiceAgreement.setOnClickListener(v -> {
            WebViewActivity.start(getActivity(), WebViewActivity.TYPE_AGREEMENT);
        });
        tvPrivacyPolicy.setOnClickListener(v -> {
            WebViewActivity.start(getActivity(), WebViewActivity.TYPE_PRIVACY);
        });

        btnSubmit.setOnClickListener(v -> submit());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and then the timer ends the timer's background thread, so no further
        // ticks post label updates after the activity is destroyed. Both calls also work when the
        // task was never scheduled.
        verifyCodeTimerTask.cancel();
        verifyCodeTimer.cancel();
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The phone field is only trimmed, not checked, before it goes into the SmsReq. The "sent"
        // toast appears at once, before any reply arrives, and the empty success handler means a
        // reply changes nothing on screen.
        String phone = etPhone.getText().toString().trim();
        SmsReq req = new SmsReq();
        req.setMobile(phone);
        AppToast.show(getBaseContext(), "验证码已发送");
        MainApplication.getInstance().getAppHttpClient().sendSms(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp commonResp) {
            }
        });
    }

    /**
     * Only two checks run locally, in this order: the agreement box must be selected, then the
     * trimmed passwords must be equal. For example, "abc1 " and "abc1" match after trimming. The
     * phone becomes the login code, and the other fields are sent as typed.
     */
    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        String password1 = etPassword1.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();

        if (!ivAgree.isSelected()) {
            AppToast.show(this, "请先勾选同意《服务协议》和《隐私政策》");
            return;
        }

        if (!password1.equals(password2)) {
            AppToast.show(this, "两次密码输入不一致");
            return;
        }

        RegisterReq req = new RegisterReq();
        req.setLoginCode(phone);
        req.setValidCode(verifyCode);
        req.setPassWord(password1);

        MainApplication.getInstance().getAppHttpClient().register(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp commonResp) {
                // The server's message is shown through the application context, which stays valid
                // after finish() closes this screen.
                AppToast.show(getApplicationContext(), commonResp.getMessage());
                finish();
            }
        });
    }

}
