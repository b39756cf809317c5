package com.pelsatro.media2cl.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import com.pelsatro.media2cl.model.Video;

/**
 * Video API abstract class.
 */
public abstract class VideoApi {

    public static interface ResultListener {
        void onVideosLoaded(ArrayList<Video> videos);
    }

    // async task for pulling videos
    protected FetchTask task = null;

    // base API URL the request parameters are appended to
    protected String url = null;

    protected String category = null;

    // number of videos requested per fetch
    protected int pageSize = 0;

    protected int loadedCount = 0;

    protected String order = null;

    // listener notified with each loaded page of videos
    private ResultListener listener = null;

    protected VideoApi(String url) {
        setUrl(url);
    }

    /** Creates the API implementation matching the given URL. */
    public static VideoApi create(String url) {
        // determine which API implementation to use
        VideoApi impl;
        // Matched by host in the URL; any other URL throws rather than returning null.
        if (url.matches(".*api\\.5min\\.com.*")) {
            impl = new FiveMinApi(url);
        }
        else if (url.matches(".*googleapis\\.com/youtube.*")){
            impl = new YouTubeApi(url);
        }
        else {
            throw new RuntimeException("Invalid/Unknown API URL: " + url);
        }
        return impl;
    }

    /**
     * Fetches videos.
     */
    public void execute() {
        Log.d("VideoDAO", "task exec");
        task = new FetchTask();
        // Each call replaces task, so cancel only reaches the most recent fetch.
        task.execute(new String[]{buildUrl()});
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public String getUrl() { return url; }
    public int getPageSize() { return pageSize; }
    /**
     * Subclasses may override this pair to hold a non-numeric paging cursor instead.
     */
    public String getLoadedCountText() { return Integer.toString(loadedCount); }
    public String getOrder() { return order; }

    protected void setUrl(String url) { this.url = url; }
    /**
     * Throws NumberFormatException for non-numeric text in this base class.
     */
    public void setLoadedCount(String countText) { loadedCount = Integer.parseInt(countText); }
    public void setPageSize(int size) { pageSize = size; }
    public void setOrder(String orderBy) { order = orderBy; }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected abstract String buildUrl();

    protected abstract ArrayList<Video> parseResponse(String result);

    protected class FetchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so parsing and the listener callback happen there.
            deliverResult((String)o);
        }

        /**
         * Downloads the data for the next page of videos and returns the complete response.
         */
        protected String download(String... url) {
            // mask the credentials in the query before logging
            Log.d("load url", url[0].replaceAll("([?&](?:key|sid)=)[^&]*", "$1***"));

            StringBuilder sb = new StringBuilder();

            try {
                // open a connection and read the response line by line
                URL feed = new URL(url[0]);
                URLConnection feedConn = feed.openConnection();
                feedConn.connect();

                try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(feedConn.getInputStream()))) {
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                }

            } catch (Exception e) {
                // Any failure is only logged; the partial or empty text is still returned and
                // parsed.
                Log.e("url result", "error: " + e.toString());
            }

            return sb.toString();
        }

        /**
         * Delivers the parsed data to the listener.
         */
        protected void deliverResult(String result) {
            ArrayList<Video> videos = VideoApi.this.parseResponse(result);
            // Counts what was parsed, not what was requested, so the next offset follows the
            // actual result size.
            loadedCount += videos.size();

            if (VideoApi.this.listener != null) {
                VideoApi.this.listener.onVideosLoaded(videos);
            }
        }
    }

}
