/*
 * A vertical LinearLayout with a 3dp horizontal progress bar above a WebView that takes the
 * remaining height. The WebView's WebChromeClient copies load progress into the bar and hides it
 * at 100. Callers get the WebView through getWebView; setting another WebChromeClient on it would
 * cut the bar off from progress updates.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView: 页面加载时显示进度, 加载完隐藏
 */
public class WebViewWithProgress extends LinearLayout {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    public WebViewWithProgress(Context context) {
        super(context);
        init(context);
    }

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The horizontal style attribute gives a determinate bar; without it ProgressBar is an
        // indeterminate spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        mWebView = new WebView(context);
        // Height 0 with weight 1 gives the WebView all the space left under the bar.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows again whenever a new load reports progress below 100.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }
}
