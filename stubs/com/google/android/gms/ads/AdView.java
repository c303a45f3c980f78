/*
 * Stand-in for the ad service's banner view: no network, loadAd never yields an ad, so the
 * view stays empty and takes no space; showing and hiding is View's own visibility.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * Holds no ad, so it measures 0 x 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Ignored here, whereas the real AdView requires a size to be set before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Never yields an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
