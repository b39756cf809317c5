/*
 * Robolectric tests of the video lists, each starting at the homepage through StartedApp. They
 * cover paging at the bottom of the homepage, hiding the slider in landscape, the search box and
 * its results, and the category screen's feeds and web page. scrollToBottom stands in for the
 * user's scroll, and runUntil waits because loads are asynchronous.
 */
package com.pelsatro.media2cl.activities;

import static com.pelsatro.media2cl.VideoLists.scrollToBottom;
import static com.pelsatro.media2cl.VideoLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.StartedApp;
import com.pelsatro.media2cl.VideoApp;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends StartedApp {

    @Test
    public void homepageLoadsNextPageAtBottomWithoutRepeats() {
        // Reaching the bottom loads the next page: 10 videos shown plus 10 more gives 20.
        scrollToBottom(home);
        assertTrue(driver.runUntil(() -> titles(home).size() == 20));

        List<String> titles = titles(home);
        assertEquals("Homemade ice cream", titles.get(10));
        assertEquals("Knitting a scarf", titles.get(19));

        // a page that holds videos already shown adds none of them again
        ((VideoApp_Homepage) home).showVideos(((VideoApp) home.getApplication()).videos, false);
        assertEquals(20, titles(home).size());
        assertEquals(20, new HashSet<>(titles(home)).size());
    }

    @Test
    public void homepageHidesSliderInLandscape() {
        // Copies the current configuration so that only the orientation changes. The handler is
        // then called directly.
        Configuration config = new Configuration(home.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ((VideoApp_Homepage) home).onConfigurationChanged(config);
        assertEquals(View.GONE, home.findViewById(R.id.featured_slider).getVisibility());

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        ((VideoApp_Homepage) home).onConfigurationChanged(config);
        assertEquals(View.VISIBLE, home.findViewById(R.id.featured_slider).getVisibility());
    }

    @Test
    public void searchShowsMatchesAndLoadsMore() {
        EditText input = home.findViewById(R.id.search_input);
        input.setText("the");
        home.findViewById(R.id.search_button).performClick();
        Activity search = driver.follow();

        assertTrue(search instanceof VideoApp_Search);
        assertEquals("the", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        // The first search page holds 10 matches. Scrolling adds 4 more, so the total is 14.
        assertTrue(driver.runUntil(() -> titles(search).size() == 10));
        assertEquals("Sunrise over the Alps", titles(search).get(0));

        scrollToBottom(search);
        assertTrue(driver.runUntil(() -> titles(search).size() == 14));
        assertEquals("Cycling the Danube", titles(search).get(13));
    }

    @Test
    public void searchBoxRules() {
        EditText input = home.findViewById(R.id.search_input);

        // empty text starts nothing
        home.findViewById(R.id.search_button).performClick();
        // Null means no search screen was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // the clear button empties the box
        input.setText("abc");
        // Typing makes the clear button appear.
        assertEquals(View.VISIBLE, home.findViewById(R.id.delete_btn).getVisibility());
        home.findViewById(R.id.delete_btn).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.delete_btn).getVisibility());

        // the keyboard's send action searches too, with spaces and symbols encoded
        input.setText("diary: kyoto");
        // IME_ACTION_SEND starts a search just as the button does. The text with a colon and a
        // space still finds its one match.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Activity search = driver.follow();
        assertTrue(driver.runUntil(() -> titles(search).size() == 1));
        assertEquals("Travel diary: Kyoto temples", titles(search).get(0));

        input.setText("zebra");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Activity none = driver.follow();
        // A search with no matches shows a toast and leaves the list empty.
        assertTrue(driver.runUntil(() -> "No results found".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, titles(none).size());
    }

    @Test
    public void categoriesShowFeedsAndWebPage() {
        home.findViewById(R.id.categories_btn).performClick();
        Activity category = driver.follow();
        assertTrue(category instanceof VideoApp_Category);
        ListView list = category.findViewById(R.id.categories_list_view);
        // The settings list three categories: a 5min-style feed, a YouTube-style feed and a web
        // page.
        assertEquals(3, list.getAdapter().getCount());

        // a 5min-style feed
        list.performItemClick(null, 0, 0);
        assertTrue(driver.runUntil(() -> titles(category).size() == 5));
        assertEquals("Cooking", ((TextView) category.findViewById(R.id.categories_title)).getText().toString());
        // Picking a category hides the list and shows its title in the header.
        assertEquals(View.GONE, list.getVisibility());

        // the dropdown brings the list back; a YouTube-style feed replaces the videos
        category.findViewById(R.id.categories_dropdown).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 1, 1);
        assertTrue(driver.runUntil(() -> titles(category).size() == 10));
        // The YouTube-style feed replaces the five 5min videos with ten.
        assertEquals("Sunrise over the Alps", titles(category).get(0));

        // a URL that is no feed opens in the web view
        list.performItemClick(null, 2, 2);
        WebView web = category.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        // The web page replaces the video list, which is hidden.
        assertEquals(View.GONE, category.findViewById(R.id.videos_scroll_wrapper).getVisibility());

        // a feed picked after the web page hides it again
        list.performItemClick(null, 0, 0);
        // The web view is hidden at once, before the new feed has loaded.
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(driver.runUntil(() -> titles(category).size() == 5));
    }
}
