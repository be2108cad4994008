// Stand-in for Google's Mobile Ads SDK, which is not served here: initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Does nothing here; the real call starts the SDK.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
