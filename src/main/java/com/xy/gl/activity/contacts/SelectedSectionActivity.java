/*
 * Shows the organization chart as a web page in a WebView and returns the department the user
 * picks. initView loads the page with the login user id as a query parameter and exposes this
 * activity to the page script under the name "contact". The page calls organization with a JSON
 * string carrying ID and Name, which are put on the launching intent as DeptID and DeptName before
 * the activity finishes. The "我的部门" button skips the page and returns only the stored user's
 * DeptID. A loading layout covers the page from page start until the page finishes or reports an
 * error.
 */
package com.xy.gl.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择部门
 * @class SelectedSectionActivity
 */
public class SelectedSectionActivity extends BaseActivity
{
	/** 加载部门列表 */
	private LinearLayout m_llLoading;
	/** 部门列表视图 */
	private WebView m_wbSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_stru);
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{
		setBackIcon();
		setTitle("组织架构");
		setRightTitle("我的部门").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoModel userInfo = UserUtils.getInstance().getUserInfo(SelectedSectionActivity.this);
				// Without user info or a department id the page stays open and only a toast is
				// shown.
				if (null != userInfo && ! TextUtils.isEmpty(userInfo.getDeptID())) {
					Intent intent = getIntent();
					intent.putExtra("DeptID", userInfo.getDeptID());
					SelectedSectionActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					toast("暂未指定部门，尝试重新登录");
				}
			}
		});
		
		m_llLoading = (LinearLayout) findViewById(R.id.wv_selected_loading);
		
		m_wbSelected = (WebView) findViewById(R.id.wb_selected_stru);
		// Caching is off, so each visit fetches the chart again.
		m_wbSelected.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_wbSelected.getSettings().setBuiltInZoomControls(true);
		m_wbSelected.setWebChromeClient(new WebChromeClient());
		m_wbSelected.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				m_llLoading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				m_llLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The loading layout is hidden on error too; otherwise it would stay over the
				// failed page.
				m_llLoading.setVisibility(View.GONE);
			}
		});
		// 设置默认编码
		m_wbSelected.getSettings().setDefaultTextEncodingName("utf-8");
		// 设置支持js
		m_wbSelected.getSettings().setJavaScriptEnabled(true);
		// 向js暴露JAVA类
		m_wbSelected.addJavascriptInterface(this,"contact");
		// 获取部门URL
		String url = String.format(com.xy.gl.http.URLConstants.getWebUrl() + "/organization/index.html?UserId=%s", UserUtils.getInstance().userLoginId(this));
		if ( ! TextUtils.isEmpty(url))
		{
			// 加载URL
			m_wbSelected.loadUrl(url);
		}
	}

	/**
	 * WebView选择部门后回调
	 * @param data 回调数据
     */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void organization(String data)
	{
		// An empty string gets a toast and sets no result.
		if (TextUtils.isEmpty(data))
		{
			toast("不存在当前部门");
		}
		else
		{
			try
			{
				// getString throws JSONException if ID or Name is missing; the exception is logged
				// and the page stays open without a result.
				JSONObject jsonObject = new JSONObject(data);
				
				String deptId = jsonObject.getString("ID");
				String deptName = jsonObject.getString("Name");
				
				Intent intent = getIntent();
				intent.putExtra("DeptID", deptId);
				intent.putExtra("DeptName", deptName);
				setResult(RESULT_OK, intent);

				finish();
			}
			catch (JSONException e)
			{
				Log.e("SelectedSectionActivity", "organization()异常：" + e.getMessage());
			}
		}
	}
}
