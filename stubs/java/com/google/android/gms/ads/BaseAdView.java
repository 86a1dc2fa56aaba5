/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the view of a
 * banner or native express ad. It loads through AdServer, measures to its AdSize in pixels, and a
 * click on a loaded ad opens it and leaves the application.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public abstract class BaseAdView extends View {
    private AdListener m_adListener;
    private String m_adUnitId;
    private AdSize m_adSize;
    private boolean m_loaded;
    private boolean m_paused;
    private boolean m_destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        m_adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    public AdSize getAdSize() {
        return m_adSize;
    }

    /**
     * An unset ad unit id only fails the load here; the SDK throws IllegalStateException when the
     * unit id or size is unset.
     */
    public void loadAd(AdRequest request) {
        AdServer.load(m_adUnitId, request, new AdServer.Answer() {
            @Override
            public void loaded() {
                if (m_destroyed)
                    return;
                m_loaded = true;
                if (m_adListener != null)
                    m_adListener.onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                if (!m_destroyed && m_adListener != null)
                    m_adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void pause() {
        m_paused = true;
    }

    public void resume() {
        m_paused = false;
    }

    public void destroy() {
        m_destroyed = true;
        m_loaded = false;
    }

    public boolean isPaused() {
        return m_paused;
    }

    public boolean isDestroyed() {
        return m_destroyed;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (m_loaded && m_adListener != null) {
            m_adListener.onAdOpened();
            m_adListener.onAdLeftApplication();
            return true;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_adSize == null)
            setMeasuredDimension(0, 0);
        else
            setMeasuredDimension(m_adSize.getWidthInPixels(getContext()), m_adSize.getHeightInPixels(getContext()));
    }
}
