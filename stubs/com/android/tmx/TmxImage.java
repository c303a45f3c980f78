/*
 * Small replacement of a TMX map reader: the <image source width height> of a tileset.
 */
package com.android.tmx;

/**
 * A tileset image: file name and pixel size as written in the map.
 */
public class TmxImage {
	private String source;
	private int width;
	private int height;

	TmxImage(String source, int width, int height) {
		this.source = source;
		this.width = width;
		this.height = height;
	}
	public String getSource() {
		return source;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
