/*
 * Plays the YouTube video named by the intent's "video" extra in a landscape YouTubePlayerView,
 * using the API key from the shared asset store. It offers the same favorite add and remove
 * buttons as the other player screen, backed by the application's favoritesDao. The buttons show
 * for five seconds after opening or after a click on the player view. If the player cannot
 * initialize, a dialog offers to open the YouTube app's store listing, and closing it by either
 * button finishes the screen. The class extends YouTubeBaseActivity rather than BaseVideoActivity,
 * so it fetches the application and checks its initialized flag itself.
 */
package com.pelsatro.media2cl.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.VideoApp;
import com.pelsatro.media2cl.model.Video;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApp_VideoYoutube extends YouTubeBaseActivity {
    private VideoApp app;
    private YouTubePlayerView playerView;
    /**
     * Set only when initialization succeeds and null until then, which onBackPressed checks.
     */
    private YouTubePlayer player = null;
    private Video video;
    private Handler handler = new Handler();
    /**
     * Same latest-call counter as in the other player screen, used by showFavoriteTemporarily.
     */
    private final AtomicInteger hideCounter = new AtomicInteger();
    private boolean isFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (VideoApp) getApplication();

        if (!app.initialized) {
            // The static helper is used because this class does not extend BaseVideoActivity; no
            // layout is built in this case.
            BaseVideoActivity.redirectToSplash(this);

        } else {
            setContentView(R.layout.activity_video_app__video_youtube);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            final View addFavBtn = findViewById(R.id.videos_favorite);
            final View removeFavBtn = findViewById(R.id.videos_remove_favorites);

            video = getIntent().getParcelableExtra("video");

            // The favorite state is read once here and then kept in step by the two button
            // handlers.
            isFavorite=app.favoritesDao.isFavorite(video);

            Log.e("video url", video.getUrl());

            // Same key and default that the splash screen passes to YouTubeApi.
            String key = app.getAssetStore().getString("youtube_api_key", "fake");

            playerView = (YouTubePlayerView) findViewById(R.id.player);
            playerView.initialize(key, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    player = youTubePlayer;
                    // A player restored from saved state resumes by itself, so the video is loaded
                    // by id only on a fresh initialization.
                    if (!wasRestored) {
                        player.loadVideo(video.getId());
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult err) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoApp_VideoYoutube.this);
                    // Yes first tries the store app's market URI. If no activity can handle it,
                    // the ActivityNotFoundException leads to a web address built from the
                    // playstore_url string resource. Both buttons then cancel the dialog, and the
                    // cancel listener finishes the screen, so it closes either way.
                    builder.setMessage("Youtube app is needed. Press yes if you want to install it").setTitle("Oops!")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        storeIntent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                                        startActivity(storeIntent);
                                    } catch (ActivityNotFoundException ex) {
                                        storeIntent.setData(Uri.parse(getString(R.string.playstore_url) + "?id=com.google.android.youtube"));
                                        startActivity(storeIntent);
                                    }

                                    dialog.cancel();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
            });

            // Clicks on the player bring the favorite buttons back for another five seconds.
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteTemporarily();
                }
            });

            try {
                JSONObject colors = app.getAssetStore().getJSONObject("colors", new JSONObject());

                // One colors.favorite_btn_bg value colors both buttons; a missing key is caught
                // and leaves the layout colors in place.
                addFavBtn.setBackgroundColor(Color.parseColor(colors.getString("favorite_btn_bg")));
                removeFavBtn.setBackgroundColor(Color.parseColor(colors.getString("favorite_btn_bg")));

            } catch (JSONException e) {
            }

            // Only one of the two buttons is shown; the handlers below swap them.
            if(isFavorite) {
                removeFavBtn.setVisibility(View.VISIBLE);
            } else {
                addFavBtn.setVisibility(View.VISIBLE);
            }


            // On success the pressed button hides, the other shows and isFavorite follows; a DAO
            // exception only shows a toast.
            addFavBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        app.favoritesDao.addFavorite(video);

                        view.setVisibility(View.GONE);
                        isFavorite=true;
                        removeFavBtn.setVisibility(View.VISIBLE);
                        Toast.makeText(view.getContext(), "Video saved to favorites.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(view.getContext(), "Couldn't save to favorites.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            removeFavBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        app.favoritesDao.removeFavorite(video);

                        view.setVisibility(View.GONE);
                        isFavorite=false;
                        addFavBtn.setVisibility(View.VISIBLE);
                        Toast.makeText(view.getContext(), "Video removed from favorites.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(view.getContext(), "Couldn't remove from favorites.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Called after the handlers are attached, so the buttons are visible and usable when
            // the screen opens.
            showFavoriteTemporarily();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the container now and starts a thread that takes the next hideCounter value and sleeps
     * 5000 ms. It then hides the container through the UI-thread handler only if no later call has
     * taken a number. Repeated clicks therefore keep the container visible until five seconds
     * after the last one.
     */
    private void showFavoriteTemporarily() {
        findViewById(R.id.favorite_container).setVisibility(View.VISIBLE);

        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // only the latest call hides the container after the delay
                final int callNumber = VideoApp_VideoYoutube.this.hideCounter.incrementAndGet();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                }

                if (callNumber == VideoApp_VideoYoutube.this.hideCounter.get()) {
                    VideoApp_VideoYoutube.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoApp_VideoYoutube.this.findViewById(R.id.favorite_container).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        myThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // player stays null until initialization succeeds and is never set on failure, so the
        // pause is skipped then.
        if(player != null) {
            player.pause();
        }

        finish();
    }
}
