/*
 * Shows one class circle's detail page in a WebView. onCreate calls initView, which installs a
 * download handler and a mailto handler, enables JavaScript and then calls onRefresh to build the
 * page address from the "ClassID" intent extra and load it. onPause and onResume are passed on to
 * the WebView, and Back steps through the WebView history before it closes the screen.
 */
package com.xy.gl.activity.class_circle;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Utils;

public class ClassCircleDetailsActivity extends BaseActivity {

	private final String TAG = "SchoolExamQueryActivity";
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	private String strURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "班级详情";
		setContentView(R.layout.activity_class_circle_details);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null)
			mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null)
			mWebView.onResume();
	}

	private void initView() {
		setBackIcon();

		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wv_class_circle);
		mWebView = mWebViewWithProgress.getWebView();

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Downloads are not shown in the page. The download URL is wrapped in an ACTION_VIEW
		// intent and passed to startOtherApp so that another app can open it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri mUri = Uri.parse(url);
				Intent mintent = new Intent(Intent.ACTION_VIEW, mUri);
				startOtherApp(mintent);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A mailto link becomes an ACTION_SENDTO intent carrying the recipient, subject
				// and body, and returning true stops the WebView from loading it. Returning false
				// lets every other URL load inside the same WebView.
				if (MailTo.isMailTo(url)) {
					MailTo mt = MailTo.parse(url);
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:" + mt.getTo()));
					mailIntent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					mailIntent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					startActivity(mailIntent);
					return true;
				} else {

					return false;
				}

			}
		});
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(false);
		onRefresh();
	}

	private void onRefresh() {
		// When checkNetworkInfo returns 0 the method stops here with a toast, before the cache is
		// cleared or any page is loaded.
		if (Utils.checkNetworkInfo(this) == 0) {
			toast("请检查网络设置");
			return;
		}

		// 清理缓存
		mWebView.clearCache(true);
		// 重新获取地址
		String mCircleId = getIntent().getStringExtra("ClassID");
		if (TextUtils.isEmpty(mCircleId)) {
			toast("不存在当前班级");
			return;
		}

		// The extra is sent as the MsgId query value. For example, a ClassID of "42" gives
		// getWebUrl() + "/classCircle/detail.html?MsgId=42".
		strURL = String.format(
				com.xy.gl.http.URLConstants.getWebUrl() + "/classCircle/detail.html?MsgId=%s",
				mCircleId);
		if (!TextUtils.isEmpty(strURL))
			mWebView.loadUrl(strURL);
	}

	@Override
	public void onBackPressed() {
		// Back first pops the WebView history. The activity handles Back itself only when no
		// earlier page exists.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back key event is consumed here (return true) while the WebView has history, so the
		// key and onBackPressed both follow the same rule.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
