/*
 * Categories a usage event can record; Tracker writes each one's name into the event's log line.
 */
package com.obbevel.common.tracking;

public enum TrackingCategory {
    FEATURE
}
