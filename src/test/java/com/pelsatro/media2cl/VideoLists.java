package com.pelsatro.media2cl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and scrolls the list of videos of a screen, as its user would.
 */
public final class VideoLists {
    private VideoLists() {
    }

    public static void scrollToBottom(Activity screen) {
        ScrollView scroll = screen.findViewById(R.id.videos_scroll);
        // Scrolls to content height minus viewport height; for example, 3000 and 800 give 2200,
        // the bottom. Layout must already have run for these heights.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    // the titles of the videos in the screen's list
    public static List<String> titles(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.videos_wrapper);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.video_title);
            // Rows without a video_title, such as the preloader, are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
