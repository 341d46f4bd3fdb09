/*
 * Password change form. onCreate runs initHttp before initView, so the manager and callback exist
 * before the submit button can be tapped. A tap runs fieldAuthentication, which stops at the first
 * failing check with a toast and moves focus to that field. Only when every check passes is
 * changePsd sent under request id 1027, behind a loading dialog. Success passes control to
 * UserUtils.isAnewLogin with code 5, and failure toasts the error.
 */
package com.xy.gl.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;

public class ChangePsdActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 提交修改按钮
	 */
	private TextView m_CommitChangePsd;
	
	/**
	 * 输入原密码
	 */
	private EditText m_InOldPsd;
	
	/**
	 * 输入新密码
	 */
	private EditText m_InNewPsd;
	
	/**
	 * 再次输入新密码
	 */
	private EditText m_InAnNewPsd;
	
	
	/**
	 * 原密码
	 */
	private String m_OldPsd;
	
	/**
	 * 新密码
	 */
	private String m_NewPsd;
	
	/**
	 * 再次输入新密码
	 */
	private String m_AnNewPsd;
	
	private UserInfoManages userManages;
	private OnHttpRequestCallback requestCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psd);
		initHttp();
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle(getStr(R.string.account_security_change_psd));
		m_CommitChangePsd = (TextView) findViewById(R.id.commit_change_psd);
		m_InOldPsd = (EditText) findViewById(R.id.change_psd_input_old_psd);
		m_InNewPsd = (EditText) findViewById(R.id.change_psd_input_new_psd);
		m_InAnNewPsd = (EditText) findViewById(R.id.change_psd_annew_input_psd);
		
		m_CommitChangePsd.setOnClickListener(this);
	}

	/**
	 * @作用：字段验证
	 * @备注：验证相关字段格式的正确性和完整性
	 * @return 全部格式正确，则返回true；若有部分数据格式错误，则返回false，并提示错误信息
	 */
	private boolean fieldAuthentication() {
		// The values are kept in fields because onClick passes m_OldPsd and m_NewPsd to
		// changeUserPsd once validation returns true.
		m_OldPsd = getStr(m_InOldPsd);
		m_NewPsd = getStr(m_InNewPsd);
		m_AnNewPsd = getStr(m_InAnNewPsd);
		if (TextUtils.isEmpty(m_OldPsd)) {
			toast("请输入您的旧密码");
			m_InOldPsd.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(m_NewPsd)) {
			toast("新密码不能为空，请输入您的密码");
			m_InNewPsd.requestFocus();
			return false;
		}

		// Only the new password's format is checked; the old one just needs to be non-empty.
		if (!StringUtils.IsPwd(m_NewPsd)) {
			toast("密码必须是6-16位数字或字母");
			m_InNewPsd.requestFocus();
			return false;
		}

		// Runs after the format check, so a mismatched confirmation is reported only once the new
		// password itself is valid.
		if (!m_NewPsd.equals(m_AnNewPsd)) {
			toast("两次密码输入不一致");
			m_InAnNewPsd.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_change_psd:
			if (fieldAuthentication()) {
				changeUserPsd(m_OldPsd, m_NewPsd);
			}
			break;

		default:
			break;
		}
	}
	
	private void changeUserPsd(String oldPsd, String newPsd) {
		// With no manager, no dialog is shown and nothing is sent; initHttp in onCreate sets the
		// manager.
		if (userManages != null) {
			SysAlertDialog.showLoadingDialog(this, "正在提交，请稍候...");
			userManages.changePsd(1027, UserUtils.getInstance().userLoginId(this), oldPsd, newPsd);
		}
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onProgress(int arg0, int arg1) {

				}

				@Override
				public void onSuccess(int arg0, Object arg1) {
					SysAlertDialog.cancelLoadingDialog();
					// The response content is not inspected; the dialog closes before the hand-off
					// with code 5.
					UserUtils.getInstance().isAnewLogin(ChangePsdActivity.this, 5);
				}

				@Override
				public void onFailure(int arg0, Object arg1) {
					SysAlertDialog.cancelLoadingDialog();
					ChangePsdActivity.this.toast(arg1.toString());
				}
			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		userManages.initlize(this, requestCallback);
	}
}
