/*
 * Dialog that shows a message with cancel and confirm buttons and passes itself to a Listener when
 * either is tapped, leaving the listener to dismiss it. The message and listener are set in
 * show(message, listener).
 */
package com.lorvorio.xunnuo;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class PermissionMessageDialog extends Dialog {

    @FindView(R.id.tv_message)
    private TextView tvMessage;
    @FindView(R.id.tv_cancel)
    private TextView tvCancel;
    @FindView(R.id.tv_confirm)
    private TextView tvConfirm;

    private String message;
    private Listener listener;

    public PermissionMessageDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_permission_message);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ViewFinder.find(getWindow().getDecorView(), this);

        // The listener is read at click time, so the one given to the latest show call handles the
        // tap.
        tvCancel.setOnClickListener(view -> listener.onCancel(this));
        tvConfirm.setOnClickListener(view -> listener.onConfirm(this));
    }

    public void show(String message, Listener listener) {
        super.show();
        this.tvMessage.setText(message);
        this.listener = listener;
    }

    public interface Listener {
        void onCancel(Dialog dialog);
        void onConfirm(Dialog dialog);
    }

}
