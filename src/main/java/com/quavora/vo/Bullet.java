/*
 * Holds one projectile's position, size, direction vectors, damage, target team, firing tower and
 * a destroyed flag. Position is kept two ways, as a centre and as a top-left draw point:
 * updatePosition sets both from a centre, while getCenterX and getCenterY rebuild the centre from
 * the draw point and size. getBulletRange refills a rectangle supplied through setBulletRange, so
 * that setter must run before the first read.
 */
package com.quavora.vo;

import android.graphics.RectF;

import com.quavora.util.PVector;

/**
 * 炮弹
 */
public class Bullet {
	//发射炮弹的塔编号
	private int towerNumber = 0;
	//绘制图片的X坐标
	private float drawX;
	//绘制图片的Y坐标
	private float drawY;
	//炮弹X,Y点的中心点
	private float centerX;
	//炮弹X,Y点的中心点
	private float centerY;
	//宽度
	private int width;
	//高度
	private int height;
	//射击显示速度
	private float speed;
	//开始的方向
	public PVector initV = new PVector(0.0, -1.0);
	//目标的方向
	public PVector targetV = new PVector(0.0, 0.0);
	//炮弹的杀伤力
	private float harm = 10.0F;
	//炮弹的目标是攻击哪个团队(地方或者我方团队)
	private String targetTeamKey;
	//标识炮弹是否已经销毁
	private boolean isDestroy = false;
	//炮弹所占的区域
	private RectF bulletRange = null;
	
	/**
	 * Integer division halves the size, so odd sizes round down: centre x 100 with width 15 gives
	 * drawX 100 - 7 = 93.
	 */
	public void updatePosition(float x, float y) {
		this.centerX = x;
		this.centerY = y;
		drawX = x - width / 2;
		drawY = y - height / 2;
	}
	
	public String getTargetTeamKey() {
		return targetTeamKey;
	}
	public void setTargetTeamKey(String targetTeamKey) {
		this.targetTeamKey = targetTeamKey;
	}
	public float getDrawX() {
		return drawX;
	}
	public void setDrawX(float drawX) {
		this.drawX = drawX;
	}
	public float getDrawY() {
		return drawY;
	}
	public void setDrawY(float drawY) {
		this.drawY = drawY;
	}
	/**
	 * Overwrites the stored centre with drawX + width/2 on every read, so a value from setCenterX
	 * survives only if drawX agrees with it; with drawX 93 and width 15 this returns 100, matching
	 * updatePosition.
	 */
	public float getCenterX() {
		this.centerX = drawX + (width / 2);
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		this.centerY =  drawY + (height / 2);
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public PVector getInitV() {
		return initV;
	}
	public void setInitV(PVector initV) {
		this.initV = initV;
	}
	public PVector getTargetV() {
		return targetV;
	}
	public void setTargetV(PVector targetV) {
		this.targetV = targetV;
	}
	public float getHarm() {
		return harm;
	}
	public void setHarm(float harm) {
		this.harm = harm;
	}

	/**
	 * Starts false and changes only through setDestroy.
	 */
	public boolean isDestroy() {
		return isDestroy;
	}

	public void setDestroy(boolean isDestroy) {
		this.isDestroy = isDestroy;
	}

	/**
	 * bulletRange is null until setBulletRange is called, and calling this before then throws
	 * NullPointerException; the same RectF object is refilled and returned, so a caller holding it
	 * sees later updates.
	 */
	public RectF getBulletRange() {
        this.bulletRange.set(getDrawX(), getDrawY(), getDrawX() + getWidth(),
                getDrawY() + getHeight());
		return bulletRange;
	}

	public void setBulletRange(RectF bulletRange) {
		this.bulletRange = bulletRange;
	}

	public int getTowerNumber() {
		return towerNumber;
	}

	public void setTowerNumber(int towerNumber) {
		this.towerNumber = towerNumber;
	}
}
