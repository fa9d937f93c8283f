/*
 * Shows an account-deregistration screen. Pressing the submit button opens a confirmation dialog.
 * Only the positive button calls submit(), which sends an empty UnregisterReq. On success it shows
 * a notice and opens the login flow.
 */
package com.lorvorio.xunnuo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class UnregisterActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.btn_submit)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister);
        ViewFinder.find(this);

        ivBack.setOnClickListener(v -> onBackPressed());

        btnSubmit.setOnClickListener(v ->
                new AlertDialog.Builder(getActivity())
                        .setMessage("确认注销吗")
                        .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the request starts, and the
                                // negative button only dismisses.
                                dialog.dismiss();
                                submit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show()

        );
    }


    private void submit() {
        MainApplication.getInstance().getAppHttpClient().unregister(new UnregisterReq(), new AppHttpClient.CallbackAdapter<CommonResp>() {

            @Override
            public void success(CommonResp commonResp) {
                super.success(commonResp);
                // The toast uses the application instance rather than this activity, so it does
                // not depend on this screen staying alive once openLogin() runs.
                AppToast.show(MainApplication.getInstance(), "已提交账户注销申请");
                MainApplication.getInstance().openLogin();
            }

        });
    }

}
