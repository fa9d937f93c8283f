/*
 * Base activity that turns on the light status bar style and owns one waiting dialog, created on
 * the first showWaiting call and reused afterwards.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvorio.xunnuo.widget.WaitingDialog;

public class BaseActivity extends AppCompatActivity {

    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * A null message keeps the dialog's previous text.
     */
    public void showWaiting(String message) {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        if (message != null) {
            waitingDialog.setMessage(message);
        }
        waitingDialog.show();
    }

    /**
     * Requires an earlier showWaiting call; waitingDialog is null until then.
     */
    public void updateWaitingMessage(String message) {
        waitingDialog.setMessage(message);
    }

    public void dismissWaiting() {
        waitingDialog.dismiss();
    }

    public BaseActivity getActivity() {
        return this;
    }

}
