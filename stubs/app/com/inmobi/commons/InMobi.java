/*
 * Stand-in for the InMobi SDK (ads and analytics), which no package registry serves. Starting it
 * does nothing and sends nothing anywhere.
 */
package com.inmobi.commons;

import android.content.Context;

public class InMobi {

    public static void initialize(Context context, String propertyId) {
    }
}
