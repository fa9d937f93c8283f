/*
 * Settings screen for the signed-in user. onCreate binds the views and wires each row to its
 * screen: phone change, password reset, the agreement and privacy pages, and account removal. The
 * exit button goes to the application's login flow. It then requests the user info so the current
 * phone number can be shown, and the phone text stays as laid out until that request succeeds.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class MySettingActivity extends BaseActivity {

    @FindView(R.id.view_phone) private View viewPhone;
    @FindView(R.id.view_password) private View viewPassword;
    @FindView(R.id.view_agreement) private View viewAgreement;
    @FindView(R.id.view_privacy) private View viewPrivacy;
    @FindView(R.id.view_unregister) private View viewUnregister;
    @FindView(R.id.btn_exit) private Button btnExit;
    @FindView(R.id.tv_phone) private TextView tvPhone;
    @FindView(R.id.iv_back) private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // Fills the @FindView fields from the content view, so it must follow setContentView and
        // come before any listener setup.
        ViewFinder.find(this);

        ivBack.setOnClickListener(v -> onBackPressed());

        // 更新手机号码
        viewPhone.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PhoneModifyActivity.class);
            startActivity(intent);
        });

        // 重置密码
        viewPassword.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
            startActivity(intent);
        });

        // 用户协议
        viewAgreement.setOnClickListener(v -> {
            // The type picks the page: the user agreement here, and the privacy terms below.
            WebViewActivity.start(getActivity(), WebViewActivity.TYPE_AGREEMENT);
        });

        // 隐私条款
        viewPrivacy.setOnClickListener(v -> {
            WebViewActivity.start(getActivity(), WebViewActivity.TYPE_PRIVACY);
        });

        // 注销账号
        viewUnregister.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UnregisterActivity.class);
            startActivity(intent);
        });

        // 退出登录
        btnExit.setOnClickListener(v -> {
            // Logout is handed to the application object; this screen does not finish itself here.
            MainApplication.getInstance().openLogin();
        });

        // Sent last, after every listener is in place; no fields are set on the request here.
        requestUserInfo();
    }


    private void requestUserInfo(){
        UserInfoGetReq req = new UserInfoGetReq();
        MainApplication.getInstance().getAppHttpClient().getUserInfo(req, new AppHttpClient.CallbackAdapter<UserInfoGetResp>(){
            @Override
            public void success(UserInfoGetResp resp) {
                super.success(resp);
                UserInfoGetResp.Data data = resp.getData();
                // Only the mobile number is taken from the response, and it replaces the phone
                // text.
                tvPhone.setText(data.getMobile());
            }
        });

    }
}
