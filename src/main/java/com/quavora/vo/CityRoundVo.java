/*
 * Pairs a city with its on-screen area and the time of its last refresh, which stays 0 until
 * setLastRefreshTime is called.
 */
package com.quavora.vo;

import android.graphics.RectF;

import com.quavora.po.CityRound;

public class CityRoundVo {
	//area of the city
	private RectF roundsRange;
	//city
	private CityRound cityRound;
	//time of the last refresh
	private long lastRefreshTime = 0;
	
	public CityRound getCityRound() {
		return cityRound;
	}
	public void setCityRound(CityRound cityRound) {
		this.cityRound = cityRound;
	}
	public RectF getRoundsRange() {
		return roundsRange;
	}
	public void setRoundsRange(RectF roundsRange) {
		this.roundsRange = roundsRange;
	}
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}
	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}
}
