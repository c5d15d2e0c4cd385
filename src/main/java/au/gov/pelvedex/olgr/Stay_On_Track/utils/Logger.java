package au.gov.pelvedex.olgr.Stay_On_Track.utils;

import android.util.Log;

import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;

/**
 * Debug logging that is written only while StayOnTrackApplication.DEBUG_MODE is on.
 */
public class Logger {

    public static void debug(String tag, String message) {
        if (StayOnTrackApplication.DEBUG_MODE) {
            Log.d(tag, message);
        }
    }
}
