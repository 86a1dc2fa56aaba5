/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): an ad's size
 * in density independent pixels; the smart banner spans the screen's width.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    /**
     * A fixed smart banner height, unlike the SDK, which sets it by screen height.
     */
    private static final int SMART_BANNER_HEIGHT = 50;

    private final int m_width;
    private final int m_height;

    public AdSize(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return m_width == FULL_WIDTH ? metrics.widthPixels : Math.round(m_width * metrics.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round((m_height == AUTO_HEIGHT ? SMART_BANNER_HEIGHT : m_height) * metrics.density);
    }
}
