package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which is not served for this build: it reports nothing.
 */
public class Crashlytics {
}
