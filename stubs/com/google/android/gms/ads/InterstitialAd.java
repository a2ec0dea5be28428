// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves: it never
// loads, so it never shows anything.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped, so neither callback ever runs, whereas the SDK calls onAdLoaded or
	 * onAdFailedToLoad after loadAd.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
