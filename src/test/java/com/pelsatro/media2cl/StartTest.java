package com.pelsatro.media2cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatro.media2cl.activities.VideoApp_Homepage;
import com.sun.net.httpserver.HttpServer;

import host.ApiServer;
import host.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomepageWithFeaturedSliderAndList() throws Exception {
        HttpServer server = ApiServer.start();
        try {
            AppDriver driver = new AppDriver();
            driver.launch();
            Activity home = driver.follow();

            assertTrue(home instanceof VideoApp_Homepage);
            ViewGroup featured = home.findViewById(R.id.featured_videos_wrapper);
            assertEquals(10, featured.getChildCount());
            assertEquals("Sunrise over the Alps", title(featured.getChildAt(0), R.id.featured_video_title));
            ViewGroup list = home.findViewById(R.id.videos_wrapper);
            // ten videos of the first page and the preloader of the next
            assertEquals(11, list.getChildCount());
            assertEquals("Morning yoga routine", title(list.getChildAt(0), R.id.video_title));
            assertEquals("Volcanoes of Iceland", title(list.getChildAt(9), R.id.video_title));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyFeedShowsErrorAndClosesSplash() {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        assertTrue(driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot load videos!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(splash::isFinishing));
    }

    private static String title(android.view.View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
