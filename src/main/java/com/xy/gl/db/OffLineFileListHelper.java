/*
 * Stores records of downloaded offline files in a SQLite table named offline, keyed by the model's
 * id in the _id_str column, while _id is a row key SQLite assigns. One shared instance is reached
 * through getInstance. initilize must run before insertData, queryAllItem, queryItem or
 * deleteItem, which use the database helper without a null check; clearUp returns early instead.
 * isExistData is shared by inserts and deletes to refuse duplicates and to skip missing rows.
 */
package com.xy.gl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class OffLineFileListHelper {

    private static OffLineFileListHelper m_instance;
    private Context mContext;
    private XYYDatabaseHelper m_dbHelpers;
    /**
     * Column names, used both by createOffLineTable and by every query, so renaming one also
     * changes the schema of newly created tables.
     */
    public final String ID = "_id";
    public final String ID_STR = "_id_str";
    public final String NAME = "_name";
    public final String DATE = "_download_date";
    public final String TYPE = "_type";
    public final String PATH = "_path";

    public static OffLineFileListHelper getInstance(){
        if (m_instance == null) {
            m_instance = new OffLineFileListHelper();
        }
        return m_instance;
    }

    /**
     * Drops and recreates the table, which wipes all rows; XYYDatabaseHelper.onCreate uses it on
     * first creation and clearUp uses it to empty the table. _id INTEGER PRIMARY KEY aliases the
     * rowid, so inserts that omit it get the next row number.
     */
    public void createOffLineTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS offline");
            db.execSQL("CREATE TABLE offline ("
                    + ID + " INTEGER PRIMARY KEY ,"
                    + ID_STR + " INTEGER, "
                    + NAME + " TEXT NOT NULL, "
                    + DATE + " INTEGER,"
                    + TYPE + " TEXT NOT NULL, "
                    + PATH + " TEXT NOT NULL"
                    + ")");
    }

    public void initilize(Context context)  {
        // Only the first call takes effect; later calls keep the first helper and context.
        if (m_dbHelpers != null)  {
            return;
        }
        mContext = context;
        m_dbHelpers = new XYYDatabaseHelper(mContext);
    }



    public synchronized boolean insertData(OffLineFileModel item) {
        SQLiteDatabase db = m_dbHelpers.getWritableDatabase();
        // 查询数据是否已存在，存在则返回
        if (isExistData(item, db)) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put(ID_STR, item.getId());
        v.put(NAME, item.getName());
        v.put(DATE, item.getDownLoadDate());
        v.put(TYPE, item.getType());
        v.put(PATH, item.getPath());
        // insert returns the new row id or -1, so a positive value means the row was written.
        boolean result = db.insert("offline", null, v) > 0;
        db.close();
        return result;
    }

    public synchronized ArrayList<OffLineFileModel> queryAllItem() {
        ArrayList<OffLineFileModel> datas = new ArrayList<>();
        SQLiteDatabase db = m_dbHelpers.getWritableDatabase();
        Cursor cursor = db.query("offline", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OffLineFileModel item = new OffLineFileModel();
                // The model's id comes from _id_str, not the _id row key, matching what insertData
                // wrote. An empty table yields an empty list.
                item.setId(cursor.getInt(cursor.getColumnIndex(ID_STR)));
                item.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                item.setDownLoadDate(cursor.getLong(cursor.getColumnIndex(DATE)));
                item.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                item.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
                datas.add(item);
            }
            cursor.close();
        }
        db.close();
        return datas;
    }

    public OffLineFileModel queryItem(int id) {
        SQLiteDatabase db = m_dbHelpers.getWritableDatabase();
        Cursor cursor = db.query("offline", null, ID_STR + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // moveToLast picks the last matching row if more than one has this id; null is returned
        // when none match.
        if (cursor != null && cursor.moveToLast()) {
            OffLineFileModel item = new OffLineFileModel();
            item.setId(cursor.getInt(cursor.getColumnIndex(ID_STR)));
            item.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            item.setDownLoadDate(cursor.getLong(cursor.getColumnIndex(DATE)));
            item.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
            item.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
            cursor.close();
            return item;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public boolean deleteItem(OffLineFileModel item) {
        SQLiteDatabase db = m_dbHelpers.getWritableDatabase();
        if (!isExistData(item, db)){
            return false;
        }
        // Deletes every row with this id; returns false without deleting when isExistData finds
        // none.
        int result = db.delete("offline", ID_STR + "=?",
                new String[]{String.valueOf(item.getId())});
        db.close();
        return result > 0;
    }


    /**
     * Uses the caller's open database, so it neither opens nor closes one and the caller keeps the
     * same handle afterwards.
     */
    public boolean isExistData(OffLineFileModel item, SQLiteDatabase db){
        Cursor cursor = db.query("offline", null, ID_STR + "=?",
                new String[]{String.valueOf(item.getId())}, null, null, null);
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * 删除离线文件的所有数据以及文件
     */
    public void clearUp() {
        if (m_dbHelpers == null){
            return;
        }
        SQLiteDatabase db = m_dbHelpers.getWritableDatabase();
        Cursor cursor = db.query("offline", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(PATH));
                // Deletes each file recorded in the table; paths whose file is already gone are
                // skipped.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            cursor.close();
        }
        // 清除所有的数据表
        if (Utils.tableIsExist(db, "offline")) {
            createOffLineTable(db);
        }
        db.close();
    }
}
