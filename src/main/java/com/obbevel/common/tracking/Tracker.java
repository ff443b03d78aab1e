package com.obbevel.common.tracking;

import android.util.Log;

import java.util.ArrayList;

/**
 * Collects usage events; flush writes them to the log, as no analytics service is used.
 */
public final class Tracker {
    private static final Tracker instance = new Tracker();

    /**
     * Raw list of strings, each like FEATURE/NOAD/OFFER=1.
     */
    private final ArrayList events = new ArrayList();

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Synchronized with flush, so events from other threads are neither lost nor logged twice.
     */
    public final synchronized void track(TrackingCategory category, TrackingAction action, TrackingLabel label, int value) {
        events.add(category + "/" + action + "/" + label + "=" + value);
    }

    public final synchronized void flush() {
        for (Object event : events) {
            Log.i("Tracker", (String) event);
        }
        // Cleared after logging, so each event is logged once.
        events.clear();
    }
}
