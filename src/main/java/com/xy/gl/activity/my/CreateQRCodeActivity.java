/*
 * Shows a QR code. initData makes a square bitmap from a fixed text, sized to 80% of the first
 * value returned by CRMUtils.aspectRatio.
 */
package com.xy.gl.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.util.CRMUtils;
import com.zxing.decoding.CreateQRCode;

/**
 * 
 * @类名称 CreateQRCodeActivity.java
 * @类描述： 生成二维码的界面
 */
public class CreateQRCodeActivity extends BaseActivity {

	private ImageView m_ivCreateQRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_qr_code);
		initView();
		initData();
	}

	/**
	 * 
	 * @方法名称 initView
	 * @功能描述 初始化View
	 * @返回类型 void
	 */
	private void initView() {
		setBackIcon();
		setTitle(getStr(R.string.my_qr_code));
		m_ivCreateQRCode = (ImageView) findViewById(R.id.iv_create_qr_code);
	}

	/**
	 * 
	 * @方法名称 initData
	 * @功能描述 初始化数据
	 * @返回类型 void
	 */
	private void initData() {
		// Example: a first value of 1080 gives 864 after the int cast, and that size is used for
		// both width and height.
		int qrWidth = (int) (CRMUtils.aspectRatio(this)[0]*0.8f);
		
		Bitmap bitmap = new CreateQRCode(this).createQRImage("用户信息", qrWidth, qrWidth);
		m_ivCreateQRCode.setImageBitmap(bitmap);
	}

}
