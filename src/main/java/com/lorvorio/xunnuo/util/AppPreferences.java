/*
 * Saves and reads a few app values in one private SharedPreferences file: a session id and a user
 * code as strings, and privacy and location-permission states as ints. Each public method fixes a
 * key and a default and calls a private helper. The helpers look the file up by name on every
 * call.
 */
package com.lorvorio.xunnuo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class AppPreferences {
    /**
     * Every helper opens the file by this name, so changing it leaves previously saved values
     * behind in the old file.
     */
    private static final String name = "app_preferences";
    private static Gson gson = new Gson();

    private static void putString(Context context, String key, String value) {
        // commit writes to disk before returning and blocks the calling thread meanwhile; apply
        // would queue the write instead.
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static String getString(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    private static int getInt(Context context, String key, int def) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getInt(key, def);
    }

    private static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    private static long getLong(Context context, String key, long def) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }

    public static void putSessionId(Context context, String sessionId) {
        putString(context, "session.id", sessionId);
    }

    public static String getSessionId(Context context) {
        // Null when nothing was stored, which lets callers tell a missing session from a saved
        // one.
        return getString(context, "session.id", null);
    }

    public static void putUserCode(Context context, String userCode) {
        putString(context, "user.code", userCode);
    }

    public static String getUserCode(Context context) {
        return getString(context, "user.code", null);
    }

    public static void putPrivacyState(Context context, int privacyState) {
        putInt(context, "privacy.state", privacyState);
    }

    public static int getPrivacyState(Context context) {
        // 0 until a state is stored, so a stored 0 cannot be told apart from never set.
        return getInt(context, "privacy.state", 0);
    }

    public static void putLocationPermissionState(Context context, int locationPermissionState) {
        putInt(context, "permission.location.state", locationPermissionState);
    }

    public static int getLocationPermissionState(Context context) {
        // Same default as the privacy state: 0 both before any store and after storing 0.
        return getInt(context, "permission.location.state", 0);
    }
}
