/*
 * An immutable video record built from raw fields, from an item of a 5min-style JSON list, or from
 * a YouTube search item. It is passed between screens as a Parcelable. Its type string decides
 * which player activity opens it. writeToParcel and CREATOR must keep the same field order, since
 * the parcel holds six unlabelled strings.
 */
package com.pelsatro.media2cl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelsatro.media2cl.activities.VideoApp_VideoFiveMin;
import com.pelsatro.media2cl.activities.VideoApp_VideoYoutube;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video of one of the feeds. It travels between screens as the "video" extra.
 */
public class Video implements Parcelable {

    public static final String TYPE_FIVE_MIN = "5min";
    public static final String TYPE_YOUTUBE = "youtube";

    private final String type;
    private final String id;
    private final String title;
    private final String description;
    private final String url;
    private final String thumbnailUrl;

    /**
     * Protected so that VideoWithStats can call it. No field is checked, so nulls are kept as
     * given, for example a null description passed to create.
     */
    protected Video(String type, String id, String title, String description, String url, String thumbnailUrl) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public static Video create(String type, String id, String title, String description, String url, String thumbnailUrl) {
        return new Video(type, id, title, description, url, thumbnailUrl);
    }

    /**
     * Reads an item of a 5min-style list.
     */
    public static Video fromFiveMinJson(JSONObject item) throws JSONException {
        // getString throws JSONException when id, title or videoUrl is missing. A missing
        // description or image becomes an empty string through optString.
        return new Video(TYPE_FIVE_MIN, item.getString("id"), item.getString("title"),
                item.optString("description"), item.getString("videoUrl"), item.optString("image"));
    }

    /**
     * Reads an item of a YouTube v3 search answer; the statistics come later.
     */
    public static VideoWithStats fromYouTubeJson(JSONObject item) throws JSONException {
        String id = item.getJSONObject("id").getString("videoId");
        JSONObject snippet = item.getJSONObject("snippet");
        JSONObject thumbnail = snippet.getJSONObject("thumbnails").optJSONObject("high");
        return new VideoWithStats(TYPE_YOUTUBE, id, snippet.getString("title"), snippet.optString("description"),
                "https://www.youtube.com/watch?v=" + id, thumbnail == null ? "" : thumbnail.optString("url"));
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public String getThumbnailUrl() { return thumbnailUrl; }

    // a video has one thumbnail, whatever size is asked for
    public String getThumbnailUrl(int width, int height) { return thumbnailUrl; }

    /**
     * The player screen for this video.
     */
    public Class<?> getActivityClass() {
        // Only the exact string youtube selects the YouTube player. Every other type, including
        // null, opens the 5min player.
        return TYPE_YOUTUBE.equals(type) ? VideoApp_VideoYoutube.class : VideoApp_VideoFiveMin.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: type, id, title, description, url, thumbnail.
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the six reads fill the constructor in the
            // order writeToParcel wrote them.
            return new Video(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
