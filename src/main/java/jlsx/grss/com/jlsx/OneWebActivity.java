/*
 * Opens a web page in a WebView, using the title and address from the Public_mode passed by the
 * previous page.
 */
package jlsx.grss.com.jlsx;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlavel.jlsxuser.R;

import mode.Public_mode;

import welderia.LMFragmentActivity;

/**
 * 网页：标题和地址来自上一页传来的 Public_mode（context 为标题，url 为网页）
 */
public class OneWebActivity extends LMFragmentActivity {
    private WebView webView;

    @Override
    public Integer setContent() {
        return R.layout.activity_oneweb;
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.webView_oneweb);
    }

    @Override
    protected void init() {
        Public_mode public_mode = (Public_mode) getLMMode(OneWebActivity.class);
        setLMtiele(public_mode.context);
        // JavaScript is off by default in WebView, so pages that need scripts rely on this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(public_mode.url);
    }
}
