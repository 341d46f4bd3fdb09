/*
 * Shows one web page under the shared title bar. onCreate builds a WebView below the bar, enables
 * JavaScript and loads the httpURL extra if it is present. The plain WebViewClient keeps link
 * navigation inside this WebView, and onBackPressed walks the page history before leaving. The
 * lifecycle methods pass pause, resume and destroy on to the WebView.
 */
package com.xy.gl.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;

/**
 * 网页：显示 extra "httpURL" 的网页，标题为 extra "title"。页内链接仍在本页打开，返回键先后退网页。
 */
public class WebsiteActivity extends BaseActivity {
    private WebView m_webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getLayoutInflater().inflate(R.layout.title_bar, root, false));
        m_webView = new WebView(this);
        // Height 0 with weight 1 gives the WebView all the space below the bar.
        root.addView(m_webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        setBackIcon();
        String title = getIntent().getStringExtra("title");
        // A missing title shows as empty.
        setTitle(title == null ? "" : title);
        m_webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would open outside this activity.
        m_webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("httpURL");
        // A missing URL leaves the page blank.
        if (url != null) {
            m_webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves only when there is none.
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        m_webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away.
        m_webView.destroy();
        super.onDestroy();
    }
}
