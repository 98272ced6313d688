/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: the stand-in ads need no
 * set-up, so initialize only takes the app id.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
