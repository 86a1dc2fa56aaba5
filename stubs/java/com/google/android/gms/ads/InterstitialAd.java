/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): an
 * interstitial ad loads through AdServer; showing a loaded one opens it, closes it and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener m_adListener;
    private String m_adUnitId;
    private boolean m_loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        m_adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    /**
     * An unset unit id fails the load here; the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        AdServer.load(m_adUnitId, request, new AdServer.Answer() {
            @Override
            public void loaded() {
                m_loaded = true;
                if (m_adListener != null)
                    m_adListener.onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                if (m_adListener != null)
                    m_adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (!m_loaded)
            return;
        m_loaded = false;
        if (m_adListener != null) {
            m_adListener.onAdOpened();
            m_adListener.onAdClosed();
        }
    }
}
