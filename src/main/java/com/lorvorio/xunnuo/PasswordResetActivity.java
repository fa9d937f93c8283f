/*
 * Resets the login password using a phone number, an SMS code and the new password entered twice.
 * Tapping the send label sends the SMS request and starts a 60-second countdown on a Timer. The
 * Timer ticks once a second and rewrites the label on the UI thread, and taps during the countdown
 * are ignored. Submit checks that both passwords match, then sends the reset and closes the screen
 * on success. onDestroy cancels the task and the timer.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.LoginPasswordResetReq;
import com.lorvorio.xunnuo.bean.SmsReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppToast;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordResetActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvVerifyCodeSend;
    private EditText etPassword1;
    private EditText etPassword2;
    private TextView tvLogin;
    private Button btnSubmit;

    private Timer verifyCodeTimer;
    private TimerTask verifyCodeTimerTask;
    // a TimerTask may only be scheduled once
    private boolean verifyCodeTimerScheduled = false;
    private AppLogger logger = new AppLogger(getClass().getSimpleName());
    private int verifyCodeCountdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvVerifyCodeSend = findViewById(R.id.tv_verify_code_send);
        etPassword1 = findViewById(R.id.et_password_1);
        etPassword2 = findViewById(R.id.et_password_2);
        tvLogin = findViewById(R.id.tv_login);
        btnSubmit = findViewById(R.id.btn_submit);

        ivBack.setOnClickListener(view -> onBackPressed());
        tvLogin.setOnClickListener(view -> onBackPressed());
        verifyCodeTimer = new Timer();
        verifyCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread; the count stops at 0 but the task keeps
                // firing and rewriting the label each second.
                if (verifyCodeCountdown > 0) {
                    verifyCodeCountdown -= 1;
                }
                // Views may be changed only on the UI thread, so the label update is posted there.
                runOnUiThread(() -> {
                    if (verifyCodeCountdown <= 0) {
                        tvVerifyCodeSend.setText("发送验证码");
                    } else {
                        // After a tap, the first tick a second later shows "59S"; the sixtieth
                        // tick reaches 0 and restores the send label.
                        tvVerifyCodeSend.setText(verifyCodeCountdown + "S");
                    }
                });
            }
        };
        tvVerifyCodeSend.setOnClickListener(view -> {
            // While the countdown runs, a tap only logs the remaining seconds and sends nothing.
            if (verifyCodeCountdown > 0) {
                logger.debug("验证码倒计时 = " + verifyCodeCountdown + "S");
            } else {
                // Setting the count to 60 is enough to restart the countdown, because the task
                // scheduled the first time is still running.
                verifyCodeCountdown = 60;
                if (!verifyCodeTimerScheduled) {
                    verifyCodeTimer.scheduleAtFixedRate(verifyCodeTimerTask, 1000, 1000);
                    verifyCodeTimerScheduled = true;
                }
                sendVerifyCode();
            }
        });
        btnSubmit.setOnClickListener(view -> {
            submit();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the task no longer posts label updates after the activity is gone.
        verifyCodeTimerTask.cancel();
        verifyCodeTimer.cancel();
    }

    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();

        SmsReq req = new SmsReq();
        req.setMobile(phone);

        // The toast appears as the request goes out, before any response.
        AppToast.show(getBaseContext(), "验证码已发送");
        MainApplication.getInstance().getAppHttpClient().sendSms(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
            }
        });
    }

    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        String password1 = etPassword1.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();

        // Both entries are trimmed first, so they are compared and sent without surrounding
        // spaces.
        if (!password1.equals(password2)) {
            AppToast.show(this, "两次密码输入不一致");
            return;
        }

        LoginPasswordResetReq req = new LoginPasswordResetReq();
        req.setLoginCode(phone);
        req.setValidCode(verifyCode);
        req.setPassWord(password1);
        MainApplication.getInstance().getAppHttpClient().resetLoginPassword(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                // The application context is used for the toast because the activity finishes on
                // the next line.
                AppToast.show(getApplicationContext(), resp.getMessage());
                finish();
            }
        });
    }

}
