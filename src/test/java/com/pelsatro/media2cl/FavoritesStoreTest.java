/*
 * A Robolectric test of the application's FavoritesDao. It stores five 5min videos, checks lookups
 * by id and type, pages through them, removes one and adds one more.
 */
package com.pelsatro.media2cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsatro.media2cl.data.FavoritesDao;
import com.pelsatro.media2cl.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {

    @Test
    public void applicationStoreKeepsFavoritesByIdAndTypeAndPagesThem() {
        // Uses the DAO held by the application object rather than building one.
        FavoritesDao favorites = ((VideoApp) RuntimeEnvironment.getApplication()).favoritesDao;
        for (int i = 0; i < 5; i++) {
            favorites.addFavorite(Video.create("5min", "v" + i, "Title " + i, "About " + i,
                    "http://host/v" + i + ".mp4", "http://host/v" + i + ".jpg"));
        }

        assertTrue(favorites.hasFavorite("v1", "5min"));
        assertFalse(favorites.hasFavorite("v1", "youtube"));
        // The same id with another type counts as a different video, so a youtube v1 is not a
        // favorite.
        assertFalse(favorites.isFavorite(Video.create("youtube", "v1", "", "", "", "")));

        // The rows are v0 to v4 in insertion order. Offset 2 with count 2 gives v2 and v3, and
        // offset 4 leaves only v4.
        ArrayList<Video> page = favorites.getFavorites(2, 2);
        assertEquals(2, page.size());
        assertEquals("v2", page.get(0).getId());
        assertEquals("Title 3", page.get(1).getTitle());
        assertEquals("http://host/v3.jpg", page.get(1).getThumbnailUrl());
        assertEquals(1, favorites.getFavorites(4, 2).size());

        favorites.removeFavorite(page.get(0));
        assertFalse(favorites.hasFavorite("v2", "5min"));

        // a video with no description is listed too
        favorites.addFavorite(Video.create("5min", "v5", "Title 5", null, "http://host/v5.mp4", ""));
        // After v2 is removed the order is v0, v1, v3, v4, v5, so offset 4 now starts at v5, whose
        // description is null.
        assertEquals("v5", favorites.getFavorites(4, 2).get(0).getId());
    }
}
