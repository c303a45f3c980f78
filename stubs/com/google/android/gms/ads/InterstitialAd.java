/*
 * Stand-in for the ad service's full-screen ad: no network, never loads, shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is never loaded.
 */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * Never loads.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Always false in this stub, whereas the real InterstitialAd returns true once an ad has
	 * loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
