package com.pelsatro.media2cl.widgets;

/**
 * Told when a list of videos scrolls, so the screen can load more at the bottom.
 */
public interface VideoListListener {
    /**
     * x and y are the new scroll offsets; oldX and oldY are the previous ones.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
