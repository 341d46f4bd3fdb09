/*
 * Builds its whole layout in code in onCreate: a title, a multi-line edit field prefilled with the
 * text given, and cancel and confirm buttons. setTitle and setHint may be called before or after
 * onCreate, because the values are stored and applied once the views exist. The keyboard is
 * requested when the dialog is created and hidden in dismiss, so both buttons close it.
 */
package com.xy.gl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;

/**
 * 公共输入框：标题、输入框（带初始文字）、取消和确定。确定把输入框交给监听者后关闭，取消走
 * OnCancelListener。
 */
public class PublicInputBoxDialog extends Dialog {
    private Context mContext;
    private String mText;
    private CharSequence mTitle;
    private String mHint;
    private OnPublicInputBoxClickListener m_listener;
    private TextView m_tvTitle;
    private EditText m_etContent;

    public PublicInputBoxDialog(Context context, String text, OnPublicInputBoxClickListener listener,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.dialog);
        mContext = context;
        mText = text;
        m_listener = listener;
        // This listener runs for the cancel button and for any other cancel of the dialog, such as
        // the back key.
        setOnCancelListener(cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp of padding in pixels, e.g. 48 px at density 3.
        int pad = dip(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        m_tvTitle = new TextView(mContext);
        m_tvTitle.setTextColor(0xFF333333);
        m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        m_tvTitle.setPadding(0, 0, 0, pad / 2);
        root.addView(m_tvTitle);

        m_etContent = new EditText(mContext);
        m_etContent.setMinLines(3);
        m_etContent.setGravity(Gravity.TOP | Gravity.LEFT);
        m_etContent.setTextColor(0xFF333333);
        m_etContent.setHintTextColor(0xFF999999);
        if (!TextUtils.isEmpty(mText)) {
            m_etContent.setText(mText);
            // Puts the cursor at the end of the prefilled text.
            m_etContent.setSelection(mText.length());
        }
        root.addView(m_etContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.RIGHT);
        Button btnCancel = new Button(mContext);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button btnOk = new Button(mContext);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_listener != null) {
                    // The listener receives the field itself, not its text, and runs before
                    // dismiss, so it can still read the input. The dialog closes whatever the
                    // listener does.
                    m_listener.inputTextContent(m_etContent);
                }
                dismiss();
            }
        });
        buttons.addView(btnCancel);
        buttons.addView(btnOk);
        root.addView(buttons);
        setContentView(root);

        // Applies a title and hint that were set before onCreate, when the views did not exist
        // yet.
        applyTitleAndHint();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is 90% of the screen width, e.g. 1080 px gives 972.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        lp.gravity = Gravity.CENTER;
        // Asks for the keyboard to show with the window; enableKeyboard then gives the field
        // focus.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        onWindowAttributesChanged(lp);
        enableKeyboard();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        applyTitleAndHint();
    }

    public void setHint(String hint) {
        mHint = hint;
        applyTitleAndHint();
    }

    private void applyTitleAndHint() {
        // Before onCreate the views are null, so the values are only stored until onCreate applies
        // them.
        if (m_tvTitle == null) {
            return;
        }
        m_tvTitle.setText(mTitle);
        // A null or empty title hides the title row.
        m_tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        m_etContent.setHint(mHint);
    }

    /**
     * 弹出软键盘并让输入框获得焦点
     */
    public void enableKeyboard() {
        if (m_etContent == null) {
            return;
        }
        // Posted so that focus and the keyboard request run after the field is attached to the
        // window.
        m_etContent.post(new Runnable() {
            @Override
            public void run() {
                m_etContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(m_etContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the field's window token before the window goes. This step is
        // skipped if the dialog was never created.
        if (m_etContent != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_etContent.getWindowToken(), 0);
        }
        super.dismiss();
    }

    private int dip(float dp) {
        // Adds 0.5 before truncating, so the value rounds to the nearest pixel, e.g. 16 dp at
        // density 1.5 gives 24.5, which becomes 24.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnPublicInputBoxClickListener {
        void inputTextContent(EditText editText);
    }
}
