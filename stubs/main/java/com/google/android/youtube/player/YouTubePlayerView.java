package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube player view, which needs the YouTube app on a device: it initializes at
 * once and hands back a player that plays nothing and keeps the id it was asked to load and
 * whether it is paused.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public String videoId = null;
    public boolean paused = false;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This is called before initialize returns, where the real view answers later.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String id) {
                videoId = id;
                paused = false;
            }

            @Override
            public void pause() {
                paused = true;
            }
        }, false);
    }
}
