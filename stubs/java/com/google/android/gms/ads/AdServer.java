/*
 * Stand-in for Google's ad servers, which no machine here reaches: every request that reaches it is
 * kept in order; it answers on the main looper, with an ad when the ad unit id is set and not empty,
 * else with ERROR_CODE_INVALID_REQUEST.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdServer {
    interface Answer {
        void loaded();

        void failed(int errorCode);
    }

    private static final List<AdRequest> s_requests = new ArrayList<AdRequest>();

    /**
     * @return the requests received so far, oldest first
     */
    public static List<AdRequest> requests() {
        return s_requests;
    }

    public static void clear() {
        s_requests.clear();
    }

    static void load(final String adUnitId, AdRequest request, final Answer answer) {
        s_requests.add(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty())
                    answer.loaded();
                else
                    answer.failed(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
