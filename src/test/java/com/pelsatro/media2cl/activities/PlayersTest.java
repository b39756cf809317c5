/*
 * Robolectric tests of the player screens reached from the homepage and category screens. They
 * cover a 5min video in a VideoView, a playback error dialog, a YouTube video in its player,
 * adding and removing favorites, and the favorites screen paging stored videos. The favorites DAO
 * is taken from the application, so tests can seed or inspect stored favorites directly.
 */
package com.pelsatro.media2cl.activities;

import static com.pelsatro.media2cl.VideoLists.scrollToBottom;
import static com.pelsatro.media2cl.VideoLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.StartedApp;
import com.pelsatro.media2cl.VideoApp;
import com.pelsatro.media2cl.data.FavoritesDao;
import com.pelsatro.media2cl.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends StartedApp {

    private FavoritesDao favorites;

    @Before
    public void openFavorites() {
        favorites = ((VideoApp) home.getApplication()).favoritesDao;
    }

    @Test
    public void sliderVideoPlaysInVideoViewAndClosesAtEnd() {
        ((ViewGroup) home.findViewById(R.id.featured_videos_wrapper)).getChildAt(0)
                .findViewById(R.id.featured_video_thumbnail).performClick();
        Activity player = driver.follow();

        assertTrue(player instanceof VideoApp_VideoFiveMin);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
        // The slider's first video plays from the local server's media path.
        assertEquals("http://localhost:8357/media/v01.mp4", video.getVideoURIString());
        // START shows that playback began without any user action.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View buttons = player.findViewById(R.id.favorite_container);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // The favorite buttons show at first and then hide without any action, and runUntil waits
        // for that.
        assertTrue(driver.runUntil(() -> buttons.getVisibility() == View.GONE));

        // Simulates the end of playback; the player finishes itself at once.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void playbackErrorShowsDialogThatClosesPlayer() {
        ((ViewGroup) home.findViewById(R.id.videos_wrapper)).getChildAt(0).performClick();
        Activity player = driver.follow();

        // Simulates a server-died error. The player closes only after OK on its dialog.
        shadowOf((VideoView) player.findViewById(R.id.videoView1)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server error", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(player::isFinishing));
    }

    @Test
    public void youTubeVideoPlaysInYouTubePlayerAndPausesOnBack() {
        home.findViewById(R.id.categories_btn).performClick();
        Activity category = driver.follow();
        ((ListView) category.findViewById(R.id.categories_list_view)).performItemClick(null, 1, 1);
        assertTrue(driver.runUntil(() -> titles(category).size() == 10));
        ((ViewGroup) category.findViewById(R.id.videos_wrapper)).getChildAt(2).performClick();
        Activity player = driver.follow();

        assertTrue(player instanceof VideoApp_VideoYoutube);
        YouTubePlayerView view = player.findViewById(R.id.player);
        // The third item of that feed is v03.
        assertEquals("v03", view.videoId);

        // Back pauses the player before the screen finishes.
        player.onBackPressed();
        assertTrue(view.paused);
        assertTrue(player.isFinishing());
    }

    @Test
    public void playersAddAndRemoveFavoritesThatListsMark() {
        ((ViewGroup) home.findViewById(R.id.videos_wrapper)).getChildAt(0).performClick();
        Activity player = driver.follow();
        View add = player.findViewById(R.id.videos_favorite);
        View remove = player.findViewById(R.id.videos_remove_favorites);

        add.performClick();
        // The homepage's first list video is v11 of type 5min.
        assertTrue(favorites.hasFavorite("v11", Video.TYPE_FIVE_MIN));
        assertEquals("Video saved to favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        assertFalse(favorites.hasFavorite("v11", Video.TYPE_FIVE_MIN));
        assertEquals("Video removed from favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.getVisibility());

        // Saves it again, then returns to the homepage, which must mark it.
        add.performClick();
        player.onBackPressed();
        driver.back();
        ViewGroup list = home.findViewById(R.id.videos_wrapper);
        // Only the saved video shows the favorite icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.favorite_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.favorite_icon).getVisibility());
    }

    @Test
    public void favoritesScreenPagesStoredVideosAndOpensTheirPlayers() {
        // One YouTube favorite, then 24 5min ones, 25 in all. The screen lists them in that order.
        favorites.addFavorite(Video.create(Video.TYPE_YOUTUBE, "yt1", "Favorite 1", "", "https://www.youtube.com/watch?v=yt1", ""));
        for (int i = 2; i <= 25; i++) {
            favorites.addFavorite(Video.create(Video.TYPE_FIVE_MIN, "f" + i, "Favorite " + i, "", "http://host/f" + i + ".mp4", ""));
        }
        home.findViewById(R.id.favorites_btn).performClick();
        Activity screen = driver.follow();

        assertTrue(screen instanceof VideoApp_Favorites);
        // Ten per page: 10, then 20, then the last 5.
        assertEquals(10, titles(screen).size());
        scrollToBottom(screen);
        assertTrue(driver.runUntil(() -> titles(screen).size() == 20));
        scrollToBottom(screen);
        assertTrue(driver.runUntil(() -> titles(screen).size() == 25));
        assertEquals("Favorite 25", titles(screen).get(24));

        ViewGroup list = screen.findViewById(R.id.videos_wrapper);
        // Every stored video is marked as a favorite.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.favorite_icon).getVisibility());
        list.getChildAt(0).performClick();
        Activity youTube = driver.follow();
        assertTrue(youTube instanceof VideoApp_VideoYoutube);
        // a stored favourite opens with its remove button
        assertEquals(View.VISIBLE, youTube.findViewById(R.id.videos_remove_favorites).getVisibility());

        youTube.onBackPressed();
        driver.back();
        // The second item is a 5min favorite.
        list.getChildAt(1).performClick();
        assertTrue(driver.follow() instanceof VideoApp_VideoFiveMin);
    }
}
