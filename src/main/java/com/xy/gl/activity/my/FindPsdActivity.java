/*
 * Password recovery by SMS code. Requesting a code checks the phone number, starts a 60-second
 * TimeCount on the code button, and sends request 1005. Submitting re-reads every field through
 * fieldAuthentication and sends request 1028 behind a loading dialog. One callback handles both
 * ids: when a code is not sent it resets the countdown with onFinish, and success of 1028 goes to
 * UserUtils.isAnewLogin with code 3. onDestroy cancels the timer.
 */
package com.xy.gl.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.TimeCount;
import com.xy.gl.util.UserUtils;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;

/**
 * 找回密码界面
 */
public class FindPsdActivity extends BaseActivity {

	/**
	 * 手机号
	 */
	private String PhoneNumber = "";

	/**
	 * 验证码
	 */
	private String MSMCode = "";

	/**
	 * 新密码
	 */
	private String NewPassword = "";

	/**
	 * 重新输入密码
	 */
	private String anewPsd = "";

	private EditText m_phone; // 输入手机号
	private EditText m_verify; // 输入验证码
	private EditText m_rePsd; // 重新输入新密码
	private EditText m_anewPsd; // 再次输入密码
	private TextView m_commit; // 提交
	private TextView m_getSmsCode; // 获取验证码
	/**
	 * The countdown runs 60000 ms in 1000 ms ticks and is tied to the code button.
	 */
	private TimeCount time;

	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initHttp();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown once the screen is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		setTitle("找回密码");
		setBackIcon();
		m_phone = (EditText) findViewById(R.id.et_find_user_phone);
		m_verify = (EditText) findViewById(R.id.et_find_user_verification);
		m_rePsd = (EditText) findViewById(R.id.et_find_user_re_psd);
		m_anewPsd = (EditText) findViewById(R.id.et_find_user_anew_psd);
		m_commit = (TextView) findViewById(R.id.tv_find_psd_commit);
		m_getSmsCode = (TextView) findViewById(R.id.tv_get_msm_verfication);
		m_getSmsCode.setOnClickListener(click);
		m_commit.setOnClickListener(click);
		// Created here but started only in getVerificationCode, after the phone check passes.
		time = new TimeCount(60000, 1000, m_getSmsCode);
		m_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence itemStr, int arg1, int arg2, int arg3) {

				// Reads the field directly rather than itemStr; the value is stored here but
				// validated only later.
				PhoneNumber = m_phone.getText().toString();

				// Both branches set the same background, so only clickability depends on whether
				// the field is empty.
				if (PhoneNumber.length() > 0) {
					m_getSmsCode.setClickable(true);
					m_getSmsCode.setBackgroundResource(R.drawable.find_psd_get_verification);
				} else {
					m_getSmsCode.setClickable(false);
					m_getSmsCode.setBackgroundResource(R.drawable.find_psd_get_verification);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_find_psd_commit:
				findPassword();
				break;
			case R.id.tv_get_msm_verfication:
				getVerificationCode();
				break;
			}
		}
	};

	private void getVerificationCode() {
		if (verification()) {
			// The countdown starts before the request, so it runs even if userManages is null. A
			// failed send resets it in the callback.
			time.start();
			if (userManages != null) {
				// Request id 1005 routes the reply to the code branch of the callback.
				userManages.findPsdVerifiCode(1005, PhoneNumber, "");
			}
		}
	}

	private boolean verification() {
		PhoneNumber = getStr(m_phone);
		// Empty input is rejected, and so is any length other than 11. The content itself is not
		// checked, so any 11 characters pass.
		if (TextUtils.isEmpty(PhoneNumber)) {
			toast("请输入手机号");
			m_phone.requestFocus();
			return false;
		} else if (PhoneNumber.length() != 11) {
			toast("手机号码输入不正确，请重新输入");
			m_phone.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 找回密码
	 */
	private void findPassword() {
		if (fieldAuthentication()) {
			if (userManages != null) {
				SysAlertDialog.showLoadingDialog(this, "正在提交，请稍候...");
				userManages.findPsd(1028, PhoneNumber, MSMCode, NewPassword);
			}
		}
	}

	private boolean fieldAuthentication() {
		// This first check covers only the phone and new password fields; the code and
		// confirmation are checked below.
		if (StringUtils.IsEmpty(m_phone) || StringUtils.IsEmpty(m_rePsd)) {
			toast("手机号、密码均不能为空");
			return false;
		} else {
			PhoneNumber = getStr(m_phone);
			MSMCode = getStr(m_verify);
			NewPassword = getStr(m_rePsd);
			anewPsd = getStr(m_anewPsd);
			// Repeats the 11-character rule, since the number may have changed after a code was
			// requested.
			if (TextUtils.isEmpty(PhoneNumber) || PhoneNumber.length() != 11) {
				toast("手机号码输入不正确，请重新输入");
				m_phone.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(MSMCode)) {
				toast("验证码不能为空");
				m_verify.requestFocus();
				return false;
			}
			// The format of the new password is decided by StringUtils.IsPwd alone.
			if (!StringUtils.IsPwd(NewPassword)) {
				toast("密码必须是6-16位数字或字母");
				m_rePsd.requestFocus();
				return false;
			}
			if (!NewPassword.equals(anewPsd)) {
				toast("两次密码输入不一致");
				m_anewPsd.requestFocus();
				return false;
			}
			return true;
		}
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int requestID, Object object) {
					switch (requestID) {
					case 1005:
						// For 1005 the result is cast to Integer, and 1 means sent. Any other
						// value resets the code button through onFinish.
						int findPsdMSM = (Integer) object;
						if (findPsdMSM == 1) {
							toast("验证码已发送");
						} else {
							time.onFinish();
							toast("验证码发送失败");
						}
						break;
					case 1028:
						SysAlertDialog.cancelLoadingDialog();
						UserUtils.getInstance().isAnewLogin(FindPsdActivity.this, 3);
						break;
					}
				}

				@Override
				public void onFailure(int requestID, Object error) {
					// Each failure undoes only what its own request set up: the countdown for 1005
					// and the loading dialog for 1028. The error text is then toasted for every
					// id.
					switch (requestID) {
					case 1005:
						time.onFinish();
						break;
					case 1028:
						SysAlertDialog.cancelLoadingDialog();
						break;
					}
					toast(error.toString());
				}

				@Override
				public void onProgress(int arg0, int arg1) {

				}
			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		userManages.initlize(this, requestCallback);
	}
}
