/*
 * Shows stored favorites one page at a time. Each page has "num_of_videos" entries (10 by
 * default), read from app.favoritesDao and appended when the scroll view reaches its bottom.
 */
package com.pelsatro.media2cl.activities;

import android.os.Bundle;
import android.view.View;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.widgets.ObservableScrollView;

import org.json.JSONException;

public class VideoApp_Favorites extends VideoListActivity {

    /**
     * Zero-based index of the last page read. Its offset is page * pageSize.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!app.initialized) {
            restart();
        } else {
            setContentView(R.layout.activity_video_app__favorites);

            try {
                setupHeader();
            } catch (JSONException e) {

            }

            // infinite scrolling detection
            final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
            scrollView.setScrollViewListener(this);

            setupSearch();

            loadVideos();
        }
    }

    public void loadVideos()
    {
        // Example: with pageSize 10, page 2 reads 10 entries starting at offset 20. The read is
        // synchronous, so isLoading is cleared as soon as the views are added.
        int pageSize = config.getInt("num_of_videos", 10);
        showVideos(app.favoritesDao.getFavorites(page * pageSize, pageSize), false);

        findViewById(R.id.videos_preloader).setVisibility(View.GONE);
        isLoading = false;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (y == scrollView.getChildAt( 0 ).getMeasuredHeight() - scrollView.getMeasuredHeight() && !isLoading)
        {
            isLoading = true;
            page += 1;
            loadVideos();
        }
    }
}
