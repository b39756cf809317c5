package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, the crash-report kit that VideoApp starts; it has no behaviour of its
 * own.
 */
public class Crashlytics {
}
