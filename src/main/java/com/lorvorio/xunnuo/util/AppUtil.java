/*
 * Formats a duration in milliseconds as mm:ss and tells whether the app is debuggable.
 */
package com.lorvorio.xunnuo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtil {

    public static String formatVideoDuration(long durationInMS) {
        long seconds = durationInMS / 1000;
        long minutes = seconds/60;
        long remainSeconds = seconds%60;
        // For example 125500 ms gives 125 s, then 2 min 5 s, so "02:05"; minutes are not capped,
        // so 3725000 ms gives "62:05".
        String durationStr = String.format("%02d",minutes) + ":" + String.format("%02d",remainSeconds);
        return durationStr;
    }

    public static boolean isDebug(Context context) {
        boolean result = false;
        try {
            // Any exception leaves result false, so a failure counts as not debuggable.
            result = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return result;
    }
}
