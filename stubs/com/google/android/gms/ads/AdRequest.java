// Stand-in for Google's Mobile Ads SDK, which is not served here: a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			// Empty here; the real request carries the builder's settings.
			return new AdRequest();
		}
	}
}
