/*
 * Both public methods build a custom-scheme URI from the caller's package name and the URL-encoded
 * address. Each then calls open, which sends the URI as a VIEW intent limited to one package, so
 * no other app can take it. A missing app shows up as ActivityNotFoundException, which open
 * catches and turns into the toast.
 */
package com.lorvorio.xunnuo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an address to an installed map app. Each method returns false, after a toast, when the app
 * is not installed.
 */
public class PackageUtil {

    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";

    public static boolean goBaiduMap(Context context, String address) {
        // Uri.encode keeps spaces, ampersands and other reserved characters in the address from
        // breaking up the query string.
        Uri uri = Uri.parse("baidumap://map/geocoder?src=" + context.getPackageName() + "&address=" + Uri.encode(address));
        return open(context, uri, BAIDU_MAP_PACKAGE, "未安装百度地图");
    }

    public static boolean goGaodeNavi(Context context, String address) {
        Uri uri = Uri.parse("androidamap://keywordNavi?sourceApplication=" + context.getPackageName() + "&keyword=" + Uri.encode(address) + "&style=2");
        return open(context, uri, GAODE_MAP_PACKAGE, "未安装高德地图");
    }

    private static boolean open(Context context, Uri uri, String packageName, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        // NEW_TASK lets a Context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppToast.show(context, notInstalled);
            return false;
        }
    }
}
