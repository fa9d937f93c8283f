/*
 * Shows short toasts so that at most one of each kind is on screen: every call cancels the toast
 * kept from the previous call of that kind before showing a new one.
 */
package com.lorvorio.xunnuo.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorio.xunnuo.R;

/**
 * Centrally maintain toast, need to display new toast, close previous toast
 */
public class AppToast {
    private static Toast toast;

    public static void show(Context context,String msg){
        if(toast != null) toast.cancel();
        toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Separate from toast, so a blue toast and a plain one do not cancel each other.
     */
    private static Toast customToast;
    public static void showCustomBlue(Context context,String msg) {
        if(customToast != null) customToast.cancel();
        customToast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        TextView tvToast = (TextView) customToast.getView().findViewById(android.R.id.message);
        tvToast.setTextColor(context.getResources().getColor(R.color.blue_text));
        customToast.show();
    }
}
