/*
 * A Dialog built in code with a text line above a horizontal ProgressBar; setMessage, setMax and
 * setProgress forward to those two views.
 */
package com.xy.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框: 一行提示文字和一个横向进度条(代码构建, 不用布局文件)
 */
public class ExtProgressDialog extends Dialog {
    private final TextView mMessage;
    private final ProgressBar mProgress;

    public ExtProgressDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView adds content, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp is converted to pixels for the device density and used as padding on all four
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(context);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(mMessage);
        // The bar spans the dialog width; its max is the ProgressBar default of 100 until setMax
        // changes it.
        layout.addView(mProgress, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setMax(int max) {
        mProgress.setMax(max);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }
}
