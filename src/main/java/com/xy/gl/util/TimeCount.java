/*
 * Counts down on a verification-code button. Each tick shows the seconds left and blocks clicks,
 * and when the count finishes the button shows "获取验证码" again and can be clicked.
 */
package com.xy.gl.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.xy.gl.R;

public class TimeCount extends CountDownTimer {
	private TextView btn;

	public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		if(view!=null){
			btn=view;
		}
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		this.cancel();
		btn.setText("获取验证码");
		btn.setClickable(true);
		btn.setBackgroundResource(R.drawable.find_psd_get_verification);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示

		// Integer division truncates, so 59,400 ms remaining shows as 59.
		btn.setText((millisUntilFinished / 1000) + "秒后重新获取");
		btn.setClickable(false);
		btn.setBackgroundResource(R.drawable.find_psd_get_verification);
	}
}
