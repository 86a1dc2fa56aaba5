/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that no machine here reaches): the adapter
 * class that keys the network extras bundle of an ad request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
