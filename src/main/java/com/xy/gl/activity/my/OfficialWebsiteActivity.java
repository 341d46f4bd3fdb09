/*
 * Shows the official website in an embedded WebView with JavaScript on and zoom controls off, and
 * hands any download link to an outside app through an ACTION_VIEW intent. The page loads once
 * from onCreate, and the WebView is paused and resumed along with the activity.
 */
package com.xy.gl.activity.my;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Log;
import com.xy.utils.Utils;

public class OfficialWebsiteActivity extends BaseActivity {
    private final String TAG = "OfficialWebsiteActivity";
    private WebView m_wbOfficialWebsite;
    private WebViewWithProgress OfficialWebsite;
    private String strURL = "http://www.official-site.example/";


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_website);

        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        setBackIcon();
        setTitle("官网");
        OfficialWebsite = (WebViewWithProgress) findViewById(R.id.wv_official_website);
        // Settings and listeners go on the inner WebView held by the progress wrapper.
        m_wbOfficialWebsite = OfficialWebsite.getWebView();
        m_wbOfficialWebsite.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置WebView下载监听  点击下载链接时候执行下面代码
        m_wbOfficialWebsite.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //使用系统浏览器下载
                Uri uri = Uri.parse(url);
                // The download URL is opened by whatever app handles it rather than fetched inside
                // the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startOtherApp(intent);
            }
        });
        WebSettings webSeting = m_wbOfficialWebsite.getSettings();
        //是否可以读取js的代码
        webSeting.setJavaScriptEnabled(true);
        //是否可以缩放 为true可点击放大缩小按钮
        webSeting.setBuiltInZoomControls(false);

        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView suspends its extra processing while the screen is hidden; onResume
        // below undoes this.
        if (m_wbOfficialWebsite != null) {
            m_wbOfficialWebsite.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_wbOfficialWebsite != null) {
            m_wbOfficialWebsite.onResume();
        }
    }


    /**
     * 刷新页面
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void onRefresh() {
        //判断网络
        int netState = Utils.checkNetworkInfo(this);
        // A network state of 0 stops here with a prompt and leaves the page blank.
        if (netState == 0) {
            toast("请检查网络设置");
            return;
        }
        //清除缓存
        m_wbOfficialWebsite.clearCache(true);
        if (!TextUtils.isEmpty(strURL)) {
            m_wbOfficialWebsite.loadUrl(strURL);
            Log.e(TAG, strURL);
        }
    }

}
