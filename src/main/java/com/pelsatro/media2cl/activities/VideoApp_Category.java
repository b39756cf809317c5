/*
 * Shows the configured video categories and loads the videos of the chosen one with infinite
 * scrolling. The "categories" config object gives key and URL pairs that feed the list adapter.
 * Tapping an item hides the list, shows the video area and starts a VideoApi loader for that URL.
 * The loader is kept in videosLoader, so each later loadMore call fetches the next page of the
 * same source. If building or running the loader throws a RuntimeException, the URL opens in a
 * WebView instead. isLoading is set before each request and cleared in the result callback, which
 * stops scroll events from starting a second request.
 */
package com.pelsatro.media2cl.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.data.VideoApi;
import com.pelsatro.media2cl.model.Video;
import com.pelsatro.media2cl.widgets.CategoryAdapter;
import com.pelsatro.media2cl.widgets.CategoryItem;
import com.pelsatro.media2cl.widgets.ObservableScrollView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApp_Category extends VideoListActivity {

    private WebView webView;
    private ListView categoriesListView;
    /**
     * Loader for the category selected last. It is replaced on each tap and reused by loadMore for
     * further pages.
     */
    private VideoApi videosLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!app.initialized) {
            restart();
        } else {
            setContentView(R.layout.activity_video_app__category);

            ads.showAd();
            ads.loadAd();

            // apply configuration changes
            try {
                setupHeader();

                // A missing colors object falls back to an empty one. getString then throws
                // JSONException, the catch below swallows it, and the dropdown keeps its layout
                // background.
                JSONObject colors = config.getJSONObject("colors", new JSONObject());

                // categories dropdown
                RelativeLayout dropdown = (RelativeLayout) findViewById(R.id.categories_dropdown);
                dropdown.setBackgroundColor(Color.parseColor(colors.getString("categories_dropdown_background")));
            } catch (JSONException e) {
                // ignore, do not apply configuration to views
            }

            // categories data
            JSONObject categories = config.optJSONObject("categories");
            // optJSONObject gives null when the key is absent or not an object. Using an empty
            // object instead yields an empty list rather than a null dereference.
            if (categories == null) {
                categories = new JSONObject();
            }
            Iterator<String> categoryKeys = categories.keys();
            ArrayList<CategoryItem> categoryItems = new ArrayList();
            while (categoryKeys.hasNext()) {
                // Each key and its string value become one CategoryItem. A key whose value cannot
                // be read as a string is skipped and the rest are still listed.
                try {
                    String categoryKey = categoryKeys.next();
                    categoryItems.add(new CategoryItem(categoryKey, categories.getString(categoryKey)));
                } catch (JSONException e) {
                    // ignore
                }
            }

            // categories elements
            CategoryAdapter listAdapter = new CategoryAdapter(this, R.layout.custom_list_item,
                    categoryItems.toArray(new CategoryItem[categoryItems.size()]));
            categoriesListView = (ListView) findViewById(R.id.categories_list_view);
            categoriesListView.setAdapter(listAdapter);

            // listeners
            setupListeners();

            setupSearch();
        }

    }

    /**
     * Looks views up by id, so it must run after setContentView. Registers the category tap,
     * dropdown click and scroll handlers.
     */
    private void setupListeners() {
        // video category list listener
        ListView videosList = (ListView) findViewById(R.id.categories_list_view);
        videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the previous category's videos before the new category starts loading.
                clearVideoViews();

                findViewById(R.id.categories_list_view).setVisibility(View.GONE);
                findViewById(R.id.videos_scroll_wrapper).setVisibility(View.VISIBLE);
                // webView is only assigned after a loader failure, so it can still be null here.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.categories_title)).setText(((CategoryItem)categoriesListView.getItemAtPosition(position)).title);

                String url = ((CategoryItem)categoriesListView.getItemAtPosition(position)).url;

                findViewById(R.id.videos_preloader).setVisibility(View.VISIBLE);
                // Set before execute so onScrollChanged ignores bottom-of-scroll events until this
                // page arrives.
                isLoading = true;

                // cancel previous load command
                if (videosLoader != null) {
                    // Stops the previous category's loader before the field is overwritten by the
                    // new one.
                    videosLoader.cancel();
                }

                try {
                    // load videos
                    videosLoader = VideoApi.create(url);
                    // Each request asks for "num_of_videos" items, 10 when the key is absent.
                    videosLoader.setPageSize(config.getInt("num_of_videos", 10));
                    videosLoader.setListener(new VideoApi.ResultListener() {
                        @Override
                        public void onVideosLoaded(ArrayList<Video> videos) {
                            isLoading = false;
                            findViewById(R.id.videos_preloader).setVisibility(View.GONE);
                            showVideos(videos, false);
                            ads.showAd();
                            ads.loadAd();

                            // After the next layout pass, diff is content height minus viewport
                            // height. If it is zero or less, the user cannot scroll to the bottom,
                            // so another page is requested at once. Example: 800px of content in a
                            // 1200px view gives diff -400, which loads more. The listener removes
                            // itself, so it runs once per result. An empty page registers no
                            // check, which ends the chain.
                            if (videos.size() > 0) {
                                final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
                                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int diff = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                                        if (diff <= 0)
                                        {
                                            loadMore();
                                        }
                                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                            }
                        }
                    });
                    videosLoader.execute();
                } catch (RuntimeException e) {
                    isLoading = false;
                    findViewById(R.id.videos_preloader).setVisibility(View.GONE);
                    findViewById(R.id.videos_scroll_wrapper).setVisibility(View.GONE);

                    // load web page instead
                    if (webView == null) {
                        webView = (WebView) findViewById(R.id.webview);
                        final WebViewClient webViewClient = new WebViewClient();
                        webView.setWebViewClient(webViewClient);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setVisibility(View.GONE);
                    }
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }

            }
        });

        // categories dropdown
        RelativeLayout dropdown = (RelativeLayout) findViewById(R.id.categories_dropdown);
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the category list above its sibling views so it covers the current videos
                // or web page when reopened.
                findViewById(R.id.categories_list_view).bringToFront();
                findViewById(R.id.categories_list_view).setVisibility(View.VISIBLE);
            }
        });

        // infinite scrolling detection
        final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.videos_scroll);
        // The video scroll view reports its scroll position to onScrollChanged below.
        scrollView.setScrollViewListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the favorite icons each time the screen comes back to the foreground.
        refreshFavoriteIcons();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Fires only when y equals the maximum scroll offset and no load is pending. Example:
        // 3000px of content in a 1000px view triggers at y == 2000.
        if (y == scrollView.getChildAt( 0 ).getMeasuredHeight() - scrollView.getMeasuredHeight() && !isLoading)
        {
            loadMore();
        }
    }

    public void loadMore()
    {
        // Runs the current category loader again for the next page, so a category must have been
        // tapped first. isLoading stays true until the loader's callback clears it.
        isLoading = true;

        View loadBar = findViewById(R.id.video_infinite_preloader);
        if (loadBar != null)
        {
            loadBar.setVisibility(View.VISIBLE);
        }

        videosLoader.execute();
    }
}
