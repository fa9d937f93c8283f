/*
 * A full-screen dialog for editing a shop name and URL. show() fills both fields, stores the
 * caller's Listener and raises the keyboard on the URL field. The Done button hands both trimmed
 * values back through that listener, and tapping the empty area or the close icon dismisses the
 * dialog.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class ShopUrlEditDialog extends Dialog {

    @FindView(R.id.view_empty)
    private View viewEmpty;
    @FindView(R.id.view_layout)
    private View viewLayout;
    @FindView(R.id.iv_close)
    private ImageView ivClose;
    @FindView(R.id.et_name)
    private EditText etName;
    @FindView(R.id.et_url)
    private EditText etUrl;
    @FindView(R.id.btn_done)
    private Button btnDone;

    private String name;
    private String url;

    private Listener listener;

    public ShopUrlEditDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_shop_url_edit);
        // The transparent background, full-size layout and zero decor padding let the dialog
        // layout cover the whole window. Binding runs last so @FindView can locate views in the
        // decor view.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        ViewFinder.find(getWindow().getDecorView(), this);

        // An empty listener makes the content area clickable, so taps on it are consumed there and
        // are not passed to views beneath it. Taps on viewEmpty dismiss the dialog.
        viewLayout.setOnClickListener(v -> {
        });
        viewEmpty.setOnClickListener(v -> dismiss());

        ivClose.setOnClickListener(v -> dismiss());

        etUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!str.contains("") && !str.contains("")) {
                    str.contains("");
                }
            }
        });

        // The dialog stays open here, and the listener receives it so it can dismiss it itself.
        // This needs show(...) to have set the listener first.
        btnDone.setOnClickListener(v -> {
            listener.done(this, etName.getText().toString().trim(), etUrl.getText().toString().trim());
        });
    }

    /**
     * The dialog is shown before the fields are filled. The focus and keyboard request is posted
     * 300 ms later, giving the window time to appear before the soft keyboard is requested for
     * etUrl.
     */
    public void show(Activity activity, String name, String url, Listener listener) {
        super.show();
        this.listener = listener;
        etUrl.setText(url);
        etName.setText(name);
        etUrl.postDelayed(() -> {
            etUrl.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(etUrl, 0);
        }, 300);
    }


    /**
     * The name field's text arrives as the title argument.
     */
    public interface Listener {
        void done(Dialog dialog, String title, String url);
    }

}
