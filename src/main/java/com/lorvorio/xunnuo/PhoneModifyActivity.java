/*
 * Changes the account's phone number: the user enters the new number and an SMS code, and the pair
 * goes to the server as a PhoneUpdateReq. The send label drives a 60-second countdown with a Timer
 * task that ticks each second and rewrites the label on the UI thread. The task is scheduled on
 * the first send only, and later sends just reset the count. onDestroy cancels both task and
 * timer.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.SmsReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneModifyActivity extends AppCompatActivity {
    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.et_phone)
    private EditText etPhone;
    @FindView(R.id.et_verify_code)
    private EditText etVerifyCode;
    @FindView(R.id.tv_verify_code_send)
    private TextView tvVerifyCodeSend;
    @FindView(R.id.btn_submit)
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
        setContentView(R.layout.activity_phone_modify);
        ViewFinder.find(this);

        ivBack.setOnClickListener(view -> onBackPressed());

        verifyCodeTimer = new Timer();
        verifyCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread; the count stops at 0 but the task keeps firing
                // and rewriting the label.
                if (verifyCodeCountdown > 0) {
                    verifyCodeCountdown -= 1;
                }
                // Views are changed only on the UI thread, so the label update is posted there.
                runOnUiThread(() -> {
                    if (verifyCodeCountdown <= 0) {
                        tvVerifyCodeSend.setText("发送验证码");
                    } else {
                        tvVerifyCodeSend.setText(verifyCodeCountdown + "S");
                    }
                });
            }
        };
        tvVerifyCodeSend.setOnClickListener(view -> {
            // While the countdown runs, for example with 42 seconds left, a tap only logs and
            // sends nothing.
            if (verifyCodeCountdown > 0) {
                logger.debug("验证码倒计时 = " + verifyCodeCountdown + "S");
            } else {
                // The task that is already running picks up the new count, so a second send needs
                // no scheduling.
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
        // Ends the ticks so no label updates are posted after the activity is destroyed.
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

    public void submit() {
        PhoneUpdateReq req = new PhoneUpdateReq();
        // Values are trimmed, and the number sent here is the one typed into the new-number field.
        req.setNewMobile(etPhone.getText().toString().trim());
        req.setValidCode(etVerifyCode.getText().toString().trim());
        MainApplication.getInstance().getAppHttpClient().updatePhone(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                // The application is used as the toast's context because the activity finishes on
                // the next line.
                AppToast.show(MainApplication.getInstance(),"手机号已修改");
                finish();
            }
        });
    }
}
