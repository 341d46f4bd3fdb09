/*
 * One row of the check dialog: its text, fixed at construction, and a checked flag that starts
 * false and changes only through setChecked.
 */
package com.xy.gl.view;

/**
 * 选择对话框（AlertListCheckDialog）中的一项：显示的文字和是否选中
 */
public class CheckedListModel {
    private CharSequence mTextContent;
    private boolean checked = false;

    public CheckedListModel(CharSequence textContent) {
        mTextContent = textContent;
    }

    public CharSequence getmTextContent() {
        return mTextContent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
