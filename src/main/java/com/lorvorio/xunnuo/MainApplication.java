/*
 * Process-wide singleton that holds lazily built clients and runs SDK setup only once a stored
 * flag allows it. onCreate publishes the instance for getInstance and calls init only when the
 * stored privacy state equals 1; otherwise init must be called later, and initState makes repeat
 * calls return early. init sets a default header and footer for every SmartRefreshLayout and
 * registers the WeChat API. The HTTP, upload and location clients are each built on first request
 * and then reused.
 */
package com.lorvorio.xunnuo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.api.location.AMapLocationClient;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvorio.xunnuo.util.AppPreferences;

public class MainApplication extends Application {

    private static MainApplication instance;
    /**
     * Makes init run at most once per process, so the refresh initializer and the WeChat receiver
     * are not set up twice.
     */
    private boolean initState = false;

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String WX_MP_ID = "YOUR_WX_MP_ID";

    private IWXAPI wxapi;
    private AMapLocationClient mapLocationClient;
    private AppHttpClient appHttpClient;
    private AppUploadClient appUploadClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only a stored state of 1 starts init here; any other value leaves the SDKs unregistered
        // until some caller invokes init.
        if (AppPreferences.getPrivacyState(this) == 1) {
            init();
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public void init() {
        if (initState) {
            return;
        }
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setRefreshHeader(new ClassicsHeader(context));
            layout.setRefreshFooter(new ClassicsFooter(context));
        });
        registerWxapi();
        initState = true;
    }

    public AppHttpClient getAppHttpClient() {
        if (appHttpClient == null) {
            appHttpClient = new AppHttpClient();
        }
        return appHttpClient;
    }

    public AppUploadClient getAppUploadClient() {
        if (appUploadClient == null) {
            appUploadClient = new AppUploadClient();
        }
        return appUploadClient;
    }

    public void openLogin() {
        // Clears the stored session id and user code first, so nothing stored still refers to the
        // signed-out user.
        AppPreferences.putSessionId(this, null);
        AppPreferences.putUserCode(this, null);
        Intent intent = new Intent(this, PasswordLoginActivity.class);
        // CLEAR_TASK combined with NEW_TASK drops every activity in the task, leaving login as the
        // only screen so back cannot return to signed-in pages; NEW_TASK is also required when
        // starting an activity from an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private IWXAPI registerWxapi() {
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxapi.registerApp(WX_APP_ID);
        // Re-registers the app id each time the refresh broadcast arrives; the receiver is never
        // unregistered, so it stays active for the life of the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxapi.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        return wxapi;
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public AMapLocationClient getMapLocationClient() {
        if (mapLocationClient == null) {
            // Both privacy calls are made before the constructor; if the constructor throws, the
            // field stays null, so this call returns null and the next call tries again.
            AMapLocationClient.updatePrivacyShow(this,true,true);
            AMapLocationClient.updatePrivacyAgree(this,true);
            try {
                mapLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mapLocationClient;
    }

}
