/*
 * Stand-in for the ad service's request: carries nothing, as no ad is ever fetched.
 */
package com.google.android.gms.ads;

/**
 * An empty ad request.
 */
public class AdRequest {
	private AdRequest() {
	}

	/**
	 * Builds the empty request.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
