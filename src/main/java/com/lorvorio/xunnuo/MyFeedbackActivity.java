/*
 * Lets the user send a feedback entry made of a title and a body. The back icon returns to the
 * previous screen; the submit button runs submit, which checks both fields and sends them, closing
 * the screen only after the server reports success.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.FeedbackSaveReq;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class MyFeedbackActivity extends AppCompatActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;

    @FindView(R.id.et_title)
    private EditText etTitle;

    @FindView(R.id.et_content)
    private EditText etContent;

    @FindView(R.id.btn_submit)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        ViewFinder.find(this);

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        FeedbackSaveReq req = new FeedbackSaveReq();
        // Both fields are trimmed before the checks, so input made only of spaces counts as empty.
        req.setTitle(etTitle.getText().toString().trim());
        req.setContent(etContent.getText().toString().trim());
        // The title is checked first and each failed check returns, so at most one prompt toast
        // shows per tap.
        if (StringUtil.isEmpty(req.getTitle())) {
            AppToast.show(this, "请输入标题");
            return;
        }
        if (StringUtil.isEmpty(req.getContent())) {
            AppToast.show(this, "请输入内容");
            return;
        }
        // Only the success handler closes the screen; this callback adds nothing for a failed
        // request, so the entered text stays.
        MainApplication.getInstance().getAppHttpClient().saveFeedback(req, new AppHttpClient.CallbackAdapter<CommonResp>() {

            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                // The toast uses the application context, which stays usable after finish() closes
                // this screen on the next line.
                AppToast.show(MainApplication.getInstance(), "反馈成功");
                finish();
            }
        });
    }
}
