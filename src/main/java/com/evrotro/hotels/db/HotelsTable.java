/*
 * Opens the database with a table-existence check and a close that tolerates null; the lifecycle
 * hooks are left empty.
 */
package com.evrotro.hotels.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a host app's existing database, found under its name in this app's databases folder.
 * Its tables belong to the host, so this helper creates and upgrades nothing.
 */
public class HotelsTable extends SQLiteOpenHelper {

    public HotelsTable(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Also overridden because the default onDowngrade throws, which would stop a database with a
     * higher version from opening.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isTableExist(SQLiteDatabase db, String table) {
        // Looks the name up in sqlite_master as a bound argument, so one row means the table
        // exists and none means it doesn't.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public void closeDatabase(SQLiteDatabase db) {
        // Does nothing for null or an already closed database, so it can be called more than once.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
