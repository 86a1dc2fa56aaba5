/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the view of
 * a banner ad, as BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
