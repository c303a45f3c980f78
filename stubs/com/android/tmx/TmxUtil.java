/*
 * Small replacement of a TMX map reader: reads assets "tmx/NAME" with Android's XmlPullParser.
 * Supports orthogonal maps, tilesets with one <image> each and layers whose <data> is CSV.
 */
package com.android.tmx;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.res.Resources;
import android.util.Xml;

/**
 * Loads a TMX map from the assets folder "tmx/".
 */
public class TmxUtil {
	private Resources res;

	public TmxUtil(Resources res) {
		this.res = res;
	}

	/**
	 * Parses assets "tmx/"+fileName.
	 */
	public Tmx getTmxFile(String fileName) throws IOException, XmlPullParserException {
		InputStream in = res.getAssets().open("tmx/" + fileName);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Tmx tmx = null;
			TileSet tileSet = null;
			String layerName = null;
			int layerWidth = 0;
			int layerHeight = 0;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("map")) {
						tmx = new Tmx(intAttr(parser, "tilewidth"), intAttr(parser, "tileheight"));
					} else if (tag.equals("tileset")) {
						tileSet = new TileSet(intAttr(parser, "firstgid"), intAttr(parser, "tilewidth"), intAttr(parser, "tileheight"));
						tmx.getTileSets().put(tileSet.getFirstgid(), tileSet);
					} else if (tag.equals("image") && tileSet != null) {
						tileSet.image = new TmxImage(parser.getAttributeValue(null, "source"), intAttr(parser, "width"), intAttr(parser, "height"));
					} else if (tag.equals("layer")) {
						layerName = parser.getAttributeValue(null, "name");
						layerWidth = intAttr(parser, "width");
						layerHeight = intAttr(parser, "height");
					} else if (tag.equals("data") && layerName != null) {
						int[][] tiles = readCsv(parser.nextText(), layerHeight, layerWidth);
						tmx.getLayers().put(layerName, new TmxLayer(layerName, tiles));
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals("tileset")) {
						tileSet = null;
					} else if (parser.getName().equals("layer")) {
						layerName = null;
					}
				}
				event = parser.next();
			}
			return tmx;
		} finally {
			in.close();
		}
	}

	private static int intAttr(XmlPullParser parser, String name) {
		return Integer.parseInt(parser.getAttributeValue(null, name).trim());
	}

	/**
	 * CSV gids, row by row, into [rows][cols].
	 */
	private static int[][] readCsv(String text, int rows, int cols) {
		String[] values = text.trim().split(",");
		int[][] tiles = new int[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				tiles[i][j] = Integer.parseInt(values[i * cols + j].trim());
			}
		}
		return tiles;
	}
}
