/*
 * Small replacement of a TMX map reader: one tile <layer> with its gids.
 */
package com.android.tmx;

/**
 * A tile layer: its name and the raw gids as [row][col], 0 for an empty cell.
 */
public class TmxLayer {
	private String name;
	private int[][] tiles;

	TmxLayer(String name, int[][] tiles) {
		this.name = name;
		this.tiles = tiles;
	}
	public String getName() {
		return name;
	}
	public int[][] getTiles() {
		return tiles;
	}
}
