/*
 * Opens the app database xyygl.db at schema version 1 and creates the offline table through
 * OffLineFileListHelper on first creation.
 */
package com.xy.gl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xy.utils.Utils;

public class XYYDatabaseHelper extends SQLiteOpenHelper {

    public XYYDatabaseHelper(Context context) {
        super(context, "xyygl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The existence check keeps createOffLineTable's drop from running against an offline
        // table that is already present.
        if (!Utils.tableIsExist(db, "offline")) {
            OffLineFileListHelper.getInstance().createOffLineTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
