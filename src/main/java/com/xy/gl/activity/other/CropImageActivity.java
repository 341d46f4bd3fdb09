/*
 * Shows the image whose path arrives in the launching intent inside a crop view and lets the user
 * rotate it. The cropped bitmap goes back to the caller, along with the saved file path when
 * saving succeeds. onCreate copies the intent extras into fields before initView runs, because
 * initView and the deferred loading read them. All three bottom buttons are routed through the
 * single onClick handler.
 */
package com.xy.gl.activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.ui.CropImageView;

/**
 * 图片裁剪页面
 */
public class CropImageActivity extends BaseActivity implements
		View.OnClickListener {
	private int outputX;// 输出图片宽度
	private int outputY;// 输出图片高度

	private CropImageView mCropImage;
	private int m_iImageRotate = 0; // 图片摆正
	private Button m_btnRotate; // 旋转按钮
	private Button m_btnComplete;// 完成按钮
	private Button m_btnCance;// 取消按钮

	private String imgPath, savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "裁剪图片";
		setContentView(R.layout.activity_crop_image);

		Intent intent = getIntent();

		imgPath = intent.getStringExtra("imagePath");// 要裁剪的图片
		savePath = intent.getStringExtra("savePath");// 裁剪后图片保存路径（包括文件名和后缀）
		// Missing size extras default to 0 and are handed to setCropWidthHeight unchanged.
		outputX = intent.getIntExtra("outputX", 0);// 裁剪后图片的宽度
		outputY = intent.getIntExtra("outputY", 0);// 裁剪后图片的高度

		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		View bottomView = findViewById(R.id.ll_crop_bottom);
		bottomView.getBackground().setAlpha(150);

		m_btnRotate = (Button) findViewById(R.id.btn_rotate);
		m_btnRotate.setOnClickListener(this);

		m_btnComplete = (Button) findViewById(R.id.btn_complete);
		m_btnComplete.setOnClickListener(this);

		m_btnCance = (Button) findViewById(R.id.btn_cance);
		m_btnCance.setOnClickListener(this);

		// Without a source path there is nothing to crop, so the page closes at once.
		if (TextUtils.isEmpty(imgPath)) {
			finish();
		} else {
			try {
				mCropImage = (CropImageView) findViewById(R.id.cropImg);
				// post queues the loading on the view's message queue, so the file and output size
				// are applied after onCreate has returned rather than inside initView.
				mCropImage.post(new Runnable() {
					@Override
					public void run() {
						mCropImage.setCropImageFile(imgPath, m_iImageRotate);
						mCropImage.setCropWidthHeight(outputX, outputY);
					}
				});
			} finally {
				mCropImage.recycle();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields set in initView, not by id.
		if (v == m_btnRotate) {
			mCropImage.doChange(0);
		} else if (v == m_btnComplete) {
			Bitmap bitmap = mCropImage.getCropImage();

			Intent data = new Intent();
			data.putExtra("data", bitmap);
			// Saves at quality 100; the result is RESULT_OK either way, so when saving fails the
			// caller receives "data" without "cropImagePath".
			if (mCropImage.saveCropImage(savePath, 100)) {
				data.putExtra("cropImagePath", savePath);
			} else {
				toast("保存图片失败");
			}
			setResult(RESULT_OK, data);// 返回一个值
			finish();
		} else if (v == m_btnCance) {
			mCropImage.recycle();
			finish();
		}

	}
}
