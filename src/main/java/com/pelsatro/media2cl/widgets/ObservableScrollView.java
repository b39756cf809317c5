/*
 * A ScrollView that forwards each scroll-offset change, after the normal handling, to one optional
 * listener. It passes itself along with the new and old offsets.
 */
package com.pelsatro.media2cl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a VideoListListener.
 */
public class ObservableScrollView extends ScrollView {

    private VideoListListener scrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(VideoListListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // No listener is set by default, and setting null stops the reports.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
