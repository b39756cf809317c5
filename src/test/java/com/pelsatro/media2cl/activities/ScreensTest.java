/*
 * Robolectric tests of the options menu and the header, starting at the homepage. About shows the
 * app's name and version. The menu items start mail, share and store intents and ad calls. Header
 * buttons open screens that mark their own button as active and show a back button.
 */
package com.pelsatro.media2cl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends StartedApp {

    /**
     * The store page link, URL-encoded as a query value for the Facebook and Twitter share URLs.
     */
    private static final String STORE_LINK = "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.pelsatro.media2cl";

    @Test
    public void aboutShowsTitleAndVersion() {
        shadowOf(home).clickMenuItem(R.id.menu_about);
        Activity about = driver.follow();

        assertTrue(about instanceof VideoApp_About);
        assertEquals("Video App", text(about, R.id.about_application_title));
        assertEquals("Version 1.0", text(about, R.id.about_version_number));
    }

    @Test
    public void optionsMenuStartsMailSharesAndAds() {
        shadowOf(home).clickMenuItem(R.id.menu_help);
        // driver.next gives the intent that the menu item started.
        Intent help = driver.next();
        assertEquals(Intent.ACTION_SENDTO, help.getAction());
        assertEquals("mailto:support%40example.com?subject=Video%20App%20support", help.getDataString());

        shadowOf(home).clickMenuItem(R.id.menu_share_email);
        assertEquals("mailto:?subject=Video%20App&body=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails?id=com.pelsatro.media2cl",
                driver.next().getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_share_facebook);
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK + "&t=Video%20App", driver.next().getDataString());
        shadowOf(home).clickMenuItem(R.id.menu_share_twitter);
        Intent tweet = driver.next();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?url=" + STORE_LINK + "&text=Video%20App", tweet.getDataString());

        // Counts the StartAppAd logs before the click, so the two new entries can be read by
        // index: shown first, then loaded.
        int shown = ShadowLog.getLogsForTag("StartAppAd").size();
        shadowOf(home).clickMenuItem(R.id.menu_more_apps);
        assertEquals("ad shown", ShadowLog.getLogsForTag("StartAppAd").get(shown).msg);
        assertEquals("ad loaded", ShadowLog.getLogsForTag("StartAppAd").get(shown + 1).msg);
    }

    @Test
    public void headerButtonsOpenScreensThatMarkThemselves() {
        TextView title = home.findViewById(R.id.top_menu_title);
        assertEquals("Video App", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The homepage shows no back button.
        assertEquals(View.GONE, home.findViewById(R.id.back_btn).getVisibility());

        home.findViewById(R.id.favorites_btn).performClick();
        Activity favorites = driver.follow();
        assertTrue(favorites instanceof VideoApp_Favorites);
        assertActive(favorites, R.id.favorites_btn, R.drawable.favorites_active);

        favorites.findViewById(R.id.categories_btn).performClick();
        Activity category = driver.follow();
        assertTrue(category instanceof VideoApp_Category);
        assertActive(category, R.id.categories_btn, R.drawable.options_active);

        // Back closes the category screen.
        category.findViewById(R.id.back_btn).performClick();
        assertTrue(category.isFinishing());
    }

    /**
     * A screen's own header button shows its active drawable and has no click listener, so it
     * can't reopen its own screen. The back button is visible there.
     */
    private static void assertActive(Activity screen, int buttonId, int drawableId) {
        ImageView button = screen.findViewById(buttonId);
        assertEquals(drawableId, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(!button.hasOnClickListeners());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back_btn).getVisibility());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
