/*
 * Robolectric tests of start-up. The first launches the app through the splash screen against a
 * local API server and checks the homepage, and the second shows the error dialog when no videos
 * load. The third checks that screens opened with a redirects extra go back to the splash, until
 * the homepage gives up. The tests use AppDriver to launch and follow started activities, and
 * runUntil to wait for asynchronous work.
 */
package com.pelsatro.media2cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatro.media2cl.activities.VideoApp_About;
import com.pelsatro.media2cl.activities.VideoApp_Category;
import com.pelsatro.media2cl.activities.VideoApp_Favorites;
import com.pelsatro.media2cl.activities.VideoApp_Homepage;
import com.pelsatro.media2cl.activities.VideoApp_Search;
import com.pelsatro.media2cl.activities.VideoApp_SplashScreen;
import com.pelsatro.media2cl.activities.VideoApp_VideoFiveMin;
import com.pelsatro.media2cl.activities.VideoApp_VideoYoutube;
import com.sun.net.httpserver.HttpServer;

import host.ApiServer;
import host.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomepageWithFeaturedSliderAndList() throws Exception {
        // stop(0) in the finally block shuts the server down at once, even when an assertion
        // fails, so later tests can start their own.
        HttpServer server = ApiServer.start();
        try {
            AppDriver driver = new AppDriver();
            // launch opens the launcher activity, and follow opens the activity it started next,
            // here the homepage.
            driver.launch();
            Activity home = driver.follow();

            assertTrue(home instanceof VideoApp_Homepage);
            ViewGroup featured = home.findViewById(R.id.featured_videos_wrapper);
            // The slider holds ten featured videos.
            assertEquals(10, featured.getChildCount());
            assertEquals("Sunrise over the Alps", title(featured.getChildAt(0), R.id.featured_video_title));
            ViewGroup list = home.findViewById(R.id.videos_wrapper);
            // ten videos of the first page and the preloader of the next
            assertEquals(11, list.getChildCount());
            assertEquals("Morning yoga routine", title(list.getChildAt(0), R.id.video_title));
            // Index 9 is the last video of the first page. Index 10 is the preloader.
            assertEquals("Volcanoes of Iceland", title(list.getChildAt(9), R.id.video_title));

            // the start-up services: crash reports, an analytics session around the splash, ads
            assertTrue(logged("Fabric", "started com.crashlytics.android.Crashlytics"));
            // These checks read messages recorded by ShadowLog. logged() needs an exact match on
            // the whole message.
            assertTrue(logged("FlurryAgent", "session started"));
            assertTrue(logged("FlurryAgent", "session ended"));
            assertTrue(logged("MobileCore", "init"));
            assertTrue(logged("StartAppAd", "splash shown"));
            assertTrue(logged("MobileCore", "interstitial shown"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyFeedShowsErrorAndClosesSplash() {
        // No API server is started here, so the splash gets no videos.
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        assertTrue(driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot load videos!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK is what finishes the splash, so runUntil waits for isFinishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(splash::isFinishing));
    }

    @Test
    public void screensOpenedBeforeSetupRestartThroughSplash() {
        AppDriver driver = new AppDriver();
        Class<?>[] screens = {VideoApp_About.class, VideoApp_Category.class, VideoApp_Favorites.class,
                VideoApp_Search.class, VideoApp_Homepage.class, VideoApp_VideoFiveMin.class, VideoApp_VideoYoutube.class};
        for (Class<?> screen : screens) {
            // Each screen opens with redirects 2. It must finish at once and start the splash with
            // the count raised to 3.
            Activity opened = driver.show(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("redirects", 2));
            Intent splash = driver.next();
            assertTrue(screen.getSimpleName(), opened.isFinishing());
            assertEquals(VideoApp_SplashScreen.class.getName(), splash.getComponent().getClassName());
            assertEquals(3, splash.getIntExtra("redirects", 0));
        }

        // past four redirects the homepage gives up
        Activity home = driver.show(new Intent(RuntimeEnvironment.getApplication(), VideoApp_Homepage.class).putExtra("redirects", 5));
        // With redirects 5 no splash is started. An error dialog appears instead.
        assertTrue(driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Null here means nothing was launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot initialize app.\nTry again later.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Closing the dialog finishes the homepage.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(home::isFinishing));
    }

    private static boolean logged(String tag, String message) {
        // True if any log under the tag has exactly this message. ShadowLog keeps the logs of the
        // whole test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private static String title(android.view.View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
