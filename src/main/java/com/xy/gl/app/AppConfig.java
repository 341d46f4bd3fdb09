package com.xy.gl.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.util.AppInitPermissionUtils;
import com.xy.gl.util.OpenFileUtil;
import com.xy.gl.util.XYSoundHint;

/**
 * The app's settings and login state. The login state, the login history and the crash flag are
 * kept in the SharedPreferences "app_config", so they survive a restart; the rest (keyboard state,
 * download counters, update dot) lasts as long as the process. init must run first at start.
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";

    private static AppConfig m_instance;

    private SharedPreferences m_prefs;

    private boolean m_bKeyState;
    private boolean m_bHaveVersionUpdate;
    private int m_nDownLoadingNum;
    private int m_nDownLoadedNum;

    public static AppConfig getInstance() {
        if (m_instance == null) {
            m_instance = new AppConfig();
        }
        return m_instance;
    }

    /**
     * Loads the stored state and hands the context to the process-wide helpers that need one
     * before any screen uses them.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        m_prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        m_bKeyState = false;
        m_bHaveVersionUpdate = false;
        m_nDownLoadingNum = 0;
        m_nDownLoadedNum = 0;

        XYSoundHint.getInstance().init(app);
        OpenFileUtil.getInstance().initOpenFileUtil(app);
        OffLineFileListHelper.getInstance().initilize(app);
        // the app's folders (PathUtils) need no permission: paths that skip the splash use them too
        AppInitPermissionUtils.getInstance().init();
    }

    private String getString(String key) {
        return m_prefs.getString(key, "");
    }

    private void putString(String key, String value) {
        m_prefs.edit().putString(key, value).apply();
    }

    public String getLoginHashStr() {
        return getString("LoginHashStr");
    }

    public void setLoginHashStr(String loginHashStr) {
        putString("LoginHashStr", loginHashStr);
    }

    public String getUserId() {
        return getString("UserId");
    }

    public void setUserId(String userId) {
        putString("UserId", userId);
    }

    public String getWebToken() {
        return getString("WebToken");
    }

    public void setWebToken(String webToken) {
        putString("WebToken", webToken);
    }

    public String getRongToken() {
        return getString("RongToken");
    }

    public void setRongToken(String rongToken) {
        putString("RongToken", rongToken);
    }

    public void setUserType(int userType) {
        m_prefs.edit().putInt("UserType", userType).apply();
    }

    public String getDevice() {
        return getString("Device");
    }

    public void setDevice(String device) {
        putString("Device", device);
    }

    /** The Timestamp form field of the last login request (1011), in decimal milliseconds. */
    public String getLoginTimestamp() {
        return getString("LoginTimestamp");
    }

    public void setLoginTimestamp(String loginTimestamp) {
        putString("LoginTimestamp", loginTimestamp);
    }

    /** "yyyy-MM-dd HH:mm:ss" of the last login or exit. */
    public String getLoginTime() {
        return getString("LoginTime");
    }

    public void setLoginTime(String loginTime) {
        putString("LoginTime", loginTime);
    }

    /** The phone numbers that logged in, most recent first, joined with commas. */
    public String getLoginNumberJson() {
        return getString("LoginNumberJson");
    }

    public void setLoginNumberJson(String loginNumberJson) {
        putString("LoginNumberJson", loginNumberJson);
    }

    /** Written with commit, because the process is killed right after it is set. */
    public void setCrashHappen(boolean crashHappen) {
        m_prefs.edit().putBoolean("CrashHappen", crashHappen).commit();
    }

    public boolean isHaveVersionUpdate() {
        return m_bHaveVersionUpdate;
    }

    public void setIsHaveVersionUpdate(boolean haveVersionUpdate) {
        m_bHaveVersionUpdate = haveVersionUpdate;
    }

    /** Whether a screen's input box should raise the keyboard again when the screen resumes. */
    public boolean getKeyState() {
        return m_bKeyState;
    }

    public void setKeyState(boolean keyState) {
        m_bKeyState = keyState;
    }

    public int getDownLoadingNum() {
        return m_nDownLoadingNum;
    }

    public void setDownLoadingNum(int downLoadingNum) {
        m_nDownLoadingNum = downLoadingNum;
    }

    public int getDownLoadedNum() {
        return m_nDownLoadedNum;
    }

    public void setDownLoadedNum(int downLoadedNum) {
        m_nDownLoadedNum = downLoadedNum;
    }
}
