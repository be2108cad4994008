// Stand-in for Google's Mobile Ads SDK, which is not served here: a banner view that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing here; the real view requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
