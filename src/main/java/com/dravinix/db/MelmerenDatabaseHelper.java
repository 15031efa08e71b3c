/*
 * Creates and versions the SQLite file behind MelmerenDatabase: onCreate builds the table on first
 * open, and an upgrade throws the table away and starts over.
 */
package com.dravinix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MelmerenDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "melmeren";
    /**
     * Raising this number makes the next open call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
            "create table melmeren (_id integer primary key autoincrement, jsonstr text not null, updatedate text not null, userid text not null, userpass text not null);";

    public MelmerenDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersoion) {
        // Drops the table with every stored row and recreates it empty, whatever the old version
        // was.
        Log.w(MelmerenDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersoion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS melmeren");
        onCreate(db);
    }

}
