// Plain stand-in for Crashlytics' kit (crash reporting is not rebuilt here): it only lets the app start.
package com.crashlytics.android;

public class Crashlytics {
}
