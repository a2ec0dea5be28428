/*
 * Holds the two ad unit ids as constants; Settings_Activity passes the interstitial id to its
 * InterstitialAd.
 */
package com.leaf.myphoto.sololocker;

/**
 * Ad unit ids: Google's published test units.
 */
public class leafAd {
	public static final String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
	public static final String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
}
