/*
 * Dialog built from dialog_call that shows a phone number. The call control starts ACTION_CALL for
 * that number and closes the dialog; cancel only closes it. Use show(String) rather than plain
 * show(), since it sets the number and rebinds the call handler each time.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

/**
 * Shows a phone number and dials it on confirm. Callers open it only after CALL_PHONE is granted.
 */
public class CallDialog extends Dialog {

    private TextView tvPhone;
    private TextView tvCall;
    private TextView tvCancel;

    public CallDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_call);
        tvPhone = findViewById(R.id.tv_phone);
        tvCall = findViewById(R.id.tv_call);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> dismiss());
    }

    public void show(String phone) {
        tvPhone.setText(phone);
        tvCall.setOnClickListener(view -> {
            // ACTION_CALL dials straight away, which is why CALL_PHONE must already be granted.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
            dismiss();
        });
        super.show();
    }
}
