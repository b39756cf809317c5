/*
 * Builds the home screen from app.videos, loaded earlier. The first "num_featured_videos" go into
 * a horizontal featured slider and the rest into the main list. A VideoApi on the "home" URL,
 * seeded with app.loadedCount, supplies more pages as the user scrolls. shownVideoKeys is filled
 * by the featured loop and by every showVideos call, and drops any video already shown with the
 * same type and id, so new pages never repeat one. If the app state or its video list is missing,
 * the screen restarts, and after more than four counted redirects it shows an error instead. It
 * also starts the ad SDKs and a splash ad.
 */
package com.pelsatro.media2cl.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ironsource.mobilcore.MobileCore;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.data.VideoApi;
import com.pelsatro.media2cl.model.Video;
import com.pelsatro.media2cl.widgets.ObservableScrollView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApp_Homepage extends VideoListActivity {

    /**
     * Keys are the video type and id joined by "_". Example: type "x" with id "7" gives "x_7".
     */
    private HashSet<String> shownVideoKeys = new HashSet<String>();

    /**
     * Shared by the result listener and loadMore. Each execute fetches the next page of the home
     * feed.
     */
    private VideoApi homeLoader;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is set before the state check, so the restart and error paths also have this
        // content view.
        setContentView(R.layout.activity_video_app__homepage);

        if (!app.initialized || app.videos == null || app.videos.size() == 0) {
            // The "redirects" extra counts earlier restarts. At 5 or more, the screen shows the
            // error dialog instead of restarting again.
            if (getIntent().getIntExtra("redirects", 0) > 4)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Cannot initialize app.\nTry again later.")
                        .setTitle("Error")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                // The Close button cancels the dialog, and so does a back press. Both reach this
                // listener, which finishes the activity.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
            else
            {
                restart();
            }
        } else {
            try {
                setupHeader();
            } catch (JSONException e) {

            }

            // init SDKs
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

            // splash ad
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.GLOOMY)
                            .setAppName(config.getString("title", "Video App"))
                            .setLogo(R.mipmap.ic_launcher)
                            .setOrientation(SplashConfig.Orientation.PORTRAIT),
                    new AdPreferences(),
                    new SplashHideListener()
                    {
                        @Override
                        public void splashHidden() {
                            // An interstitial is shown once the splash ad has been hidden.
                            MobileCore.showInterstitial(VideoApp_Homepage.this, null);
                        }
                    }
            );


            ArrayList<Video> allVideos = app.videos;
            ArrayList<Video> videos = new ArrayList<Video>();
            ArrayList<Video> featuredVideos = new ArrayList<Video>();

            // Clamped to the list size. Example: the default 10 with only 6 videos features all 6
            // and leaves the main list empty.
            int numFeatured = Math.min(config.getInt("num_featured_videos", 10), allVideos.size());

            // featured videos
            for (int i = 0; i < numFeatured; i++)
            {
                // Recording the featured keys here makes showVideos filter these videos out of
                // later pages.
                shownVideoKeys.add(allVideos.get(i).getType() + "_" + allVideos.get(i).getId());
                featuredVideos.add(allVideos.get(i));
            }

            for (int i = numFeatured; i < allVideos.size(); i++)
            {
                videos.add(allVideos.get(i));
            }

            homeLoader = VideoApi.create(config.getString("home", ""));
            homeLoader.setPageSize(videosPerPage);
            // Seeds the loader with the count already loaded during initialization.
            homeLoader.setLoadedCount(app.loadedCount);
            homeLoader.setListener(new VideoApi.ResultListener() {
                @Override
                public void onVideosLoaded(ArrayList<Video> videos) {
                    showVideos(videos, false);
                    isLoading = false;
                    // Counts the unfiltered page. A page made only of already shown videos still
                    // schedules the fill check below, so paging goes on until a page comes back
                    // empty.
                    if (videos.size() > 0) {
                        final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
                        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int diff = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                                if (diff <= 0) {
                                    loadMore();
                                }
                                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                }
            });

            // showVideos runs first, so its keys are recorded even if the featured step throws a
            // JSONException part way through the slider.
            try {
                showVideos(videos, false);
                addFeaturedVideos(featuredVideos, false);
            } catch (JSONException e) {

            }

            // infinite scrolling detection
            final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
            scrollView.setScrollViewListener(this);

            setupSearch();

            // Checks the initial fill the same way as the result listener. If the first content
            // does not reach past the viewport, the next page is requested at once.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int diff = scrollView.getChildAt( 0 ).getHeight() - scrollView.getHeight();
                    if (diff <= 0)
                    {
                        loadMore();
                    }
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    protected void showVideos(ArrayList<Video> videos, boolean clear) {
        // Passes on only videos whose key has not been seen, and records each one, so repeats
        // within one batch are dropped as well. Example: batch [A, B, A] with B already shown
        // passes only A.
        ArrayList<Video> filteredVideos = new ArrayList<Video>();

        for (int i = 0; i < videos.size(); i++) {
            String videoKey = videos.get(i).getType() + "_" + videos.get(i).getId();
            if (!shownVideoKeys.contains(videoKey))
            {
                filteredVideos.add(videos.get(i));
                shownVideoKeys.add(videoKey);
            }
        }

        super.showVideos(filteredVideos, clear);
    }

    /**
     * Adds the provided videos to the featured videos slider.
     *
     * @param videos list of videos.
     * @throws JSONException
     */
    protected void addFeaturedVideos(ArrayList<Video> videos, boolean append) throws JSONException {
        ViewGroup videoList = (ViewGroup) findViewById(R.id.featured_videos_wrapper);

        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);

            Resources res = getResources();
            int width = res.getDimensionPixelSize(R.dimen.video_thumb_width);
            int height = res.getDimensionPixelSize(R.dimen.video_thumb_height);
            String videoThumbUrl = video.getThumbnailUrl(width, height);

            // inflate video element
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, so the parent's layout params apply, then added
            // explicitly at the end of the loop.
            LinearLayout videoItem = (LinearLayout) inflater.inflate(
                    R.layout.featured_video, videoList, false);

            // set thumbnail
            new AQuery(videoItem.findViewById(R.id.featured_video_thumbnail))
                    .id(R.id.featured_video_thumbnail)
                    .image(videoThumbUrl);

            // set title
            String title = video.getTitle();
            TextView titleView = (TextView) videoItem.findViewById(R.id.featured_video_title);
            titleView.setText(title);

            // If either gradient key is missing, getString throws, and the title keeps the
            // background from its layout.
            try {
                // set title gradient color
                JSONObject colors = config.getJSONObject("colors", new JSONObject());
                int[] gradientColors = new int[2];
                gradientColors[0] = Color.parseColor(colors.getString("featured_gradient_start"));
                gradientColors[1] = Color.parseColor(colors.getString("featured_gradient_end"));

                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                gradientDrawable.setGradientCenter(.35f, 0);
                titleView.setBackgroundDrawable(gradientDrawable);
            } catch (JSONException e) {
                // ignore
            }

            // Opens the video on a tap of its thumbnail. The video is passed as an intent extra to
            // the activity chosen by getActivityClass.
            setVideoClickListener(videoItem, video, false);

            // append to video list
            videoList.addView(videoItem);
        }

        // Hidden when the slider is built in landscape. onConfigurationChanged toggles it on later
        // rotations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.featured_slider).setVisibility(View.GONE);
        }
    }

    protected void setVideoClickListener(final LinearLayout videoElement, final Video video, Boolean autoPlay) {
        videoElement.findViewById(R.id.featured_video_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoApp_Homepage.this, video.getActivityClass());
                intent.putExtra("video", video);
                VideoApp_Homepage.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshFavoriteIcons();
        ((HorizontalScrollView) findViewById(R.id.featured_videos_scroll)).scrollTo(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait restores the slider. Any other orientation leaves its visibility unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.featured_slider).setVisibility(View.GONE);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.featured_slider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // diff is the maximum scroll offset. More is loaded only when the view sits exactly at the
        // bottom and no request is pending.
        int diff = (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight());
        if (y == diff && !isLoading)
        {
            loadMore();
        }
    }

    @Override
    public void onBackPressed() {
        // Passes the back press to the ad handler before the default behavior.
        ads.onBackPressed();

        super.onBackPressed();
    }

    /**
     * isLoading stays true until the homeLoader callback clears it, which keeps scroll events from
     * starting a second request.
     */
    public void loadMore()
    {
        isLoading = true;

        View loadBar = findViewById(R.id.video_infinite_preloader);
        if (loadBar != null)
        {
            loadBar.setVisibility(View.VISIBLE);
        }

        homeLoader.execute();
    }

}
