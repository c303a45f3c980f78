/*
 * Stand-in for the ad service's listener: the one callback the game overrides.
 */
package com.google.android.gms.ads;

/**
 * Ad events; never fired, since no ad is ever shown.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
