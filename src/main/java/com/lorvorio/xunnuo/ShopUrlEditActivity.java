/*
 * Opens a screen holding a single URL field and focuses it as soon as the screen is created.
 * ViewFinder fills the @FindView field from the layout.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class ShopUrlEditActivity extends AppCompatActivity {

    @FindView(R.id.et_url)
    private EditText etUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_url_edit);
        // This must come after setContentView, because the annotated views can only be found once
        // the layout is inflated.
        ViewFinder.find(this);

        etUrl.setFocusable(true);
        etUrl.setFocusableInTouchMode(true);
        etUrl.requestFocus();
    }

}
