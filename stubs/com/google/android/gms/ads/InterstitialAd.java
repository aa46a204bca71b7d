// Stand-in for the ad service's interstitial: it never has an ad, so isLoaded is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing here, whereas the real interstitial shows a full-screen ad.
	 */
	public void show() {
	}

	public void setAdListener(AdListener listener) {
	}
}
