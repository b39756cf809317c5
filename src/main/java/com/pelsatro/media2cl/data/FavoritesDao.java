package com.pelsatro.media2cl.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelsatro.media2cl.db.DatabaseHelper;
import com.pelsatro.media2cl.model.Video;

import java.util.ArrayList;

/**
 * Handles favorite videos operations (add, remove, get favorites and more).
 */
public class FavoritesDao {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public FavoritesDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        // Must run before any other method here, or database stays null and every query throws a
        // NullPointerException.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Add video to favorites.
     */
    public void addFavorite(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getId());
        values.put("video_type", video.getType());
        values.put("video_title", video.getTitle());
        values.put("video_desc", video.getDescription());
        values.put("video_url", video.getUrl());
        values.put("video_thumb", video.getThumbnailUrl());
        // Nothing here checks for an existing row, so adding the same video twice stores it twice
        // unless the table schema rejects it.
        database.insert("favorites", null, values);
    }

    /**
     * Remove video from favorites.
     */
    public void removeFavorite(Video video) {
        this.deleteFavorite(video.getId(), video.getType());
    }

    /**
     * Remove video from favorites by id and type.
     */
    public void deleteFavorite(String videoId, String videoType) {
        // A favorite is identified by id and type together; the same id under another type is a
        // separate row.
        database.delete("favorites",
                "video_id = ? AND video_type = ?",
                new String[]{videoId, videoType});
    }

    /**
     * Gets all favorite videos, limited by offset and number of videos.
     */
    public ArrayList<Video> getFavorites(int offset, int limit) {
        ArrayList<Video> faves = new ArrayList<>();
        // The limit clause is passed as "offset,limit", so offset 20 with limit 10 returns rows 21
        // to 30 in table order.
        Cursor cursor = database.query("favorites", null, null, null,
                null, null, null, offset + "," + limit);

        int vidIdIndex = cursor.getColumnIndex("video_id");
        int vidTypeIndex = cursor.getColumnIndex("video_type");
        int vidTitleIndex = cursor.getColumnIndex("video_title");
        int vidDescIndex = cursor.getColumnIndex("video_desc");
        int vidUrlIndex = cursor.getColumnIndex("video_url");
        int vidThumbIndex = cursor.getColumnIndex("video_thumb");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // The description may be null; any other null column makes toString throw, and
                // the catch below drops that row, so a page can hold fewer than limit videos.
                Video favorite = Video.create(cursor.getString(vidTypeIndex).toString(),
                        cursor.getString(vidIdIndex).toString(),
                        cursor.getString(vidTitleIndex).toString(),
                        cursor.getString(vidDescIndex),
                        cursor.getString(vidUrlIndex).toString(),
                        cursor.getString(vidThumbIndex).toString());
                faves.add(favorite);
            } catch (Exception e) {
                // rows that cannot be read are skipped
            }
            cursor.moveToNext();
        }
        cursor.close();

        return faves;
    }

    /**
     * Check if video is in the favorites list.
     */
    public boolean isFavorite(Video video) {
        return this.hasFavorite(video.getId(), video.getType());
    }

    /**
     * Check if a video with the given id and type is in the favorites list.
     */
    public boolean hasFavorite(String videoId, String videoType) {
        Cursor cursor = database.query("favorites",
                new String[]{"_id"},
                "video_id = ? AND video_type = ?",
                new String[]{videoId, videoType}, null, null, null);
        // Only the _id column is fetched, since only the row count matters.
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return result;
    }
}
