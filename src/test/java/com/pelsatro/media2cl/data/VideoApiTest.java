/*
 * Checks that VideoApi.create picks the 5min or YouTube client from the URL it is given. It also
 * checks that each client builds its request URL from the page size, the loaded count and the
 * order, and parses its JSON answer into Video objects. The session id and API key are set
 * statically once before any test and appear in the asserted URLs, so every test relies on
 * initApis having run.
 */
package com.pelsatro.media2cl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelsatro.media2cl.model.Video;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {

    @BeforeClass
    public static void initApis() {
        // These static values reappear as sid=577 and key=key1 in the URLs expected below.
        FiveMinApi.setSessionId("577");
        YouTubeApi.setApiKey("key1");
    }

    @Test
    public void createPicksApiByUrlAndRefusesOthers() {
        assertTrue(VideoApi.create("http://host/api.5min.com/video/list/info.json") instanceof FiveMinApi);
        assertTrue(VideoApi.create("http://host/googleapis.com/youtube/v3/search?q=x") instanceof YouTubeApi);
        try {
            VideoApi.create("https://example.com/");
            fail("an unknown URL makes no API");
        } catch (RuntimeException e) {
            // Refusing is not enough: the exception's message must name the refused URL.
            assertTrue(e.getMessage().contains("https://example.com/"));
        }
    }

    @Test
    public void fiveMinQueryPagesByLoadedCount() {
        VideoApi api = VideoApi.create("http://host/api.5min.com/list.json");
        api.setPageSize(10);
        // With nothing loaded yet, neither page nor sort appears, and the parameters follow "?&"
        // because the base URL had no query.
        assertEquals("http://host/api.5min.com/list.json?&sid=577&num_of_videos=10", api.buildUrl());

        // the first page of 20 was loaded: the next page of 10 is the third
        api.setLoadedCount("20");
        api.setOrder("featured");
        assertEquals("http://host/api.5min.com/list.json?&sid=577&num_of_videos=10&page=3&sort=featured", api.buildUrl());

        VideoApi query = VideoApi.create("http://host/api.5min.com/list.json?category=news");
        query.setPageSize(5);
        // A query already on the URL is kept, and the added parameters follow it after "&" with no
        // second "?".
        assertEquals("http://host/api.5min.com/list.json?category=news&sid=577&num_of_videos=5", query.buildUrl());

        ArrayList<Video> videos = api.parseResponse("{\"items\":[{\"id\":7,\"title\":\"T\",\"description\":\"D\","
                + "\"videoUrl\":\"http://host/v.mp4\",\"image\":\"http://host/v.jpg\"}]}");
        assertEquals("7", videos.get(0).getId());
        assertEquals("http://host/v.mp4", videos.get(0).getUrl());
        // Text that is not JSON gives an empty list instead of an exception.
        assertEquals(0, api.parseResponse("not json").size());
    }

    @Test
    public void youTubeQueryCarriesKeyAndPageToken() {
        VideoApi api = VideoApi.create("http://host/googleapis.com/youtube/v3/search?q=cats");
        api.setPageSize(10);
        // Before any response, the YouTube client reports "0" as its loaded count.
        assertEquals("0", api.getLoadedCountText());
        String first = api.buildUrl();
        assertTrue(first.startsWith("http://host/googleapis.com/youtube/v3/search?q=cats&part=id,snippet&type=video"));
        assertTrue(first.contains("&key=key1&maxResults=10"));
        // The first page asks for no pageToken, since no response has supplied one yet.
        assertFalse(first.contains("pageToken"));

        ArrayList<Video> videos = api.parseResponse("{\"nextPageToken\":\"t10\",\"items\":[{\"id\":{\"videoId\":\"abc\"},"
                + "\"snippet\":{\"title\":\"T\",\"description\":\"D\",\"thumbnails\":{\"high\":{\"url\":\"http://host/t.jpg\"}}}}]}");
        assertEquals("abc", videos.get(0).getId());
        assertEquals("http://host/t.jpg", videos.get(0).getThumbnailUrl());
        // For YouTube, the loaded-count text is the nextPageToken of the last parsed response
        // rather than a number, and the next URL sends it back as pageToken.
        assertEquals("t10", api.getLoadedCountText());
        assertTrue(api.buildUrl().endsWith("&maxResults=10&pageToken=t10"));

        // the homepage continues a YouTube feed from the splash's token
        VideoApi next = VideoApi.create("http://host/googleapis.com/youtube/v3/search");
        // Here setLoadedCount is given a token, not a count, and it goes straight into pageToken
        // even though this client has parsed nothing.
        next.setLoadedCount("t20");
        assertTrue(next.buildUrl().endsWith("&pageToken=t20"));
    }
}
