/*
 * Shows a workflow page from the CRM web address inside a WebView; the page is chosen by the
 * actiontype extra and the workflow serial number. initView reads the extras, sets the title and
 * wires the WebView client, downloads and a JavaScript bridge, then onRefresh builds the query URL
 * and loads it. The page reports back through Contact.xyy, which can set the title or finish with
 * RESULT_OK. Back handling walks the WebView history first and, for action 4, returns IsFinish to
 * the caller.
 */
package com.xy.gl.activity.home.workflow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.other.NotProguard;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.Log;
import com.xy.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作流详情页
 */
public class WorkStreamDetailsActivity extends BaseActivity
{

	private WebView m_wbStreamDetails;
	private WebViewWithProgress mWebViewWithProgress;
	private String strURL;
	private TextImageView m_RightTitle;

	/** 用于判断是哪个页面跳转过来的 */
	private int m_ActionType;
	private String SerialNum; // 工作流标识符

	private final String TAG = "WorkStreamDetailsActivity";

	@SuppressLint(
	{ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worke_stream_details);
		initView();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_wbStreamDetails != null)
			m_wbStreamDetails.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_wbStreamDetails != null)
			m_wbStreamDetails.onResume();
	}

	/**
	 * 初始化view
	 */
	private void initView()
	{
		SerialNum = getIntent().getStringExtra("SerialNum");
		m_ActionType = getIntent().getIntExtra("actiontype", 0);

		setBackIcon();
		m_RightTitle = setRightTitle("进度");
		m_RightTitle.setVisibility(View.INVISIBLE);
		// Codes 3 and 4 share the template title. Codes 1 and 2 get no title here and rely on the
		// page setting one through the bridge (Type 0).
		switch (m_ActionType)
		{
			case 3:
			case 4:
				setTitle("工作流模板选择");
				break;
			case 5:
				setTitle("查看流程");
				break;
			case 6:
				setTitle("查看流程日志");
				break;
		}
		m_RightTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 获取工作单进度
				Intent intent = new Intent(WorkStreamDetailsActivity.this,WorkStreamDetailsActivity.class);
				intent.putExtra("SerialNum", SerialNum);
				intent.putExtra("actiontype", WorkStreamActivity.ActionCode[1]);
				startActivity(intent);
			}
		});
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.wv_stream_details);
		m_wbStreamDetails = mWebViewWithProgress.getWebView();

		/* 设置滚动条的样式 */
		m_wbStreamDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		/* 下载监听 */
		m_wbStreamDetails.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength)
			{
				// Downloads are not saved by the WebView but handed to whichever app handles
				// ACTION_VIEW for the URL.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startOtherApp(intent);
			}
		});
		/* 网页加载监听 */
		m_wbStreamDetails.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// mailto links are handed to a mail app through ACTION_SENDTO instead of loading in
				// the WebView; every other URL loads in place.
				if (MailTo.isMailTo(url))
				{
					MailTo.parse(url);
					WorkStreamDetailsActivity.this.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
					return true;
				}
				return false;
			}

			// 当load页面的时候
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			// 页面加载完成的时候
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// The 进度 button appears only after a page finishes and only when the screen was
				// opened from a list item (action code 1).
				m_RightTitle.setVisibility((m_ActionType == WorkStreamActivity.ActionCode[0]) ? View.VISIBLE : View.INVISIBLE);
			}

			// 当页面加载错误的时候
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		/* 与Js交互 */
		WebSettings webSettings = m_wbStreamDetails.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes the Contact object to the page's JavaScript as "contact", through which the page
		// calls xyy.
		m_wbStreamDetails.addJavascriptInterface(new Contact(), "contact");
		/* 禁用缩放控件 */
		webSettings.setBuiltInZoomControls(false);
		onRefresh();
	}

	/**
	 * 加载网页
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void onRefresh()
	{
		/* 检查网络 */
		if (Utils.checkNetworkInfo(this) == 0)
		{
			toast("请检查网络设置");
			return;
		}

		// Clears the WebView cache so each load fetches the page again.
		m_wbStreamDetails.clearCache(true);

		// Param carries the JSON {"ID":serial}, Base64-encoded with the DEFAULT flags.
		String json = "{\"ID\":\"" + SerialNum + "\"}";
		String crmURL = UserUtils.getInstance().getCrmPublicWebs()[0];
		if (TextUtils.isEmpty(crmURL))
			return;
		
		String url = crmURL + "?Token=%s&Device=%s&ActionCode=%s&Param=%s";
		// Codes 1, 2, 3, 5 and 6 use index m_ActionType - 1 and pass through unchanged, for
		// example 5 reads ActionCode[4] = 5. Code 4 uses index 2, so template selection loads with
		// ActionCode 3. Any other code leaves strURL null, and nothing loads.
		switch (m_ActionType)
		{
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
				strURL = String.format(url, AppConfig.getInstance().getWebToken(), AppConfig.getInstance().getDevice(), WorkStreamActivity.ActionCode[m_ActionType - 1], android.util.Base64.encodeToString((json.getBytes()), android.util.Base64.DEFAULT));
				break;
			case 4:
				strURL = String.format(url, AppConfig.getInstance().getWebToken(), AppConfig.getInstance().getDevice(), WorkStreamActivity.ActionCode[m_ActionType - 2], android.util.Base64.encodeToString((json.getBytes()), android.util.Base64.DEFAULT));
				break;
		}
		
		if (!TextUtils.isEmpty(strURL))
		{
			m_wbStreamDetails.loadUrl(strURL);
			// 不记录含Token的完整地址
			Log.e(TAG, crmURL);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through the page history first. At the root it runs the page's OutLogin
		// script before leaving; for action 4 it also puts IsFinish in the result so
		// WorkStreamActivity closes as well.
		if (m_wbStreamDetails.canGoBack())
		{
			m_wbStreamDetails.goBack();
			return;
		}
		else
			m_wbStreamDetails.loadUrl("javascript:OutLogin()");
		
		if(m_ActionType == 4)
		{
			Intent intent = getIntent();
			intent.putExtra("IsFinish", true);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Goes back in the page history on the back key while there is history, and consumes the
		// key in that case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_wbStreamDetails.canGoBack())
		{
			m_wbStreamDetails.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@NotProguard
	public class Contact
	{
		@JavascriptInterface
		public void xyy(String json)
		{
			if (TextUtils.isEmpty(json))
				return;

			try
			{
				// The page must send both an int Type and a string Title, or the JSONException is
				// only logged. Type 0 sets the title (流程 when empty) through runOnUiThread,
				// because bridge calls do not arrive on the UI thread. Types 1 and 2 return
				// RESULT_OK with the original intent and close the screen.
				JSONObject object = new JSONObject(json);
				// 网页返回类型
				int code = object.getInt("Type");

				final String title = object.getString("Title");
				switch (code)
				{
					case 0: // 设置标题，在界面线程
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								setTitle(TextUtils.isEmpty(title) ? "流程" : title);
							}
						});
						break;
					case 1: // 结束页面
					case 2:
						WorkStreamDetailsActivity.this.setResult(RESULT_OK, getIntent());
						WorkStreamDetailsActivity.this.finish();
						break;
				}
			}
			catch (JSONException e)
			{
				Log.e(TAG, "网页返回参数错误：" + e.getMessage());
			}
		}
	}
}
