/*
 * Small replacement of a TMX map reader: the parsed map that TmxUtil returns (map tile size,
 * tilesets by firstgid, layers by name in file order).
 */
package com.android.tmx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One orthogonal TMX map.
 */
public class Tmx {
	private int tileWidth;
	private int tileHeight;
	//tilesets keyed by firstgid, in file order
	private Map<Integer, TileSet> tileSets = new LinkedHashMap<Integer, TileSet>();
	//layers keyed by name, in file order (the draw order)
	private LinkedHashMap<String, TmxLayer> layers = new LinkedHashMap<String, TmxLayer>();

	Tmx(int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}
	public int getTileWidth() {
		return tileWidth;
	}
	public int getTileHeight() {
		return tileHeight;
	}
	public Map<Integer, TileSet> getTileSets() {
		return tileSets;
	}
	public LinkedHashMap<String, TmxLayer> getLayers() {
		return layers;
	}
}
