/*
 * Loads one of several bazaar HTML pages into a progress-bar WebView, choosing the page by the
 * PageActionType extra. Each URL is built from the URLConstants web base, the logged-in user id,
 * an Insert flag and the SchOrTeaID extra. initView reads the three extras, sets up the WebView
 * (download hand-off, mail composer for mailto links, JavaScript with a "contact" bridge) and then
 * calls onRefresh to build and load the URL. The page reports back through Contact.xyy, where a
 * JSON message with Type 20 returns RESULT_OK to the caller and closes the activity. The WebView
 * is paused and resumed with the activity, and the back key walks its history before leaving.
 */
package com.xy.gl.activity.home.bazaar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.other.NotProguard;
import com.xy.gl.util.UserUtils;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Log;
import com.xy.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校教师详情界面
 * 需要传入参数PageActionType 选择加载的页面，SchOrTeaID 为拼接到地址中的id
 * ====================================================================
 * addordetails（是否添加界面标示）：0=详情界面，1=添加界面
 */
public class BazaarSchTeaDeatilesActivity extends BaseActivity {

    // log tag
    private final String TAG = "BazaarSchTeaDeatilesActivity";

    // 页面动作：0 = 查看， 1 = 添加
    private int ActionCode[] = {0, 1};

    /**
     * Appended to the URL as ID on the add pages for types 2 to 6 and as Msgid everywhere else; if
     * the extra is absent it is null, which String.format writes as the text "null".
     */
    private String m_SchOrTeaID;
    /**
     * PageActionType extra, default 0. Only values 1 to 7 build a URL, and 2 and 3 share the
     * teacher page.
     */
    private int m_ActionType;
    /**
     * 1 selects the add form (Insert=1); any other value selects the view page (Insert=0).
     */
    private int addOrDetails;
    private WebViewWithProgress mWebViewWithProgress;
    private WebView m_webDetails;
    /**
     * Kept as a field, so a call to onRefresh whose switch sets nothing reuses the previous value.
     */
    private String strURL;


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bazaar_sch_teach_web);
        initView();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the WebView suspends page activity while the activity is not in
        // front.
        if (m_webDetails != null) {
            m_webDetails.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_webDetails != null) {
            m_webDetails.onResume();
        }
    }


    /**
     * 初始化
     */
    private void initView() {

        // The extras must be read before onRefresh at the end of this method, because it builds
        // the URL from them.
        m_ActionType = getIntent().getIntExtra("PageActionType", 0);
        addOrDetails = getIntent().getIntExtra("addordetails", 0);
        m_SchOrTeaID = getIntent().getStringExtra("SchOrTeaID");

        setBackIcon();
        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wv_bazaar_sch_tea_web_details);
        m_webDetails = mWebViewWithProgress.getWebView();
        m_webDetails.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        m_webDetails.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // Downloads are handed to startOtherApp as an ACTION_VIEW intent instead of being
                // fetched by the WebView.
                Uri uri = Uri.parse(url);
                Intent mailintent = new Intent(Intent.ACTION_VIEW, uri);
                BazaarSchTeaDeatilesActivity.this.startOtherApp(mailintent);
            }
        });

        m_webDetails.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (MailTo.isMailTo(url)) {
                    // Mailto links become an ACTION_SEND intent of type message/rfc822 carrying
                    // the recipient, subject, cc and body parsed from the link. Returning true
                    // stops the WebView from loading the link, while other URLs return false and
                    // load normally.
                    MailTo mt = MailTo.parse(url);
                    Intent mailintent = new Intent(Intent.ACTION_SEND);
                    mailintent.setType("message/rfc822");
                    mailintent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    mailintent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    mailintent.putExtra(Intent.EXTRA_CC, mt.getCc());
                    mailintent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    BazaarSchTeaDeatilesActivity.this.startActivity(mailintent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // JavaScript must be on for page scripts to call the "contact" bridge registered below,
        // which exposes Contact.xyy.
        WebSettings webSettings = m_webDetails.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 加入交互代码
        m_webDetails.addJavascriptInterface(new Contact(), "contact");

        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        onRefresh();
    }

    /**
     * 刷新
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void onRefresh() {
        // A zero result from checkNetworkInfo stops the load, with a toast asking the user to
        // check network settings.
        int tag = Utils.checkNetworkInfo(this);
        if (tag == 0) {
            toast("请检查网络设置");
            return;

        }
        // Clearing the cache, including files on disk, makes each load fetch the page again rather
        // than reuse a stored copy.
        m_webDetails.clearCache(true);
        switch (m_ActionType) {
            case 1:
                // Example: PageActionType 1, addordetails 1 and SchOrTeaID "42" give <web
                // url>/bazaar/SchoolDetail.html?UserId=<login id>&Insert=1&Msgid=42.
                if (addOrDetails == 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/SchoolDetail.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[1], m_SchOrTeaID);
                else

                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/SchoolDetail.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID);
                break;
            case 2:
            case 3:
                // The view form of the teacher page also passes IsCanUpdate, the result of
                // checkJurisdictionIsCanDo(6002).
                if (addOrDetails == 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/TeacherDetail.html?UserId=%s&Insert=%s&ID=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[1], m_SchOrTeaID);
                else
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/TeacherDetail.html?UserId=%s&Insert=%s&Msgid=%s&IsCanUpdate=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID, UserUtils.getInstance().checkJurisdictionIsCanDo(6002));
                break;
            case 4:
                if (addOrDetails == 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/SchoolStandingBook.html?UserId=%s&Insert=%s&ID=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[1], m_SchOrTeaID);
                else {
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/SchoolStandingBook.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID);
                }
                break;
            case 5:
                if (addOrDetails == 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/DockingSituationDetail.html?UserId=%s&Insert=%s&ID=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[1], m_SchOrTeaID);
                else
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/DockingSituationDetail.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID);
                break;
            case 6:
                if (addOrDetails == 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/TeacherStandingBook.html?UserId=%s&Insert=%s&ID=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[1], m_SchOrTeaID);
                else
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/TeacherStandingBook.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID);
                break;
            case 7:
                // Type 7 only has a view page. With addordetails 1 no URL is built here and strURL
                // keeps its prior value, which is null on the first call, so nothing loads.
                if (addOrDetails != 1)
                    strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/bazaar/StudentDetail.html?UserId=%s&Insert=%s&Msgid=%s",
                            UserUtils.getInstance().userLoginId(this), ActionCode[0], m_SchOrTeaID);
                break;
        }
        // A PageActionType outside 1 to 7 also leaves strURL unchanged, so on a first call nothing
        // loads.
        if (!TextUtils.isEmpty(strURL)) {
            m_webDetails.loadUrl(strURL);

            Log.e(TAG, strURL);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history first and closes the activity only when there is none.
        if (m_webDetails.canGoBack()) {
            m_webDetails.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && m_webDetails.canGoBack()) {
            m_webDetails.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 内部类，相当于接口
     */
    @NotProguard
    public class Contact {

        /**
         * Called by page script as contact.xyy(json). An empty string is ignored, and text that is
         * not JSON or lacks an integer "Type" field raises JSONException, which is caught and
         * logged.
         */
        @JavascriptInterface
        public void xyy(String info) {
            if (TextUtils.isEmpty(info)) return;
            try {
                JSONObject joResult = new JSONObject(info);
                int resID = joResult.getInt("Type");

                switch (resID) {
                    // Type 20 hands the launching intent back with RESULT_OK, adds isAction true
                    // to it, and finishes; other types are ignored.
                    case 20:
                        // 刷新标识
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("isAction", true);
                        finish();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                Log.e(TAG, "网页返回参数错误：" + e.getMessage());
            }
        }
    }
}
