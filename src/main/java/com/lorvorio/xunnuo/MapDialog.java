/*
 * Full-screen transparent dialog whose bottom sheet offers two map apps for a destination address.
 * show(String) stores the address that the option handlers read, so the dialog should be opened
 * through that overload. show slides the sheet up from its own height once the window appears.
 * dismiss plays the reverse slide and closes the window only when that animation ends, and a tap
 * on the empty area outside the sheet dismisses it.
 */
package com.lorvorio.xunnuo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lorvorio.xunnuo.util.PackageUtil;

public class MapDialog extends Dialog {

    private View viewEmpty, viewLayout;
    private TextView tvBaidu, tvGaode, tvCancel;
    private String destAddress;

    public MapDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_map);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT size with zero decor padding lets view_empty cover the whole screen, so a
        // tap anywhere outside the sheet dismisses.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        viewEmpty = findViewById(R.id.view_empty);
        viewLayout = findViewById(R.id.view_layout);
        tvBaidu = findViewById(R.id.tv_baidu);
        tvGaode = findViewById(R.id.tv_gaode);
        tvCancel = findViewById(R.id.tv_cancel);

        tvBaidu.setOnClickListener((view) -> {
            PackageUtil.goBaiduMap(context, destAddress);
            dismiss();
        });
        tvGaode.setOnClickListener((view) -> {
            PackageUtil.goGaodeNavi(context, destAddress);
            dismiss();
        });
        tvCancel.setOnClickListener((view) -> {
            dismiss();
        });
        // The empty listener makes the sheet clickable, so taps on its blank area are consumed by
        // it rather than passed on.
        viewLayout.setOnClickListener((view) -> {
        });
        viewEmpty.setOnClickListener((view) -> {
            dismiss();
        });
    }

    public void show(String destAddress) {
        this.destAddress = destAddress;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Height is read in onShow, after layout; for example a 600 px sheet starts 600 px
                // below its place and slides to 0 over 200 ms.
                int dy = viewLayout.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, dy, 0);
                translateAnimation.setDuration(200);
                viewLayout.startAnimation(translateAnimation);
            }
        });
        super.show();
    }

    @Override
    public void dismiss() {
        // Slides from 0 down to the sheet's full height; super.dismiss runs only in
        // onAnimationEnd, so the window stays until the slide finishes.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, viewLayout.getHeight());
        translateAnimation.setDuration(200);
        viewLayout.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MapDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


}
