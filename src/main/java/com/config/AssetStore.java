/*
 * Keeps settings parsed from a JSON asset. load() starts an AsyncTask that reads and parses the
 * file on a worker thread. Its onPostExecute, on the main thread, swaps in the parsed object and
 * calls the listener. The getters always read whichever object is current, so before a successful
 * load they see an empty object. A listener receives the result only if it is set before the task
 * finishes, because it is read only in onPostExecute.
 */
package com.config;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings, read from the assets file config.json. load() reads it in the background and
 * reports to the listener on the main thread; until then every getter answers its default.
 */
public class AssetStore {

    /**
     * After a finished load exactly one of the two methods is called, on the main thread, and only
     * when a listener is set.
     */
    public interface Listener {
        void onLoaded();
        void onFailed();
    }

    private static final String FILE_NAME = "config.json";

    private final AssetManager assets;
    private Listener listener = null;
    /**
     * Starts as an empty object rather than null, so the getters work before load. A successful
     * load replaces it whole; nothing is merged.
     */
    private JSONObject settings = new JSONObject();
    /**
     * Set when a parse succeeds and never reset, so it stays true through any later failed load.
     */
    private boolean loaded = false;

    public AssetStore(AssetManager assets) {
        this.assets = assets;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        // Each call builds a new task, because an AsyncTask instance can execute only once.
        new LoadTask().execute();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getString(String key, String defaultValue) {
        return settings.optString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // optInt gives defaultValue when the key is missing or its value can't be read as a
        // number.
        return settings.optInt(key, defaultValue);
    }

    public JSONObject getJSONObject(String key, JSONObject defaultValue) {
        // optJSONObject yields null for a missing key or a non-object value, and that null is
        // replaced by defaultValue; optJSONObject below returns the null as it is.
        JSONObject value = settings.optJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public JSONObject optJSONObject(String key) {
        return settings.optJSONObject(key);
    }

    /**
     * The array under key; an object, such as the categories, gives its keys (null when empty).
     */
    public JSONArray getArray(String key) {
        JSONObject object = settings.optJSONObject(key);
        // An object value wins over an array. For {"categories": {"a": 1, "b": 2}} this returns an
        // array of the names a and b. An array value comes back as it is, and any other value
        // gives null.
        return object != null ? object.names() : settings.optJSONArray(key);
    }

    private class LoadTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs on the worker thread and decodes the asset as UTF-8. try-with-resources closes
            // the stream on every path.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(FILE_NAME), "UTF-8"))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends. The added '\n' keeps lines apart, and JSON treats
                    // it as whitespace.
                    sb.append(line).append('\n');
                }
                return new JSONObject(sb.toString());
            } catch (Exception e) {
                // Any failure, such as a missing file, a read error or malformed JSON, is logged
                // and turned into null, which onPostExecute reads as a failure.
                Log.e("AssetStore", "cannot read " + FILE_NAME + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                // Runs on the main thread, so getters see the new object only from this point.
                settings = result;
                loaded = true;
            }
            // loaded, not this result, picks the callback. A failed read after an earlier success
            // keeps the old settings and still calls onLoaded.
            if (listener != null && loaded) {
                listener.onLoaded();
            } else if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
