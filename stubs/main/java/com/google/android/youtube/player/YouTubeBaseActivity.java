package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's base activity, which needs the YouTube app on a device.
 */
public class YouTubeBaseActivity extends Activity {
}
