/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): an ad request
 * keeps what its builder was given, so that it can be read back.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> m_testDevices;
    private final Map<Class<?>, Bundle> m_networkExtras;
    private final Boolean m_childDirected;

    private AdRequest(Builder builder) {
        m_testDevices = Collections.unmodifiableList(new ArrayList<String>(builder.m_testDevices));
        m_networkExtras = new HashMap<Class<?>, Bundle>(builder.m_networkExtras);
        m_childDirected = builder.m_childDirected;
    }

    public List<String> getTestDevices() {
        return m_testDevices;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return m_networkExtras.get(adapterClass);
    }

    /**
     * @return null when the request was not tagged either way
     */
    public Boolean isTaggedForChildDirectedTreatment() {
        return m_childDirected;
    }

    public static class Builder {
        private final List<String> m_testDevices = new ArrayList<String>();
        private final Map<Class<?>, Bundle> m_networkExtras = new HashMap<Class<?>, Bundle>();
        private Boolean m_childDirected;

        public Builder addTestDevice(String deviceId) {
            m_testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            m_networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            m_childDirected = tagForChildDirectedTreatment;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
