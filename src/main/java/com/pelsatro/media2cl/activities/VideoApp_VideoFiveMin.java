/*
 * Plays one video from the intent's "video" extra in a landscape VideoView with a media
 * controller. The user can add it to or remove it from favorites through the application's
 * favoritesDao. A preloader covers the view until the player is prepared. A playback error shows a
 * dialog, closing that dialog finishes the screen, and so does reaching the end. Touches go
 * through showFavoriteTemporarily, which shows the favorite buttons and hides them five seconds
 * after the latest call. If the application has not been through the splash screen, restart() is
 * called and no layout is built.
 */
package com.pelsatro.media2cl.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.model.Video;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApp_VideoFiveMin extends BaseVideoActivity {

    private VideoView videoView;
    private Video video = null;
    /**
     * Created on the main thread with the activity, so runnables that the hide threads post to it
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts showFavoriteTemporarily calls; a hide thread acts only if its number is still the
     * latest.
     */
    private final AtomicInteger hideCounter = new AtomicInteger();
    /**
     * Mirrors the stored favorite state; read once in onCreate and flipped by the two button
     * handlers.
     */
    private boolean isFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // app comes from BaseVideoActivity; while it is not initialized the screen is not built at
        // all.
        if (!app.initialized) {
            restart();

        } else {
            setContentView(R.layout.activity_video_app__video);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            final View addFavBtn = findViewById(R.id.videos_favorite);
            final View removeFavBtn = findViewById(R.id.videos_remove_favorites);

            try {
                video = getIntent().getParcelableExtra("video");

                // Without a video extra the player is not set up and isFavorite stays false, so
                // only the add button is shown below.
                if (video != null) {

                    String videoUrl = video.getUrl();
                    Log.e("video url",videoUrl);

                    isFavorite=app.favoritesDao.isFavorite(video);

                    videoView = (VideoView) findViewById(R.id.videoView1);
                    MediaController videoMc = new MediaController(this);
                    videoMc.setAnchorView(videoView);
                    Uri videoUri = Uri.parse(videoUrl);
                    videoView.setMediaController(videoMc);
                    videoView.setVideoURI(videoUri);
                    // VideoView accepts start() before preparation and begins playback once the
                    // URI is prepared. The preloader is hidden at that same point.
                    videoView.start();

                    // preloader
                    final View videoPreloader = findViewById(R.id.videoPreloader);
                    videoPreloader.setVisibility(View.VISIBLE);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoPreloader.setVisibility(View.GONE);
                        }
                    });

                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e("video error!!!!!!!!!", "error event: ");

                            // message goes to the log, userMessage to the dialog
                            String message = "";
                            String userMessage = "";
                            // The first code picks the dialog text; the second only adds detail to
                            // the log. For example, what = MEDIA_ERROR_SERVER_DIED with extra =
                            // MEDIA_ERROR_IO logs "server died,io," and shows "Server error".
                            // Every other value of what shows "Unsupported format".
                            switch (what) {
                                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                    message += "unknown,";
                                    userMessage += "Unsupported format";
                                    break;
                                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                    message += "server died,";
                                    userMessage += "Server error";
                                    break;
                                default:
                                    message += "something else, ";
                                    userMessage += "Unsupported format";
                            }
                            switch (extra) {
                                case MediaPlayer.MEDIA_ERROR_IO:
                                    message += "io,";
                                    break;
                                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                    message += "malformed,";
                                    break;
                                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                    message += "unsopported,";
                                    break;
                                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                    message += "TO,";
                                    break;
                                default:
                                    message += "no extra, ";
                            }

                            Log.e("video error!!!!!!!!!", message);
                            AlertDialog.Builder builder = new AlertDialog.Builder(VideoApp_VideoFiveMin.this);
                            builder.setMessage(userMessage).setTitle("Error")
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

                            // Returning true marks the error handled. VideoView then shows no
                            // dialog of its own and does not call the completion listener, which
                            // would finish the screen under this dialog.
                            return true;
                        }
                    });

                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // close activity
                            Log.e("video error!!!!!!!!!", "finish");
                            // The screen closes as soon as playback ends; there is no replay.
                            finish();
                        }
                    });

                    videoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            showFavoriteTemporarily();
                            // Returning false leaves the touch unconsumed, so VideoView still
                            // handles it and toggles its media controller.
                            return false;
                        }
                    });
                }

                try {
                    JSONObject colors = app.getAssetStore().getJSONObject("colors", new JSONObject());

                    // Both buttons use the same colors.favorite_btn_bg. If the key is missing, the
                    // JSONException is caught, the buttons keep their layout colors, and the
                    // visibility step still runs.
                    addFavBtn.setBackgroundColor(Color.parseColor(colors.getString("favorite_btn_bg")));
                    removeFavBtn.setBackgroundColor(Color.parseColor(colors.getString("favorite_btn_bg")));

                } catch (JSONException e) {
                }

                // Exactly one of the pair is made visible here; the click handlers swap them
                // afterwards.
                if(isFavorite) {
                    removeFavBtn.setVisibility(View.VISIBLE);
                } else {
                    addFavBtn.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {
                // An exception anywhere in player or button setup is logged and skips the rest of
                // that block. The timer call and the favorite handlers below are still attached.
                Log.e("video error!!!!!!!!!!!!!!!", ex.toString());
            }

            // Shows the favorite buttons when the screen opens; they hide after the delay unless a
            // touch renews them.
            showFavoriteTemporarily();

            // On success the pressed button hides, the other appears and isFavorite follows. If
            // the DAO throws, only a toast is shown and the buttons stay as they were.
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
            // Mirrors the add handler: on success the remove button hides, the add button returns
            // and isFavorite is cleared.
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
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each call shows the container at once and starts a thread. The thread takes the next counter
     * value, sleeps 5000 ms, and hides the container only if no later call has taken a number in
     * the meantime. For example, a call at 0 s takes 1 and a touch at 3 s takes 2; at 5 s the
     * first thread sees 2 and does nothing, and at 8 s the second thread hides the container.
     */
    private void showFavoriteTemporarily() {
        findViewById(R.id.favorite_container).setVisibility(View.VISIBLE);

        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // only the latest call hides the container after the delay
                final int callNumber = VideoApp_VideoFiveMin.this.hideCounter.incrementAndGet();
                try {
                    // An interrupt only shortens the wait; the counter check still decides whether
                    // to hide.
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                }

                if (callNumber == VideoApp_VideoFiveMin.this.hideCounter.get()) {
                    // The hide is posted through the handler because views may only be changed on
                    // the UI thread.
                    VideoApp_VideoFiveMin.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoApp_VideoFiveMin.this.findViewById(R.id.favorite_container).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        myThread.start();
    }


    @Override
    public void onBackPressed() {
        try {
            // videoView stays null when no video extra was given, so the pause is wrapped in try
            // and its exception ignored before finishing.
            videoView.pause();
        } catch (Exception e) {
        }

        finish();
    }
}
