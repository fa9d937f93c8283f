/*
 * Shows a web page inside the com.tencent.smtt.sdk WebView, under a title bar with a back arrow.
 * Callers use one of the static start methods, which put an int "type" extra and, for the default
 * type, "title" and "url" extras. onCreate reads these back to choose the page and the heading.
 * Type 1 and type 2 load fixed pages, type 0 loads the given url, and any other type leaves both
 * url and title null. Back presses first walk back through the WebView's history and close the
 * activity only when that history is empty.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class WebView2Activity extends BaseActivity {

    /**
     * These are the values of the "type" extra that onCreate switches on. 0 is also what onCreate
     * reads when the extra is absent.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AGREEMENT = 1;
    public static final int TYPE_PRIVACY = 2;

    /**
     * ViewFinder.find in onCreate fills in these annotated fields, so they are null until then.
     */
    @FindView(R.id.iv_back)
    private ImageView ivBack;

    @FindView(R.id.tv_title)
    private TextView tvTitle;

    @FindView(R.id.web_view)
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        // This runs after setContentView and before any use of ivBack, tvTitle or webView.
        ViewFinder.find(this);
        int type = getIntent().getIntExtra("type", 0);
        String title = null;
        String url = null;
        if (type == TYPE_DEFAULT) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
        } else if (type == TYPE_AGREEMENT) {
            url = "https://portal.example/agreementProtocol/index.html";
            title = "服务协议";
        } else if (type == TYPE_PRIVACY) {
            url = "https://portal.example/privacyProtocol/index.html";
            title = "隐私政策";
        }

        // The arrow goes through onBackPressed, so it also steps back through the page history.
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        tvTitle.setText(title);

        // Pages may run script and open windows, can be zoomed with the built-in controls, and are
        // laid out to fit the screen width using the wide viewport together with overview mode.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            // Returning true for every url means the WebView never navigates by itself. Every
            // navigation goes through this check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http(s) links are loaded in place; any other scheme is swallowed
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            // These three error callbacks only hand the event on to the default handling.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // This is set after the client, using the android.webkit constant. Under this mode a page
        // loaded over https may not load http subresources.
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Going back inside the page history comes first, so the activity finishes only when there
        // is no earlier page.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * For the fixed pages: pass TYPE_AGREEMENT or TYPE_PRIVACY.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, WebView2Activity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Opens any address under the given title as TYPE_DEFAULT. The url must not be null, because
     * onCreate calls startsWith on it.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebView2Activity.class);
        intent.putExtra("type", TYPE_DEFAULT);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Hands the url to whichever app handles ACTION_VIEW for it, instead of loading it here.
     * startActivity throws ActivityNotFoundException if no app handles it.
     */
    public void openOutside(String url) {
        //创建并设置Intent对象
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
}
