package com.startapp.android.publish.model;

/**
 * Stand-in for StartApp's ad preferences; the stand-in ads take none.
 */
public class AdPreferences {
}
