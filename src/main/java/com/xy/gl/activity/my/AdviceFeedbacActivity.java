/*
 * Feedback form. The send button in the title bar stays disabled until the field has text. A text
 * watcher keeps a remaining-count label and cuts input longer than 198. Send submits the text with
 * the login id under request id 9002. initHttpData runs at the end of initView and binds one
 * callback: success for 9002 toasts the server's message and closes the screen, and any failure
 * toasts the error.
 */
package com.xy.gl.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtEditText;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

/**
 * 意见反馈
 */
public class AdviceFeedbacActivity extends BaseActivity {

	private TextImageView m_btnTitleBarSubmit;
	private ExtEditText m_etFeedbackContent;
	private TextView m_tvFeedbackTextMaxNum;

	private UserInfoManages userInfoManages;
	private OnHttpRequestCallback httpRequestCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_feedback);
		initView();
	}

	public void initView() {
		setBackIcon();
		setTitle(getStr(R.string.software_setting_advice_feedback));
		
		m_btnTitleBarSubmit = setRightTitle("发送");
		m_btnTitleBarSubmit.setEnabled(false);
		m_etFeedbackContent = (ExtEditText) findViewById(R.id.et_feedback_content);
		m_tvFeedbackTextMaxNum = (TextView) findViewById(R.id.tv_feedback_text_max_num);
		m_btnTitleBarSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strContent = getStr(m_etFeedbackContent);
				// Empty text is refused with a toast, and focus returns to the field so the user
				// can type.
				if (!TextUtils.isEmpty(strContent) && !"".equals(strContent)) {
					userInfoManages.submitFeedback(9002, UserUtils.getInstance().userLoginId(AdviceFeedbacActivity.this), strContent);
				} else {
					toast("请输入反馈信息");
					m_etFeedbackContent.requestFocus();
				}
			}
		});

		m_etFeedbackContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The label shows 198 minus the length from calculateWeiboLength. For example, a
				// measured 50 shows 148, and over-limit text shows a negative number.
				m_tvFeedbackTextMaxNum.setText("" + (198 - Utils.calculateWeiboLength(s)));
				if(Utils.calculateWeiboLength(s) > 198){
					toast("字数超出限制");
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the raw length, so any character, including a space, enables the button.
				m_btnTitleBarSubmit.setEnabled(s.length() > 0);
				// Text over the limit goes to cutToWeiboLength with 198. The early return in
				// onTextChanged only follows its toast and does not shorten anything.
				if (Utils.calculateWeiboLength(s) > 198) {
					Utils.cutToWeiboLength(m_etFeedbackContent, 198, false);
				}
			}
		});
		initHttpData();
	}

	/**
	 * 初始化联网请求监听
	 */
	private void initHttpData() {
		// The callback and manager are created only once, but initlize runs on every call to bind
		// them to this activity.
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {
				@Override
				public void onProgress(int rate, int countSize) {
				}

				@Override
				public void onSuccess(final int requestId, Object object) {
					SysAlertDialog.cancelLoadingDialog();
					switch (requestId) {
					case 9002:
						// For 9002 the returned object is shown through toString, and then the
						// form closes.
						toast(object.toString());
						finish();
						break;
					}
				}

				@Override
				public void onFailure(int requestID, Object error) {
					SysAlertDialog.cancelLoadingDialog();
					toast(error.toString());
				}
			};
		}
		if (userInfoManages == null) {
			userInfoManages = new UserInfoManages();
		}
		userInfoManages.initlize(this, httpRequestCallback);
	}
}
