/*
 * Lets the user write a complaint of up to 298 counted characters and send it as request 9203 with
 * the logged-in user's id. A text watcher keeps a remaining-count label and the send button's
 * clickability and color in step with the input, and cuts text that goes over the limit. Leaving
 * through the back icon or the back key asks for confirmation while the trimmed text is not empty.
 * initHttp has to run before the send button is used, since the send click calls workInfoManages;
 * initView calls it as its last step.
 */
package com.xy.gl.activity.home.school;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtEditText;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

/**
 * 投诉的界面
 */
public class ComplainAcivity extends BaseActivity{
    private ExtEditText et_complain_input_text;
    private TextView tv_complain_text_num;
    private TextImageView rightTitle; // 右侧标题栏的发送按钮

    /**
     * Both helpers are created only when still null, so initHttp can run again without building
     * new objects.
     */
    private WorkInfoManages workInfoManages;
    private OnHttpRequestCallback requestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_send_complain);

        initView();
    }

    private void initView() {
        // The back icon and onBackPressed follow the same rule: confirm only when trimmed text
        // remains, so input of only whitespace leaves at once.
        setBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_complain_input_text.getText().toString().trim().length() > 0) {
                    SysAlertDialog.showAlertDialog(ComplainAcivity.this, "温馨提示", "你正在编写投诉内容，是否确定退出?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }, "取消", null);
                } else {
                    finish();
                }
            }
        });
        setTitle("投诉");
        rightTitle = setRightTitle("发送");
        // The xy_main_bg color marks the empty state; the text watcher below switches clickability
        // and color as the counted length moves between zero and non-zero.
        rightTitle.setClickable(false);
        rightTitle.setTextColor(getResources().getColor(R.color.xy_main_bg));
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_complain_input_text.getText().toString().trim();
                // The watcher measures untrimmed text, so content of only spaces can reach this
                // click and is rejected here with a toast instead of being sent.
                if (content != null && content.length() >= 1) {
                    workInfoManages.sendComplain(9203,
                            UserUtils.getInstance().userLoginId(ComplainAcivity.this),content);
                } else {
                    toast("请输入内容");
                }
            }
        });
        et_complain_input_text = (ExtEditText) findViewById(R.id.et_complain_input_text);
        tv_complain_text_num = (TextView) findViewById(R.id.tv_complain_text_num);
        et_complain_input_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 298 minus Utils.calculateWeiboLength of the text, so a
                // counted length of 10 shows 288; an overlong text shows a negative number until
                // afterTextChanged cuts it.
                tv_complain_text_num.setText((298 - Utils.calculateWeiboLength(s)) + "");
                if (Utils.calculateWeiboLength(et_complain_input_text.getText().toString()) > 0) {
                    rightTitle.setClickable(true);
                    rightTitle.setTextColor(getResources().getColor(R.color.xy_little_gray));
                } else {
                    rightTitle.setClickable(false);
                    rightTitle.setTextColor(getResources().getColor(R.color.xy_main_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 298 is cut back by Utils.cutToWeiboLength; that edit changes the
                // field, which runs this watcher again and refreshes the counter.
                if (Utils.calculateWeiboLength(et_complain_input_text.getText().toString()) > 298) {
                    toast("字数超出限制");
                    Utils.cutToWeiboLength(et_complain_input_text, 298, false);
                }
            }
        });
        enableKeyboard();

        initHttp();
    }

    @Override
    public void onBackPressed() {
        if (et_complain_input_text.getText().toString().trim().length() > 0) {
            SysAlertDialog.showAlertDialog(ComplainAcivity.this, "温馨提示", "你正在编写投诉内容，是否确定退出?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            }, "取消", null);
        } else {
            finish();
        }
    }

    /**
     * 弹出系统键盘
     */
    public void enableKeyboard() {
        // 设置可获得焦点
        et_complain_input_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                et_complain_input_text.requestFocus();
            }
        }, 100);
    }

    private void  initHttp(){
        if (requestCallback == null){
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onProgress(int totals, int currents) {

                }

                @Override
                public void onSuccess(int commandId, Object result) {
                    // The result is cast to a String and shown as a toast before the screen
                    // closes.
                    String response = (String)result;
                    toast(response);
                    // InternalComplainActivity reloads its list when it gets this result for
                    // request 133.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int commandId, Object error) {
                    // On failure the screen stays open with the text intact, so the user can press
                    // send again.
                    String message = (String)error;
                    toast(message);
                }
            };
        }
        if (workInfoManages == null){
            workInfoManages = new WorkInfoManages();
        }
        workInfoManages.initlize(this, requestCallback);
    }

}
