/*
 * Signs a user in with phone number and password, but only once the agreement toggle is selected.
 * On success it stores the session id, the user code and a privacy state in AppPreferences and
 * calls MainApplication.init(). It then opens MainActivity and closes itself. Links lead to SMS
 * login, registration, password reset and the two agreement pages.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.bean.PasswordLoginReq;
import com.lorvorio.xunnuo.bean.PasswordLoginResp;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.AppUtil;

public class PasswordLoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivAgree;
    private Button btnSubmit;
    private TextView tvSmsLogin;
    private TextView tvRegister;
    private TextView tvResetPassword;
    private TextView tvServiceAgreement;
    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);

        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        ivAgree = findViewById(R.id.iv_agree);
        btnSubmit = findViewById(R.id.btn_submit);
        tvSmsLogin = findViewById(R.id.tv_sms_login);
        tvRegister = findViewById(R.id.tv_register);
        tvResetPassword = findViewById(R.id.tv_reset_password);
        tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        // Debug builds prefill test credentials and select the agreement toggle, so the form can
        // be submitted at once.
        if (AppUtil.isDebug(this)) {
            etPhone.setText("13800000000");
            etPassword.setText("PASSWORD_PLACEHOLDER");
            ivAgree.setSelected(true);
        }

        ivAgree.setOnClickListener(view -> {
            // The toggle's selected state is the only record of consent, and login checks it
            // before sending anything.
            ivAgree.setSelected(!ivAgree.isSelected());
        });
        tvSmsLogin.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), VerifyCodeLoginActivity.class);
            startActivity(intent);
            // This screen closes when switching to SMS login, while register and reset leave it on
            // the back stack so that going back returns here.
            finish();
        });
        tvRegister.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(intent);
        });
        tvResetPassword.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), PasswordResetActivity.class);
            startActivity(intent);
        });
        tvServiceAgreement.setOnClickListener(view -> WebViewActivity.start(getActivity(), WebViewActivity.TYPE_AGREEMENT));
        tvPrivacyPolicy.setOnClickListener(view -> WebViewActivity.start(getActivity(), WebViewActivity.TYPE_PRIVACY));
        btnSubmit.setOnClickListener(view -> login());
    }

    private void login() {
        if (!ivAgree.isSelected()) {
            AppToast.show(this, "请先勾选同意《服务协议》和《隐私政策》");
            return;
        }

        // Both fields are trimmed, so leading or trailing spaces in the password are dropped
        // before sending.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        PasswordLoginReq req = new PasswordLoginReq();
        req.setUsername(phone);
        req.setPassword(password);
        // The button stays disabled while the request is in flight so a second tap can't send
        // another login; complete() turns it back on.
        btnSubmit.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().loginByPassword(req, new AppHttpClient.CallbackAdapter<PasswordLoginResp>() {
            @Override
            public void success(PasswordLoginResp resp) {
                String sessionId = resp.getSessionid();
                // The session id and user code are written before init() runs and before
                // MainActivity starts, so both come after the new values are stored.
                AppPreferences.putSessionId(getBaseContext(), sessionId);
                AppPreferences.putUserCode(getBaseContext(), resp.getUser().getUserCode());
                AppPreferences.putPrivacyState(getActivity(), 1);

                MainApplication.getInstance().init();

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                // Finishing keeps the login screen out of the back stack behind MainActivity.
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                // Re-enabling here, rather than in success, lets the form be used again when the
                // call ends without opening MainActivity.
                btnSubmit.setEnabled(true);
            }
        });
    }

}
