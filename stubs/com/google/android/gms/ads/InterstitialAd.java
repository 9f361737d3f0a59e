/*
 * Stand-in for the ad service's interstitial (com.google.android.gms:play-services-ads). Ads are
 * not rebuilt here: this plain class shows nothing and does nothing.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
