/*
 * Base for screens that show a list of videos: showVideos inflates one row per Video into
 * videos_wrapper, tags each row with the video's id and type, loads its thumbnail, and opens the
 * video's own activity when the row is tapped. When a batch fills a whole page, an invisible
 * loading row is appended at the bottom for the next page; it is removed again when the next batch
 * arrives. refreshFavoriteIcons then reads the row tags back to show which videos are favorites.
 */
package com.pelsatro.media2cl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.model.Video;
import com.pelsatro.media2cl.widgets.VideoListListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract Activity class for all pages that show a list of videos
 */
public abstract class VideoListActivity extends BaseVideoActivity
    implements VideoListListener {
    /**
     * Starts at 10 and is replaced in onCreate by the "num_of_videos" config value.
     */
    public int videosPerPage = 10;
    public boolean isLoading = false;
    long lastRefreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which is where config is assigned.
        videosPerPage = config.getInt("num_of_videos", 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showVideos(ArrayList<Video> videos, boolean clear) {
        if (clear) {
            // With clear set, existing rows are removed first; without it the new batch is
            // appended below them.
            clearVideoViews();
        }

        // Remove loading spinner
        View loadingPreloader = findViewById(R.id.videos_infinite_wrapper);
        // Any loading row from an earlier batch is taken out so it never sits between two batches.
        if (loadingPreloader != null) {
            ((ViewGroup) loadingPreloader.getParent()).removeView(loadingPreloader);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add videos to screen
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);

            // Get size for video thumb
            int posterWidth, posterHeight;
            String thumbnail;
            Resources res = getResources();
            posterWidth = res.getDimensionPixelSize(R.dimen.video_thumb_width);
            posterHeight = res.getDimensionPixelSize(R.dimen.video_thumb_height);
            thumbnail = video.getThumbnailUrl(posterWidth, posterHeight);

            // Inflate video item
            LinearLayout videosWrapper = (LinearLayout) findViewById(R.id.videos_wrapper);
            // Passing the wrapper with attach set to false gives the row the wrapper's layout
            // params without adding it; it is added at the end of this loop pass.
            LinearLayout videoItem = (LinearLayout) inflater.inflate(R.layout.video, videosWrapper, false);

            // Store data for later
            videoItem.setTag(R.id.video_id, video.getId());
            videoItem.setTag(R.id.video_type, video.getType());

            // Thumbnail
            View thumbImg = videoItem.findViewById(R.id.video_thumbnail);
            AQuery thumbLoader = new AQuery(thumbImg);

            // Load the thumbnail image
            thumbLoader.id(R.id.video_thumbnail).image(thumbnail);

            // Title and Description
            String title = video.getTitle();
            String description = video.getDescription();

            // A missing colour key throws at the end and leaves the title's colour as it is.
            try {
                // Title
                TextView titleEl = (TextView) videoItem.findViewById(R.id.video_title);
                titleEl.setText(title);

                // Description
                if (description == null || description.length() == 0) {
                    // Without a description the title may wrap over several lines and the
                    // separator is hidden.
                    titleEl.setSingleLine(false);
                    videoItem.findViewById(R.id.title_separator).setVisibility(View.GONE);
                } else {
                    TextView descEl = (TextView) videoItem.findViewById(R.id.video_description);
                    descEl.setText(description);
                }
                titleEl.setTextColor(Color.parseColor(config.getJSONObject("colors", new JSONObject()).getString("video_title")));
            } catch (JSONException e) {

            }

            // Add click listener
            setVideoClickListener(videoItem, video, false);

            videosWrapper.addView(videoItem);
        }

        // A loading row is added only when a full page arrived: with videosPerPage of 10, a batch
        // of 10 gets one, a batch of 7 does not. The size check keeps an empty batch from getting
        // one when videosPerPage is 0 or less.
        if (videos.size() != 0 && videos.size() >= videosPerPage) { // Add loading preloader to bottom
            LinearLayout videosWrapper = (LinearLayout) findViewById(R.id.videos_wrapper);
            LinearLayout infinitePreloaderView = (LinearLayout) inflater.inflate(R.layout.infinite_preloader, videosWrapper, false);

            // Hide preloader for later, will show when reaching the bottom
            View preloaderBar = infinitePreloaderView.findViewById(R.id.video_infinite_preloader);
            // Invisible rather than gone, so the row keeps its space.
            preloaderBar.setVisibility(View.INVISIBLE);

            videosWrapper.addView(infinitePreloaderView);
        }

        refreshFavoriteIcons();
    }

    protected void clearVideoViews() {
        // Each pass removes the first row found with the video id; once none is left findViewById
        // returns null, getParent throws and the catch ends the loop.
        try {
            // Clear existing views on page
            View videoItem;
            do {
                videoItem = findViewById(R.id.video);
                ((ViewGroup) videoItem.getParent()).removeView(videoItem);
            } while(videoItem != null);
        } catch (NullPointerException e) {}
    }

    // Show which items are favorites
    protected void refreshFavoriteIcons() {
        // Nothing is done until the app has a favorites store.
        if (app.favoritesDao == null) return;

        LinearLayout videosWrapper = (LinearLayout) findViewById(R.id.videos_wrapper);
        int childCount = videosWrapper.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Every child is cast to LinearLayout, which holds for video rows and for the loading
            // row.
            LinearLayout videoItem = (LinearLayout) videosWrapper.getChildAt(i);

            if (videoItem == null) {
                continue;
            }

            String videoId = videoItem.getTag(R.id.video_id) != null ? videoItem.getTag(R.id.video_id).toString() : null;
            String videoType = videoItem.getTag(R.id.video_type) != null ? videoItem.getTag(R.id.video_type).toString() : null;

            // Skip items without a video id, such as the preloader
            if (videoId == null) {
                continue;
            }

            View favIcon = videoItem.findViewById(R.id.favorite_icon);

            // Each row is checked by both id and type, so the same id with a different type is a
            // separate favorite.
            if (app.favoritesDao.hasFavorite(videoId, videoType)) {
                videoItem.findViewById(R.id.favorite_icon).setVisibility(View.VISIBLE);
            } else {
                videoItem.findViewById(R.id.favorite_icon).setVisibility(View.GONE);
            }

            try {
                // A missing favorite_icon_bg key leaves the icon's background unchanged.
                favIcon.setBackgroundColor(Color.parseColor(config.getJSONObject("colors", new JSONObject()).getString("favorite_icon_bg")));
            } catch(JSONException e) {

            }
        }
    }

    private void setVideoClickListener(LinearLayout videoItem, final Video video, Boolean isFav) {
        videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoListActivity.this, video.getActivityClass());
                // The Video object itself goes in the "video" extra, and the activity class comes
                // from the video, so each kind of video can open its own screen.
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
    }
}
