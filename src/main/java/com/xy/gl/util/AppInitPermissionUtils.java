package com.xy.gl.util;

import com.xy.gl.app.MyAppApplication;
import com.xy.utils.Utils;

/**
 * The start-up work that needs the storage permission: the launch screens call init once it is
 * granted. It sets up the app's folders (PathUtils) and log file, and clears old cache files.
 */
public class AppInitPermissionUtils {

    /** The name of the app's folder on the device's storage. */
    private static final String APP_DIR_NAME = "xygl";

    private static AppInitPermissionUtils m_instance;

    public static AppInitPermissionUtils getInstance() {
        if (m_instance == null) {
            m_instance = new AppInitPermissionUtils();
        }
        return m_instance;
    }

    public void init() {
        Utils.initialize(MyAppApplication.getInstance(), APP_DIR_NAME);
    }
}
