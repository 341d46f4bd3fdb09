package com.xy.gl.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

/**
 * Base of the plain screens: the icon font, the page name and the title bar of layout title_bar,
 * which the subclass's layout includes.
 */
public class BaseActivity extends Activity {

    /** The app's icon font (assets/fonts/CrmFonts.ttf). */
    protected Typeface fontFace;
    /** The page's name, set by the subclass. */
    protected String mPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontFace = CRMUtils.getFontFace();
    }

    /** Shows the title bar's back control; a tap calls onBackPressed. */
    public TextImageView setBackIcon() {
        return TitleBar.setBackIcon(this, fontFace);
    }

    /** Sets the title bar's text and returns its view. */
    public TextView setTitle(String title) {
        return TitleBar.setTitle(this, title);
    }

    /** Shows the title bar's right button (id tiv_title_bar_right) with plain text. */
    public TextImageView setRightTitle(String text) {
        return TitleBar.setRightTitle(this, text, Typeface.DEFAULT);
    }

    /** Shows the title bar's right button (id tiv_title_bar_right) with a glyph of the icon font. */
    public TextImageView getRightTitleFontType(String glyph) {
        return TitleBar.setRightTitle(this, glyph, fontFace);
    }

    public String getStr(int resId) {
        return getResources().getString(resId);
    }

    /** The field's text without leading and trailing blanks. */
    public String getStr(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Starts another app's screen (a browser, a viewer); says so when no app can show it. */
    public void startOtherApp(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("没有可以打开该链接的应用");
        }
    }
}
