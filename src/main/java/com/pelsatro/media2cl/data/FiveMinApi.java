package com.pelsatro.media2cl.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelsatro.media2cl.model.Video;

/**
 * 5-min.com API wrapper
 */
public class FiveMinApi extends VideoApi {

    // feed session id used to fetch the videos
    private static String sessionId = null;

    // 5min sessionId to allow for API calls
    public static void setSessionId(String sessId) {
        sessionId = sessId;
    }

    protected FiveMinApi(String url) {
        super(url);

        // setSessionId must be called before any instance is created through VideoApi.create.
        if (sessionId == null) {
            throw new RuntimeException(getClass().getName() + " is not initialized");
        }
    }

    @Override
    protected String buildUrl() {
        String url = getUrl();
        // A "?" is added only when missing; the following "&" then yields "?&sid=", which query
        // parsers accept.
        url += (getUrl().indexOf("?") == -1 ? "?" : "");
        url += "&sid=" + sessionId; // 5min sessionId
        url += "&num_of_videos=" + getPageSize(); // page size
        // The loaded count travels as text so YouTubeApi can reuse the same accessor for its page
        // token.
        int offset = Integer.parseInt(getLoadedCountText());
        if (offset > 0) {
            // the API pages by page number, so the offset is turned into the next page
            int page = (int) (Math.ceil((double) offset / (double) getPageSize())) + 1;
            url += "&page=" + page;
        }
        if (getOrder() != null) {
            url += "&sort=" + getOrder();
        }

        return url;
    }

    @Override
    protected ArrayList<Video> parseResponse(String result) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            // initialize the json array
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Video video = Video.fromFiveMinJson(object);
                videos.add(video);
            }
        } catch (JSONException e) {
            // a malformed response yields the videos parsed so far
        }
        return videos;
    }
}
