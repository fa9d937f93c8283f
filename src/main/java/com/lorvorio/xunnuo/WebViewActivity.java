/*
 * Offers the same page choice as the smtt-based screen but uses the platform
 * android.webkit.WebView. onCreate reads the "type", "title" and "url" extras, picks a fixed page
 * or the given url, and shows it under the title. Back presses step through the page history
 * before they close the activity.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class WebViewActivity extends BaseActivity {

    /**
     * These are the values of the "type" extra. When the extra is missing, onCreate reads 0 and
     * takes the default branch.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AGREEMENT = 1;
    public static final int TYPE_PRIVACY = 2;

    @FindView(R.id.iv_back)
    private ImageView ivBack;

    @FindView(R.id.tv_title)
    private TextView tvTitle;

    @FindView(R.id.web_view)
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ViewFinder.find(this);

        int type = getIntent().getIntExtra("type", 0);
        String title = null;
        String url = null;
        if (type == TYPE_DEFAULT) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
        } else if (type == TYPE_AGREEMENT) {
            url = "https://portal.example/agreementProtocol/index.html";
            title = "服务协议";
        } else if (type == TYPE_PRIVACY) {
            url = "https://portal.example/privacyProtocol/index.html";
            title = "隐私政策";
        }

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        tvTitle.setText(title);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, WebView2Activity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebView2Activity.class);
        intent.putExtra("type", TYPE_DEFAULT);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Passes the url to an outside app through ACTION_VIEW. This throws ActivityNotFoundException
     * if nothing can open it.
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
