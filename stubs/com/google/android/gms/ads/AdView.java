/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView, which cannot be had here: a view the
 * layout inflates that shows a plain grey banner once an ad is requested.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** The last request made, or null before loadAd. */
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        setBackgroundColor(Color.LTGRAY);
    }
}
