/*
 * Static checks and masks for user input. A null argument counts as empty or invalid, or is
 * returned unchanged, instead of throwing.
 */
package com.xy.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class StringUtils {

    /** 控件内容去掉首尾空白后是否为空 */
    public static boolean IsEmpty(TextView view) {
        return view == null || TextUtils.isEmpty(view.getText().toString().trim());
    }

    /** 密码: 6-16 位数字或字母 */
    public static boolean IsPwd(String pwd) {
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,16}");
    }

    /** 是否全是数字 */
    public static boolean isNumeric(String str) {
        // matches needs the whole string to be digits, so an empty string gives false.
        return str != null && str.matches("[0-9]+");
    }

    /** 手机号中间四位打码: 13812345678 -> 138****5678 */
    public static String jiaMIPhone(String phone) {
        // Strings shorter than 7 characters come back unmasked. From 7 to 10 characters the kept
        // tail is shorter, for example 1234567 becomes 123****.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 邮箱用户名打码: abcdef@x.com -> ab****@x.com */
    public static String jiaMIEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        // With no @ (index -1) or with @ as the first character (index 0), the address is left
        // unmasked.
        if (at < 1) {
            return email;
        }
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }
}
