/*
 * Shows the launch screen while the asset config and the first page of videos load, then hands
 * over to the homepage. onCreate either reuses a loaded store held by the application or creates,
 * registers and loads a new one; both paths reach onLoaded. onLoaded applies the API settings and
 * the radial background from the config, then loads videos unless the application already holds
 * some. A failed config load or an empty video result shows an error dialog, and closing it
 * finishes the activity. Loaded data is left on the application object for the homepage and the
 * video screens.
 */
package com.pelsatro.media2cl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.config.AssetStore;
import com.flurry.android.FlurryAgent;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.VideoApp;
import com.pelsatro.media2cl.data.FiveMinApi;
import com.pelsatro.media2cl.data.VideoApi;
import com.pelsatro.media2cl.data.YouTubeApi;
import com.pelsatro.media2cl.model.Video;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApp_SplashScreen extends Activity implements AssetStore.Listener {
    private VideoApp app = null;
    private AssetStore config = null;

    private VideoApi videosLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        setContentView(R.layout.activity_video_app__main);
        FlurryAgent.onStartSession(this);

        app = (VideoApp) getApplication();
        // A store the application already holds that has finished loading is reused, so onLoaded
        // runs at once.
        config = app.resolveAssetStore(false);

        if (config != null && config.isLoaded()) {
            onLoaded();
        } else {
            config = new AssetStore(getAssets());
            // The listener is set before load() so that the onLoaded or onFailed callback reaches
            // this activity.
            config.setListener(this);
            config.load();

            // The store is put on the application, where the video screens read it through
            // getAssetStore.
            app.setAssetStore(config);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadVideos() {
        videosLoader = VideoApi.create(config.getString("home", ""));
        // One page holds both the regular and the featured videos; with neither key in the config
        // that is 10 + 10 = 20.
        videosLoader.setPageSize(config.getInt("num_of_videos", 10) + config.getInt("num_featured_videos", 10));
        videosLoader.setOrder("featured");
        videosLoader.setListener(new VideoApi.ResultListener() {
            @Override
            public void onVideosLoaded(ArrayList<Video> videos) {
                // A null or empty list counts as a failure; the dialog offers no retry and only
                // closes the screen.
                if (videos == null || videos.size() <= 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoApp_SplashScreen.this);
                    builder.setMessage("Cannot load videos!").setTitle("Error")
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    // Any exception from show() is caught here, so it does not escape the loader's
                    // callback.
                    try {
                        alert.show();
                    } catch (Exception e) {
                    }
                } else {
                    app.videos = videos;
                    // The loaded videos and the loaded count are stored on the application before
                    // leaving, so the homepage can read them.
                    app.loadedCount = videosLoader.getLoadedCountText();
                    openHomepage();
                }
            }
        });
        videosLoader.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onLoaded() {
        // Callbacks can arrive after the activity has started finishing; in that case nothing is
        // set up or started.
        if (!isFinishing()) {
            try {
                // init API's
                FiveMinApi.setSessionId(config.getString("sid", "577"));
                YouTubeApi.setApiKey(config.getString("youtube_api_key", "fake"));

                // Both gradient keys must exist under colors. A missing one throws JSONException,
                // which skips the drawable and leaves the layout's own background, while the video
                // step below still runs.
                JSONObject colors = config.getJSONObject("colors", new JSONObject());
                int[] splashColors = {
                        Color.parseColor(colors.getString("splashscreen_gradient_start")),
                        Color.parseColor(colors.getString("splashscreen_gradient_end"))
                };

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, splashColors);
                gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gd.setGradientRadius(400);

                RelativeLayout main = (RelativeLayout) findViewById(R.id.splashscreen_container);
                main.setBackgroundDrawable(gd);

            } catch (JSONException e) {
            }

            // Videos kept on the application from an earlier load skip the request and go straight
            // to the homepage.
            if (app.videos == null || app.videos.size() == 0) {
                loadVideos();
            } else {
                openHomepage();
            }
        }
    }

    @Override
    public void onFailed() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Cannot init config!").setTitle("Error")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });

            alert.show();
        }
    }

    public void openHomepage() {
        // The video screens check this flag and send the user back to the splash screen while it
        // is false.
        app.initialized = true;
        Log.i("redirect", "from splash with count " + getIntent().getIntExtra("redirects", 0));

        Intent intent = new Intent(this, VideoApp_Homepage.class);
        // The redirect count is carried forward: an intent without the extra gives 0, so the
        // homepage receives 1, and a later pass through the splash with 1 sends 2.
        intent.putExtra("redirects", getIntent().getIntExtra("redirects", 0) + 1);
        // CLEAR_TOP closes activities above an existing homepage in the task. finish() then drops
        // the splash from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    public void onStop() {
        super.onStop();
        // Ends the analytics session opened in onCreate.
        FlurryAgent.onEndSession(this);

    }

}
