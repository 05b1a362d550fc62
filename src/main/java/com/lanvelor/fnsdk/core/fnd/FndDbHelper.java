/*
 * Keeps a single SQLite table in the database file fn_fd.db at version 1, with three text columns
 * keyed by setKey. insertFd writes or replaces one row, and query returns every row as a cursor.
 */
package com.lanvelor.fnsdk.core.fnd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The store behind FnDtProvider: one row a key, with its fallback key and its bound text.
 */
public class FndDbHelper extends SQLiteOpenHelper {

    /**
     * Shared by onCreate, query and insertFd. Renaming it strands rows in an existing database
     * file, because onCreate runs only when the file is first made.
     */
    private static final String TABLE = "fd";

    public FndDbHelper(Context context) {
        super(context, "fn_fd.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // setKey is the primary key, so a key has at most one row; the replace in insertFd depends
        // on this.
        db.execSQL("CREATE TABLE " + TABLE + " (setKey TEXT PRIMARY KEY, fnKeyFallback TEXT, bindText TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every row, unfiltered and unsorted, with the three columns in table order; the
     * caller has to close the cursor.
     */
    public Cursor query(Uri uri) {
        return getReadableDatabase().query(TABLE, new String[]{"setKey", "fnKeyFallback", "bindText"},
                null, null, null, null, null);
    }

    public void insertFd(Uri uri, String setKey, String fnKeyFallback, String bindText) {
        ContentValues values = new ContentValues();
        values.put("setKey", setKey);
        values.put("fnKeyFallback", fnKeyFallback);
        values.put("bindText", bindText);
        // CONFLICT_REPLACE drops the old row with the same setKey first, so a second insert for
        // key "a" keeps only the newer fallback and text.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
