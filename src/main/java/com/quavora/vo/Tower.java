/*
 * Bean holding a tower's round number, owner, centre, bullet damage and speed, shooting area and
 * shot timing; it has no behaviour of its own. Positions, range and speed are in screen pixels,
 * while the timing fields are milliseconds. lastTime starts at 0, so until the first shot is
 * recorded, the time since the last shot is the whole current clock value.
 */
package com.quavora.vo;

import android.graphics.RectF;

/**
 * A defence tower: it shoots bullets at the nearest enemy team in its range.
 */
public class Tower {
	// number of the round the tower stands on
	private int towerNumber;
	// owner's soldier kind, 0 neutral
	private int belongToNumber;
	// centre, screen px
	private float centerX;
	private float centerY;
	// damage of one bullet
	private float harm;
	// bullet speed, screen px per logic frame
	private float speed;
	// area it shoots into, screen px
	private RectF towerRange;
	// time between shots, ms
	private long cdTime;
	// time of the last shot, ms
	private long lastTime = 0;

	public int getTowerNumber() {
		return towerNumber;
	}
	public void setTowerNumber(int towerNumber) {
		this.towerNumber = towerNumber;
	}
	public int getBelongToNumber() {
		return belongToNumber;
	}
	public void setBelongToNumber(int belongToNumber) {
		this.belongToNumber = belongToNumber;
	}
	public float getCenterX() {
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
	public float getHarm() {
		return harm;
	}
	public void setHarm(float harm) {
		this.harm = harm;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	/**
	 * Returns the stored RectF itself, so changing the returned rect moves the tower's range.
	 */
	public RectF getTowerRange() {
		return towerRange;
	}
	public void setTowerRange(RectF towerRange) {
		// Keeps the caller's rect rather than a copy, so later changes the caller makes to it also
		// change the range.
		this.towerRange = towerRange;
	}
	public long getCdTime() {
		return cdTime;
	}
	public void setCdTime(long cdTime) {
		this.cdTime = cdTime;
	}
	public long getLastTime() {
		return lastTime;
	}
	public void setLastTime(long lastTime) {
		// The caller records its shot time here; the tower does not update it on its own.
		this.lastTime = lastTime;
	}
}
