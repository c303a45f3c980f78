/*
 * Small replacement of a J2ME-style Graphics wrapper: holds the canvas to draw on, the clip
 * rect and the design-to-screen scale; SpriteX draws through it.
 */
package com.android.j2me;

import android.graphics.Canvas;

/**
 * A canvas with a clip rect and scale factors.
 */
public class Graphics {
	private Canvas canvas;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private float scaleX;
	private float scaleY;

	public Graphics(Canvas canvas, int x, int y, int width, int height, float scaleX, float scaleY) {
		this.canvas = canvas;
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = width;
		this.clipHeight = height;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	public Canvas getCanvas() {
		return canvas;
	}
	public int getClipX() {
		return clipX;
	}
	public int getClipY() {
		return clipY;
	}
	public int getClipWidth() {
		return clipWidth;
	}
	public int getClipHeight() {
		return clipHeight;
	}
	public float getScaleX() {
		return scaleX;
	}
	public float getScaleY() {
		return scaleY;
	}
}
