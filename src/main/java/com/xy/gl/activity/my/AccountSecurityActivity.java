/*
 * Account security screen with two actions: opening the password change screen and logging out.
 * One shared clickListener branches on view id. Logout clears the login through UserUtils, brings
 * MainActivity to the front with a marker action, and closes this screen.
 */
package com.xy.gl.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;

public class AccountSecurityActivity extends BaseActivity {

	private RelativeLayout m_RecomposePsd;
	
	private TextView m_SecurityEixt;
	
	private TextImageView m_tivAboutMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		initView();
		initData();
	}

	private void initView() {
		setBackIcon();
		setTitle(getStr(R.string.my_account_security));
		
		m_tivAboutMore = (TextImageView) findViewById(R.id.setting_about_more);
		// fontFace comes from BaseActivity, so this view's text uses that typeface.
		m_tivAboutMore.setTypeface(fontFace);
		
		m_RecomposePsd = (RelativeLayout) findViewById(R.id.rl_recompose_psd);
		
		
		m_SecurityEixt = (TextView) findViewById(R.id.account_security_tv_exit);
		// Both views share one listener, which dispatches by view id.
		m_RecomposePsd.setOnClickListener(clickListener);
		m_SecurityEixt.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_security_tv_exit:
				outLogin();
				break;
			case R.id.rl_recompose_psd:
				Intent i = new Intent(AccountSecurityActivity.this , ChangePsdActivity.class);
				startActivityForResult(i, 126);
				break;

			default:
				break;
			}
		}
	};
	
	private void outLogin() {
		UserUtils.getInstance().outLogin(this);
		Intent i = new Intent(AccountSecurityActivity.this,
				MainActivity.class);
		// The action string marks the intent as coming from this screen.
		i.setAction("AccountSecurityActivity");
		// CLEAR_TOP together with SINGLE_TOP removes activities above an existing MainActivity and
		// hands it this intent through onNewIntent, instead of creating a new instance.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
	
	private void initData() {

	}
}
