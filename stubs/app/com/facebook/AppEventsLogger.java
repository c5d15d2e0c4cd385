/*
 * Stand-in for the Facebook SDK's app event logger (analytics), which no package registry serves
 * in this form. Activations are accepted and sent nowhere.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
