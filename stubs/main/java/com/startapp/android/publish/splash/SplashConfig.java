package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash ad settings; the stand-in splash shows nothing, so they are only
 * taken.
 */
public class SplashConfig {
    /**
     * Only one of the real themes is kept.
     */
    public enum Theme { GLOOMY }

    public enum Orientation { PORTRAIT }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int resourceId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
