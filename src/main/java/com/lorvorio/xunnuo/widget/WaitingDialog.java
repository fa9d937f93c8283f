package com.lorvorio.xunnuo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lorvorio.xunnuo.R;

/**
 * Modal progress dialog with one line of text. It cannot be cancelled by the user; the screen
 * that shows it dismisses it.
 */
public class WaitingDialog extends Dialog {

    private TextView tvMessage;

    public WaitingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_waiting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
