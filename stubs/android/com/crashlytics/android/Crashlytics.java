// Stand-in for Crashlytics (no registry here serves it): crash reporting starts and keeps nothing.
package com.crashlytics.android;

public class Crashlytics {
}
