package com.xy.gl.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.xy.gl.app.MyAppApplication;
import com.xy.net.HttpResponseHandler;
import com.xy.net.MD5;
import com.xy.net.NameValuePair;
import com.xy.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens and the request managers: the request envelope, the check of an
 * answer, the icon font, the screen size and the text conversions.
 */
public class CRMUtils {

    /** The icon font of the title bars and icons. */
    private static final String FONT_PATH = "fonts/CrmFonts.ttf";

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    private static Typeface m_fontFace;

    private CRMUtils() {
    }

    /**
     * The form fields of a request to the back end, in the order the server reads them: MsgID,
     * SourceCode, AppVersion, Action, Timestamp (index 4), APPType, Param, SignTimeType. A null
     * param is sent as an empty object. Returns null, after telling the handler, when the app's
     * version can't be read.
     */
    public static List<NameValuePair> getHttpMD5JM(HttpResponseHandler handler, int action, JSONObject param) {
        Context context = MyAppApplication.getInstance();
        String appVersion = context == null ? "" : Utils.getVersionName(context);
        if (TextUtils.isEmpty(appVersion)) {
            if (handler != null) {
                handler.onError(-1, "获取版本信息失败");
            }
            return null;
        }
        String actionID = String.valueOf(action);
        String sourceCode = "201";
        String timestamp = String.valueOf(System.currentTimeMillis());

        // The signature: the first 20 characters move to the end, then MD5.
        String signTimeType = actionID + appVersion + sourceCode + timestamp;
        signTimeType = MD5.getMD5(signTimeType.substring(20) + signTimeType.substring(0, 20));

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new NameValuePair("MsgID", "appid0000000"));
        nameValuePairs.add(new NameValuePair("SourceCode", sourceCode));
        nameValuePairs.add(new NameValuePair("AppVersion", appVersion));
        nameValuePairs.add(new NameValuePair("Action", actionID));
        nameValuePairs.add(new NameValuePair("Timestamp", timestamp));
        nameValuePairs.add(new NameValuePair("APPType", String.valueOf(100)));
        nameValuePairs.add(new NameValuePair("Param", param == null ? "{}" : param.toString()));
        nameValuePairs.add(new NameValuePair("SignTimeType", signTimeType));
        return nameValuePairs;
    }

    /**
     * True for an answer envelope with a numeric Code, whatever the code; the caller branches on
     * it. Otherwise the handler, if any, gets the error, and the answer is dropped.
     */
    public static boolean checkHttpBackParam(HttpResponseHandler handler, JSONObject json) {
        if (json != null && json.has("Code")) {
            try {
                json.getInt("Code");
                return true;
            } catch (Exception e) {
                // not a number: handled below
            }
        }
        if (handler != null) {
            handler.onError(-1, "服务器返回数据异常");
        }
        return false;
    }

    /** The app's icon font, loaded once from assets/fonts/CrmFonts.ttf. */
    public static Typeface getFontFace() {
        if (m_fontFace == null) {
            m_fontFace = Typeface.createFromAsset(MyAppApplication.getInstance().getAssets(), FONT_PATH);
        }
        return m_fontFace;
    }

    /** The screen's width [0] and height [1] in pixels. */
    public static float[] aspectRatio(Context context) {
        return ScreenUtils.aspectRatio(context);
    }

    /**
     * Replaces each emoji with \\uXXXX escapes of its UTF-16 units, so the server stores plain
     * text; unicode2String turns them back.
     */
    public static String filterEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (isEmojiChar(c)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isEmojiChar(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }

    /** Turns \\uXXXX escapes back into their characters. */
    public static String unicode2String(String str) {
        if (str == null) {
            return "";
        }
        Matcher m = UNICODE_ESCAPE.matcher(str);
        StringBuffer sb = new StringBuffer(str.length());
        while (m.find()) {
            char c = (char) Integer.parseInt(m.group(1), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The text with every occurrence of key drawn in the given colour. */
    public static SpannableStringBuilder getSpannableStringBuilder(String text, String key, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return builder;
        }
        int start = text.indexOf(key);
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, start + key.length());
        }
        return builder;
    }
}
