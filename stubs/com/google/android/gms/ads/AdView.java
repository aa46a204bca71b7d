// Stand-in for the ad service's banner: a plain, empty View that layouts can hold; it never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * The listener is dropped, so it is never called, unlike the real banner, which reports loads
	 * to it.
	 */
	public void setAdListener(AdListener listener) {
	}
}
