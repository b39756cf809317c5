package com.pelsatro.media2cl.data;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelsatro.media2cl.model.Video;
import com.pelsatro.media2cl.model.VideoWithStats;

/**
 * YouTube API wrapper using API v3.
 */
public class YouTubeApi extends VideoApi {

    // YouTube Data API key
    private static String apiKey = null;

    // videos of the last loaded page, whose statistics are fetched separately
    private ArrayList<VideoWithStats> statsVideos;

    /**
     * When finished loading a page of videos, the next page's token is stored here.
     * This is used to make a URL for next paged fetches.
     */
    private String nextPageToken = null;

    // listener notified once the statistics have been merged
    private VideoApi.ResultListener statsListener = null;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    protected YouTubeApi(String url) {
        super(url);

        if (apiKey == null) {
            throw new RuntimeException(getClass().getName() + " is not initialized");
        }
    }

    @Override
    public String getLoadedCountText() {
        // Reports the page token in place of a count; "0" means no token yet, matching the base
        // default.
        return (nextPageToken == null ? "0" : nextPageToken);
    }

    @Override
    public void setLoadedCount(String pageToken) {
        nextPageToken = pageToken;
    }

    /**
     * Keeps the listener here instead of in VideoApi, so it is only notified
     * after the statistics of a page have been fetched.
     */
    @Override
    public void setListener(VideoApi.ResultListener listener) {
        // The base listener stays null, so the base deliverResult notifies no one; statsListener is
        // called only after statistics are merged.
        statsListener = listener;
    }

    @Override
    protected String buildUrl() {
        String url = getUrl();
        // Same "?&" joining as the other API: a "?" only when the base URL has none.
        url += (getUrl().indexOf("?") == -1 ? "?" : "");
        url += "&part=id,snippet"; // video info to fetch
        url += "&type=video"; // only videos
        url += "&videoSyndicated=true"; // only videos that can be played outside youtube.com
        url += "&key=" + apiKey; // api key
        url += "&maxResults=" + getPageSize(); // page size
        if (nextPageToken != null) {
            url += "&pageToken=" + nextPageToken;
        }
        if (getOrder() != null) {
            url += "&order=" + getOrder();
        }

        return url;
    }

    @Override
    protected ArrayList<Video> parseResponse(String result) {
        ArrayList<Video> videos = new ArrayList<>();
        // Replaced on every parse; each statistics task keeps the list of the page it was made
        // for.
        statsVideos = new ArrayList<>();
        try {
            // initialize the json array
            JSONObject jsonObject = new JSONObject(result);
            // optString returns an empty string when no token is present, so the token is then
            // non-null and an empty pageToken is sent next time.
            nextPageToken = jsonObject.optString("nextPageToken");
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                VideoWithStats video = Video.fromYouTubeJson(object);
                statsVideos.add(video);
                videos.add(video);
            }
        } catch (JSONException e) {
            Log.e("parseResponse", e.getMessage());
        }

        // Started even when parsing failed, so the listener still gets called, possibly with an
        // empty list.
        new StatsFetchTask().execute(new Void[0]);

        return videos;
    }

    /**
     * An additional request needs to be made for each video's statistics data.
     * Request can fetch statistics data for multiple videos at a time.
     * This is another async task, separate from the videos list fetching task.
     */
    protected class StatsFetchTask extends AsyncTask {
        // the list of the page this task was made for, which a later parse cannot swap
        private final ArrayList<VideoWithStats> statsVideos = YouTubeApi.this.statsVideos;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchAllBatches((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((String)o);
        }

        protected String fetchAllBatches(Void... params) {
            // Ten ids per statistics request; 23 videos give batches of 10, 10 and 3.
            final int BATCH_SIZE = 10;

            // process videos IDs stats in batches of no more than 10
            int count = 0;
            String batchIds = "";
            for (VideoWithStats video : statsVideos) {
                // Commas go between ids only, never before the first one of a batch.
                if (count++ > 0) { batchIds += ","; }
                // Each id is URI-encoded so characters in it cannot break the query string.
                batchIds += Uri.encode(video.getId());
                if (count >= BATCH_SIZE) {
                    // a batch is ready: send request and process response
                    fetchBatch(batchIds);
                    // start a new batch
                    batchIds = "";
                    count = 0;
                }
            }
            if (count > 0) {
                // send the remaining incomplete batch
                fetchBatch(batchIds);
            }

            // The result is unused; deliverResult reads statsVideos directly.
            return null;
        }

        protected void fetchBatch(String videoIdsString) {
            // build URL
            String url = "https://www.googleapis.com/youtube/v3/videos?id=" + videoIdsString;
            url += "&part=id,statistics";
            url += "&key=" + apiKey;
            url += "&type=video";

            // download response; the API key is masked in the log
            Log.d("load url", url.replaceAll("([?&]key=)[^&]*", "$1***"));

            StringBuilder sb = new StringBuilder();

            try {
                // open a connection and read the response line by line
                URL feed = new URL(url);
                URLConnection feedConn = feed.openConnection();
                feedConn.connect();

                try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(feedConn.getInputStream()))) {
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                }

                // parse response: merge the statistics into the matching statsVideos
                String result = sb.toString();
                try {
                    // initialize the json array
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // find the correspondent video and set its statistics
                        for (VideoWithStats video : statsVideos) {
                            // A linear search per returned item; ids not on this page are ignored,
                            // and videos without a match keep no statistics.
                            if (video.getId().equals(object.getString("id"))) {
                                video.setStatistics(object.getJSONObject("statistics"));
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("parseResponse", e.getMessage());
                }

            } catch (Exception e) {
                // A failed batch is only logged; the remaining batches still run.
                Log.e("url result", "error: " + e.toString());
            }

        }

        /**
         * Delivers the parsed data to the listener.
         */
        protected void deliverResult(String result) {
            if (statsListener != null) {
                // A copy is handed out so the listener cannot change statsVideos.
                statsListener.onVideosLoaded(new ArrayList<Video>(statsVideos));
            }
        }
    }

}
