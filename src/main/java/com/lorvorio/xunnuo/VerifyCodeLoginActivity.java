/*
 * Runs phone-and-SMS-code login, with links to password login, registration and the two policy
 * pages. The send-code label drives the same 60-second Timer countdown used on the registration
 * screen. login() checks the agreement box, locks the submit button during the request, and on
 * success stores session data, initialises the application and replaces this screen with
 * MainActivity. onDestroy() stops the timer thread.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.SmsReq;
import com.lorvorio.xunnuo.bean.VerifyCodeLoginReq;
import com.lorvorio.xunnuo.bean.VerifyCodeLoginResp;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.AppToast;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeLoginActivity extends BaseActivity {

    private AppLogger logger = new AppLogger(getClass().getSimpleName());

    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvVerifyCodeSend;
    /**
     * The timer state is shared between the Timer thread and the UI thread. A countdown of 0 means
     * another code may be requested, and the flag records whether the task has already been given
     * to the timer.
     */
    private Timer verifyCodeTimer;
    private TimerTask verifyCodeTimerTask;
    private int verifyCodeCountdown = 0;
    private boolean verifyCodeTimerScheduled = false;

    private ImageView ivAgree;
    private TextView tvServiceAgreement;
    private TextView tvPrivacyPolicy;

    private Button btnSubmit;

    private TextView tvPasswordLogin;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_login);

        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvVerifyCodeSend = findViewById(R.id.tv_verify_code_send);
        ivAgree = findViewById(R.id.iv_agree);
        btnSubmit = findViewById(R.id.btn_submit);
        tvPasswordLogin = findViewById(R.id.tv_password_login);
        tvRegister = findViewById(R.id.tv_register);
        tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        verifyCodeTimer = new Timer();
        // On each one-second tick the countdown drops by one while it is positive, and the label
        // is repainted on the main thread. For example, it shows "59S" one second after a tap and
        // reverts to "发送验证码" when it reaches 0.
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
        // Taps during a running countdown are only logged. Otherwise the countdown is reset to 60
        // before the SMS request is sent.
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
        // Password login replaces this screen by finishing it. Registration is stacked on top, so
        // that screen's back and login links return here.
        tvPasswordLogin.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), PasswordLoginActivity.class));
            finish();
        });
        tvRegister.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), RegisterActivity.class));
        });
        tvServiceAgreement.setOnClickListener(v -> {
            // The two policy links open WebViewActivity with type codes 1 and 2.
            WebViewActivity.start(getActivity(), 1);
        });
        tvPrivacyPolicy.setOnClickListener(v -> {
            WebViewActivity.start(getActivity(), 2);
        });
        btnSubmit.setOnClickListener(v -> login());
    }


    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The phone field is only trimmed before sending. The toast is shown before any reply, and
        // the empty success handler ignores the response.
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
     * The agreement check comes first, so nothing is read or sent until the box is selected.
     */
    private void login() {
        if (!ivAgree.isSelected()) {
            AppToast.show(this, "请先勾选同意《服务协议》和《隐私政策》");
            return;
        }

        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();

        VerifyCodeLoginReq req = new VerifyCodeLoginReq();
        req.setMobile(phone);
        req.setValidCode(verifyCode);

        // Disabling the button blocks a second tap from sending a duplicate login while this one
        // is pending. The button is enabled again only when the client calls complete().
        btnSubmit.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().loginByVerifyCode(req, new AppHttpClient.CallbackAdapter<VerifyCodeLoginResp>() {

            @Override
            public void success(VerifyCodeLoginResp verifyCodeLoginResp) {
                // The session id, the user code and privacy state 1 are all saved before
                // MainApplication.init() runs and MainActivity starts. finish() then removes this
                // login screen from the back stack.
                String sessionId = verifyCodeLoginResp.getSessionid();
                AppPreferences.putSessionId(getBaseContext(), sessionId);
                AppPreferences.putUserCode(getBaseContext(), verifyCodeLoginResp.getData().getUserCode());
                AppPreferences.putPrivacyState(getActivity(), 1);
                MainApplication.getInstance().init();
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                btnSubmit.setEnabled(true);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and the timer ends the timer thread, so no tick posts UI work after
        // the activity is gone.
        verifyCodeTimerTask.cancel();
        verifyCodeTimer.cancel();
    }

}
