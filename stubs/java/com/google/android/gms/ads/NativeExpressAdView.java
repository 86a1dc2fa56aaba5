/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the view of
 * a native express ad, as BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
