// Plain stand-in for Crashlytics Answers' ContentViewEvent: it only keeps the content name.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    String contentName;

    public ContentViewEvent putContentName(String name) {
        contentName = name;
        return this;
    }
}
