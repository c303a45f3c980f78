/*
 * Small replacement of a TMX map reader: one <tileset> with its single <image>.
 */
package com.android.tmx;

/**
 * A tileset: first gid, tile size and its image.
 */
public class TileSet {
	private int firstgid;
	private int tileWidth;
	private int tileHeight;
	//set by TmxUtil when the <image> element is read
	TmxImage image;

	TileSet(int firstgid, int tileWidth, int tileHeight) {
		this.firstgid = firstgid;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}
	public TmxImage getImage() {
		return image;
	}
	public int getTileWidth() {
		return tileWidth;
	}
	public int getTileHeight() {
		return tileHeight;
	}
	public int getFirstgid() {
		return firstgid;
	}
}
