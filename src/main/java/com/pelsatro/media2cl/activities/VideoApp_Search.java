/*
 * Runs a keyword search. The SEARCH_KEYWORDS extra is URL-encoded into the "search" config
 * template in place of %keyword%, and a VideoApi loader fetches pages of results. onCreate
 * requests the first page. Later pages come from loadMore, triggered at the bottom of the scroll
 * view or when a page is too short to fill it. isLoading stops a second request while one is
 * pending.
 */
package com.pelsatro.media2cl.activities;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.data.VideoApi;
import com.pelsatro.media2cl.model.Video;
import com.pelsatro.media2cl.widgets.ObservableScrollView;

import java.util.ArrayList;

import org.json.JSONException;

public class VideoApp_Search extends VideoListActivity {

    private VideoApi searchLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!app.initialized) {
            restart();
        } else {
            setContentView(R.layout.activity_video_app__search);

            try {
                setupHeader();
            } catch (JSONException e) {

            }

            String keywords = getIntent().getStringExtra("SEARCH_KEYWORDS");

            // Uri.encode escapes the keywords before substitution. Example: "cats & dogs" becomes
            // "cats%20%26%20dogs".
            searchLoader = VideoApi.create(config.getString("search", "http://api.5min.com/search/%keyword%/videos.json").replace("%keyword%", Uri.encode(keywords)));
            searchLoader.setPageSize(config.getInt("num_of_videos", 10));
            searchLoader.setListener(new VideoApi.ResultListener() {
                @Override
                public void onVideosLoaded(ArrayList<Video> videos) {
                    isLoading = false;
                    findViewById(R.id.videos_preloader).setVisibility(View.GONE);
                    showVideos(videos, false);
                    // After the layout pass, a page too short to scroll requests the next one at
                    // once. An empty page schedules nothing, which stops paging.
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
                    } else if (searchLoader.getLoadedCountText().equals("0")){
                        Toast.makeText(findViewById(R.id.videos_preloader).getContext(), "No results found", Toast.LENGTH_LONG).show();
                    }
                }
            });
            searchLoader.execute();

            // infinite scrolling detection
            final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
            scrollView.setScrollViewListener(this);

            setupSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshFavoriteIcons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Loads more only when y equals the maximum scroll offset and no request is pending.
        if (y == scrollView.getChildAt( 0 ).getMeasuredHeight() - scrollView.getMeasuredHeight() && !isLoading)
        {
            loadMore();
        }
    }

    public void loadMore()
    {
        // Runs the same search loader again for the next page. Its callback clears isLoading and
        // hides the main preloader.
        isLoading = true;

        View loadBar = findViewById(R.id.video_infinite_preloader);
        if (loadBar != null)
        {
            loadBar.setVisibility(View.VISIBLE);
        }

        searchLoader.execute();
    }

}
