// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: an empty view
// that serves no ad and so takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size is dropped here; in the SDK it fixes the banner's dimensions and must be set before
	 * loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
