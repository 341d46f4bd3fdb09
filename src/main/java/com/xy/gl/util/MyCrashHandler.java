/*
 * Installs itself, through init, as the process-wide default handler for uncaught exceptions. init
 * must run before any crash, since uncaughtException reads mContext for the files folder and for
 * the exit call. Each crash is logged, written with a time stamp and thread name to the log file,
 * and then the app is ended.
 */
package com.xy.gl.util;

import android.content.Context;
import android.util.Log;

import com.xy.gl.app.MyAppApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles an exception that no code caught: it appends the stack trace to crash.log in the app's
 * files folder and ends the app through MyAppApplication.exitApp.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MyCrashHandler";
    private static final String LOG_NAME = "crash.log";

    private static MyCrashHandler m_instance;

    private Context mContext;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static MyCrashHandler getInstance() {
        if (m_instance == null) {
            m_instance = new MyCrashHandler();
        }
        return m_instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the one passed in, so an Activity given here
        // is not held for the life of the process.
        mContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            // The true argument opens the file for appending, so each crash adds to earlier
            // entries instead of replacing them.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), LOG_NAME), true));
            try {
                writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                        + " " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "crash log not written: " + e);
        }
        MyAppApplication.getInstance().exitApp(mContext, true);
    }
}
