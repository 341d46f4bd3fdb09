/*
 * Loads the StudentsDetail.html page from the web server in a WebView, either as a blank form for
 * adding a student (pageAction 1 or 3) or as the details of one student (pageAction 2). initView
 * reads the intent extras and sets up the WebView with download, mailto and JavaScript bridge
 * handling, then calls onRefresh to build the URL and load it. The page talks back through the
 * contact object, where a message of Type 20 sets RESULT_OK and closes the screen. Back presses
 * walk the page history first and only then leave the activity.
 */
package com.xy.gl.activity.home.consult;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
 * 两种情况：一是添加学生，二是查看详情，均加载网页 StudentsDetail.html
 * 
 * 
 */
public class AddStudentDeatilesActivity extends BaseActivity {
	
	private final String TAG = "AddStudentDeatilesActivity";
	
	/** webview 自定义控件 */
	private WebViewWithProgress mWebViewWithProgress;
	/** 网页 */
	private WebView m_webDetails;
	/** 跳转源 1、3：添加页面；2：查看详情 */
	private int actionType;
	/** 连接 */
	private String strURL;
	/** 详情ID */
	private String m_SchOrTeaID;
	/** 是否可修改 */
	private boolean isPriUser;

	@Override
	@SuppressLint({ "JavascriptInterf  ace", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bazaar_sch_teach_web);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_webDetails != null)
			m_webDetails.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (m_webDetails != null)
			m_webDetails.onResume();
	}

	private void initView() {
		actionType = getIntent().getIntExtra("pageAction", 0);
		m_SchOrTeaID = getIntent().getStringExtra("student_ID");
		isPriUser = getIntent().getBooleanExtra("is_priUser", false);
		
		setBackIcon();
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wv_bazaar_sch_tea_web_details);
		m_webDetails = mWebViewWithProgress.getWebView();
		
		m_webDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Download links are not handled inside the WebView; the URL is handed on as an
		// ACTION_VIEW intent through startOtherApp.
		m_webDetails.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
				// 下载交给系统处理
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startOtherApp(intent);
			}
		});
		m_webDetails.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// A mailto link becomes an ACTION_SEND chooser with recipient, subject, cc and
				// body taken from the parsed link. Returning true keeps the WebView from loading
				// it, while false lets the WebView load every other URL itself.
				if (MailTo.isMailTo(url)) {
					MailTo mt = MailTo.parse(url);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
					intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					intent.putExtra(Intent.EXTRA_CC, mt.getCc());
					intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					startActivity(Intent.createChooser(intent, null));
					return true;
				} else {
					return false;
				}
			}
		});
		WebSettings webSettings = m_webDetails.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes Contact to page scripts as window.contact, so the page can call
		// contact.xyy(json).
		m_webDetails.addJavascriptInterface(new Contact(), "contact");
		webSettings.setBuiltInZoomControls(false);
		onRefresh();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void onRefresh() {
		int checkNetworkInfo = Utils.checkNetworkInfo(this);
		// A result of 0 means no network, so only a toast is shown and no page is loaded.
		if (checkNetworkInfo == 0) {
			toast("请检查网络设置");
			return;
		}
		// Clearing the cache makes the page be fetched anew rather than served from the cache.
		m_webDetails.clearCache(true);
		// Insert：1:添加；0:查看详情
		switch (actionType) {
		case 1:	
		case 3:
			/***输入UserId，Insert=1**/
			strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/consult/StudentsDetail.html?UserId=%s&Insert=%s&ID=%s",
					UserUtils.getInstance().userLoginId(this), 1, "");
			break;
		// For example, ID 42 with isPriUser true gives ...&Insert=0&Msgid=42&IsCanUpdate=true,
		// because %s prints the boolean as true or false.
		case 2:
			/***查看详情；输入UserId,Insert=0,Msgid,IsCanUpdate**/
			strURL = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/consult/StudentsDetail.html?UserId=%s&Insert=%s&Msgid=%s&IsCanUpdate=%s",
					UserUtils.getInstance().userLoginId(this),0,m_SchOrTeaID,isPriUser);
			break;
		}
		m_webDetails.loadUrl(strURL);
		Log.e(TAG, strURL);
	}

	/** 执行回退函数 **/
	@Override
	public void onBackPressed() {
		if (m_webDetails.canGoBack())
			m_webDetails.goBack();
		else{
			// Only pageAction 3 reports back IsFinish=true with RESULT_OK, on the intent that
			// started this screen, when the user leaves by back.
			if (actionType == 3) {
				Intent intent = getIntent();
				intent.putExtra("IsFinish", true);
				setResult(RESULT_OK, intent);
			}
			super.onBackPressed();
		}
	}

	/** 执行回退函数 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key while the page has history; otherwise the default
		// handling ends in onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webDetails.canGoBack()) {
			m_webDetails.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@NotProguard
	public class Contact {
		@JavascriptInterface
		public void xyy(String xyyData) {
			if(TextUtils.isEmpty(xyyData))
				return;
			try {
				JSONObject obj = new JSONObject(xyyData);
				int action = obj.getInt("Type");
				switch (action) {
				case 20:	// 页面关闭，结束当前Activity
					setResult(RESULT_OK, getIntent());
					finish();
					break;
				}
			} catch (JSONException e) {
				Log.e(TAG, "网页返回参数错误："+e.getMessage());
			}
		}
	}

}
