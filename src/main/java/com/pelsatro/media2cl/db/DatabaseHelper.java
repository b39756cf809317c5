/*
 * Opens the SQLite file favorites.db at schema version 1 and creates its single favorites table
 * the first time the database is opened. Each row is one saved video with an autoincrement _id.
 */
package com.pelsatro.media2cl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the database of favorite videos that FavoritesDao reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    /**
     * Raising this number calls onUpgrade, which leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only video_id and video_type must be non-null. Title, description, URL and thumbnail may
        // be stored as null.
        db.execSQL("CREATE TABLE favorites ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_id TEXT NOT NULL, "
                + "video_type TEXT NOT NULL, "
                + "video_title TEXT, "
                + "video_desc TEXT, "
                + "video_url TEXT, "
                + "video_thumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // there is only the first version
    }
}
