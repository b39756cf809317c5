package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player: the calls that the app makes on it.
 */
public interface YouTubePlayer {

    /**
     * Empty here, where the real Provider declares initialize.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void loadVideo(String videoId);

    void pause();
}
