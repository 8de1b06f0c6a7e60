/*
 * Immutable event that carries one background URL; it is built only through newInstance, since the
 * constructor is private.
 */
package com.dorvalia.phonelock.event;

/**
 * Posted when a lock background is picked; the lock overlays show and save it.
 */
public class ChangeSkinEvent {

    private final String mUrl;

    private ChangeSkinEvent(String url) {
        mUrl = url;
    }

    public static ChangeSkinEvent newInstance(String url) {
        return new ChangeSkinEvent(url);
    }

    public String getUrl() {
        return mUrl;
    }
}
