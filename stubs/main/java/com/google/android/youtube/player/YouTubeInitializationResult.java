package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's reasons why a player cannot start.
 */
public enum YouTubeInitializationResult {
    /**
     * Only one of the real enum's values is kept.
     */
    SERVICE_MISSING
}
