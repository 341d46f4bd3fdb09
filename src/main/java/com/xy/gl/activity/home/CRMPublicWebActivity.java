/*
 * Shows a web page in a progress-bar WebView. The page URL is picked from UserUtils' CRM web list
 * by the integer ActionCode extra, and the web token, device and that code are appended as query
 * parameters. initView sets up the WebView (download hand-off, mailto interception, JavaScript)
 * and then calls onRefresh, which checks the network and loads the page. The back key first walks
 * the WebView's history and only leaves the activity once there is nothing to go back to.
 */
package com.xy.gl.activity.home;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.gl.R;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.util.UserUtils;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Utils;

public class CRMPublicWebActivity extends BaseActivity {

    /**
     * Read once from the "ActionCode" intent extra. 0, which is also the default when the extra is
     * absent, means no page is loaded; 200 picks index 2 of getCrmPublicWebs() and any other
     * nonzero value picks index 1.
     */
    private int ActionCode;
    private WebViewWithProgress mWebViewWithProgress;
    private WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_public_web);

        initView();
    }

    /**
     * init view
     */
    private void  initView(){
        setBackIcon();

        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wvwp_crm_web);
        mWebView = mWebViewWithProgress.getWebView();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // The WebView does not save downloads itself; the URL is handed to startOtherApp
                // as an ACTION_VIEW intent.
                Uri uri = Uri.parse(url);
                Intent mailintent = new Intent(Intent.ACTION_VIEW, uri);
                CRMPublicWebActivity.this.startOtherApp(mailintent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps mailto links out of the WebView and opens them with
                // ACTION_SENDTO; other URLs return false so the WebView loads them itself.
                if (MailTo.isMailTo(url)) {
                    MailTo.parse(url);
                    CRMPublicWebActivity.this.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });


        // 设置支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Must be read before onRefresh, which returns early while it is still 0.
        ActionCode = getIntent().getIntExtra("ActionCode", 0);
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Consumes the hardware back key only while the WebView has history, so back presses step
     * through pages before the activity closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        int tag = Utils.checkNetworkInfo(this);
        // A zero result from checkNetworkInfo stops the load, with a toast asking the user to
        // check network settings.
        if (tag == 0) {
            toast("请检查网络设置");
            return;
        }

        if(ActionCode == 0) return;
        String url = UserUtils.getInstance().getCrmPublicWebs()[1];
        if(ActionCode == 200) {
            url = UserUtils.getInstance().getCrmPublicWebs()[2];
        }
        if(TextUtils.isEmpty(url)) return;
        // Example: with ActionCode 200 the result is the index-2 URL followed by "?Token=<web
        // token>&Device=<device>&ActionCode=200".
        String mUrl = String.format(url+"?Token=%s&Device=%s&ActionCode=%s", AppConfig.getInstance().getWebToken(),
                AppConfig.getInstance().getDevice(),
                ActionCode);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

}
