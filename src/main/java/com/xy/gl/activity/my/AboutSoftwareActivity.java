/*
 * Shows the about screen. initView sets the back icon and title, fills the version label with a
 * fixed prefix plus the name from Utils.getVersionName, and registers this activity as the website
 * label's click listener. A tap on that label starts OfficialWebsiteActivity.
 */
package com.xy.gl.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.utils.Utils;

public class AboutSoftwareActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * 软件版本号
	 */
	private TextView m_versionName;
	
	/**
	 * 访问官方网址
	 */
	private TextView m_AboutSoftWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_software);
		initView();
	}
	
	private void initView() {
		setBackIcon();
		setTitle(getStr(R.string.software_setting_about_sofware));
		
		m_AboutSoftWeb = (TextView) findViewById(R.id.about_software_official_website);
		m_versionName = (TextView) findViewById(R.id.tv_about_software_version_name);
		
		String versionNum = Utils.getVersionName(this);
		// Example: a version name of 1.2.0 is shown as 管理端V1.2.0.
		m_versionName.setText("管理端V" + versionNum);
		
		m_AboutSoftWeb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_software_official_website:
			Intent i = new Intent(AboutSoftwareActivity.this , OfficialWebsiteActivity.class);
			startActivity(i);
			break;
		}
		
	}

}
