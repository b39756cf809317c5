package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's call-back when its splash ad is hidden.
 */
public interface SplashHideListener {
    void splashHidden();
}
