/*
 * Plain holder of a tile's width and height in design units; both are 0 until set.
 */
package com.quavora.ui;

/**
 * Size of one map tile in design units.
 */
public class Tile {
	
	private int width;
	private int height;
	
	public Tile() {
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
}
