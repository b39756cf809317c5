package com.pelsatro.media2cl.model;

import org.json.JSONObject;

/**
 * A YouTube video, whose statistics are fetched after the page that lists it.
 */
public class VideoWithStats extends Video {

    /**
     * Null until setStatistics is called; writeToParcel does not write it.
     */
    private JSONObject statistics = null;

    protected VideoWithStats(String type, String id, String title, String description, String url, String thumbnailUrl) {
        super(type, id, title, description, url, thumbnailUrl);
    }

    public void setStatistics(JSONObject statistics) {
        this.statistics = statistics;
    }
}
