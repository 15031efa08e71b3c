/*
 * Wraps one SQLite table whose rows hold a JSON string, an update date, a user id and a password,
 * with insert, update, delete and lookup by row id. Constructing it opens the database and records
 * the object as the static instance that getInstance returns; before any construction getInstance
 * returns null, and afterwards the most recent one.
 */
package com.dravinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MelmerenDatabase {

    public static final String KEY_JSONSTR = "jsonstr";
    public static final String KEY_UPDATEDATE = "updatedate";
    public static final String KEY_USERID = "userid";
    public static final String KEY_USERPASS = "userpass";
    public static final String KEY_ROWID = "_id";
    private static MelmerenDatabase cdb = null;
    private Context context;
    private SQLiteDatabase database;
    private MelmerenDatabaseHelper dbHelper;
    private static final String DATABASE_TABLE = "melmeren";

    public MelmerenDatabase(Context ctx) {
        this.context = ctx;
        cdb = this;
        open();
    }
    
    public static MelmerenDatabase getInstance() {
    	return cdb;
    }
    /**
     * getWritableDatabase creates the table through the helper's onCreate if the database file
     * does not exist yet.
     */
    private MelmerenDatabase open() throws SQLException {
        dbHelper = new MelmerenDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database; later calls on this object would use the closed database.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new _id, or -1 when the insert fails, for example when any argument is null
     * against the not-null columns.
     */
    public long createRow(String jsonstr, String updatedate, String userid, String userpass) {
        ContentValues initialValues = createContentValues(jsonstr, updatedate, userid, userpass);
        return database.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * The long row id is spliced into the where clause; true means at least one row changed, and
     * false means no row had that id.
     */
    public boolean updateRow(long rowId, String jsonstr, String updatedate, String userid, String userpass) {
        ContentValues updateValues = createContentValues(jsonstr, updatedate, userid, userpass);
        return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteRow(long rowId) {
        return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Returns every row in no set order; the caller owns the cursor and must close it.
     */
    public Cursor fetchAllRow() {
        return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_JSONSTR, KEY_UPDATEDATE, KEY_USERID, KEY_USERPASS }, null, null, null,
                null, null);
    }

    /**
     * When no row matches, moveToFirst leaves the cursor empty, so callers should check getCount
     * before reading columns.
     */
    public Cursor fetchRow(long rowId) throws SQLException {
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_JSONSTR, KEY_UPDATEDATE, KEY_USERID, KEY_USERPASS }, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    private ContentValues createContentValues(String jsonstr, String updatedate, String userid, String userpass) {
        ContentValues values = new ContentValues();
        values.put(KEY_JSONSTR, jsonstr);
        values.put(KEY_UPDATEDATE, updatedate);
        values.put(KEY_USERID, userid);
        values.put(KEY_USERPASS, userpass);
        return values;
    }
    
    
}
