package com.xy.gl.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.view.TextImageView;

/**
 * The title bar (layout title_bar) that BaseActivity and BaseFragmentActivity fill in. The views
 * are looked up at call time, because screens call setContentView after the base onCreate.
 */
final class TitleBar {

    /** The back glyph of the app's icon font. */
    private static final String BACK_ICON = "<";

    private TitleBar() {
    }

    /** Shows the back control; a tap goes through the screen's onBackPressed. */
    static TextImageView setBackIcon(final Activity activity, Typeface fontFace) {
        TextImageView back = (TextImageView) activity.findViewById(R.id.btn_title_bar_left);
        back.setTypeface(fontFace);
        back.setText(BACK_ICON);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        return back;
    }

    static TextView setTitle(Activity activity, String title) {
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_title_name);
        tvTitle.setText(title);
        return tvTitle;
    }

    /** Shows the right button with the given text, in the given typeface. */
    static TextImageView setRightTitle(Activity activity, String text, Typeface typeface) {
        TextImageView right = (TextImageView) activity.findViewById(R.id.tiv_title_bar_right);
        right.setTypeface(typeface);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return right;
    }
}
