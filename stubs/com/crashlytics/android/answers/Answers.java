// Plain stand-in for Crashlytics Answers (analytics is not rebuilt here): events are dropped.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the event; Answers would record it.
     */
    public void logContentView(ContentViewEvent event) {
    }
}
