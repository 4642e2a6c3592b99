// Stand-in for the crash-reporting kit (not served here): it reports nothing.
package com.crashlytics.android;

/**
 * Declares no members, unlike the real kit's static logging methods.
 */
public class Crashlytics {
}
