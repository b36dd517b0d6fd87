// Stands in for Crashlytics' crash-reporting kit (not served): a plain kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
