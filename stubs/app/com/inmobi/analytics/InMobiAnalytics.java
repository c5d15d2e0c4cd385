/*
 * Stand-in for InMobi's analytics, which no package registry serves. Sections and events are
 * accepted and sent nowhere.
 */
package com.inmobi.analytics;

public class InMobiAnalytics {

    public static void beginSection(String sectionName) {
    }

    public static void endSection(String sectionName) {
    }

    public static void tagEvent(String eventName) {
    }
}
