/*
 * Stand-in for the ad service's banner size: only the constant the game uses.
 */
package com.google.android.gms.ads;

/**
 * An ad size.
 */
public class AdSize {
	/**
	 * Carries no dimensions here, unlike the real BANNER, which is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
