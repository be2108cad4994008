// Stand-in for Google's Mobile Ads SDK, which is not served here: the banner sizes the app names.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Has no size here, unlike the real constant.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
