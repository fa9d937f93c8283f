/*
 * A general single-field edit screen started with startForResult(). The title and starting value
 * travel as intent extras and are shown when present. Submit returns the trimmed text as the
 * "value" extra with RESULT_OK.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class TextEditActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.tv_title)
    private TextView tvTitle;
    @FindView(R.id.et_value)
    private EditText etValue;
    @FindView(R.id.btn_submit)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        ViewFinder.find(this);

        String title = getIntent().getStringExtra("title");
        String value = getIntent().getStringExtra("value");

        ivBack.setOnClickListener(v -> onBackPressed());

        if (title != null) {
            tvTitle.setText(title);
        }
        if (value != null) {
            etValue.setText(value);
            // Places the cursor after the existing text. For example, the value "abc" puts it at
            // position 3.
            etValue.setSelection(value.length());
        }

        etValue.requestFocus();
        // Only this button sets a result. Leaving by back or the back icon gives the caller the
        // default RESULT_CANCELED with no data.
        btnSubmit.setOnClickListener(v -> {
            String str = etValue.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("value", str);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    public static void startForResult(Activity activity, String title, String value, int requestCode) {
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        activity.startActivityForResult(intent, requestCode);
    }

}
