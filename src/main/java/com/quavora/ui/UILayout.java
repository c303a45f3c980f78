/*
 * Base of every screen: it keeps layers in insertion order, a cache of bitmaps keyed by file name,
 * and two paints. addLayer and setImageView load bitmaps ahead of drawing. onDraw walks layers and
 * views in insertion order, so later views paint over earlier ones. returnClickedId walks the same
 * lists backwards, so the view drawn last wins a touch. Subclasses supply OnClickAction, and
 * closeUI recycles every cached bitmap once drawing with them has stopped.
 */
package com.quavora.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A screen made of named layers of views, drawn in the order added and scaled from the 800x480
 * design to the screen. Views are hit-tested topmost first.
 */
public abstract class UILayout {
	
	// screen name, set by ScreenLayout
	public String uiType;
	// default visibility a screen may give its views
	public boolean visibility = true;
	// layers by id, in the order added
	public LinkedHashMap<String, Layer> layers = new LinkedHashMap<String, Layer>();
	// loaded bitmaps by file name, at the design size of the first view that used them
	public Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();
	// paint for bitmaps
	public Paint paint = new Paint();
	
	/**
	 * Kept apart from paint so the colour, size, typeface and alignment that drawText sets per
	 * view never reach the bitmap paint.
	 */
	private Paint textPaint = new Paint();
	// destination rect, used on the render thread only
	private RectF destRect = new RectF();
	
	public UILayout() {
		// Filtering smooths the bitmaps that are stretched into destination rectangles of another
		// size.
		paint.setFilterBitmap(true);
		textPaint.setAntiAlias(true);
	}
	
	/**
	 * Adds a layer above the ones already added and loads the bitmaps of its image views,
	 * hidden ones included.
	 */
	public void addLayer(Layer layer) {
		// Re-adding an existing id replaces the layer but keeps its original place in the drawing
		// order, because LinkedHashMap keeps insertion order when a key is put again.
		layers.put(layer.getId(), layer);
		for (BaseView view : layer.views) {
			if (view instanceof ImageView) {
				// The result is ignored; the call only fills the cache, so the first frame does
				// not have to decode.
				getBitmap((ImageView) view);
			}
		}
	}
	
	/**
	 * Applies a changed view: switches to the new bitmap name, if any, and loads that bitmap.
	 */
	public void setImageView(ImageView imageView) {
		String newName = imageView.getNewBitMapName();
		if (newName != null && !newName.equals(imageView.getBitMapName())) {
			imageView.setBitMapName(newName);
		}
		// Cleared in every case, so a repeated call without a new name only makes sure the current
		// bitmap is loaded.
		imageView.setNewBitMapName(null);
		getBitmap(imageView);
	}
	
	/**
	 * Returns the bitmap of the view's name, loading it at the view's design size the first time.
	 */
	private Bitmap getBitmap(ImageView view) {
		String name = view.getBitMapName();
		// The cache key is the name alone. A second view with the same name but another size
		// reuses the first size's bitmap, which onDraw stretches into the second view's rectangle.
		Bitmap bitmap = bitmaps.get(name);
		if (bitmap == null) {
			// A missing asset throws out of getBitmapOfReduce. A null result is not cached, so
			// loading would be tried again on the next call.
			bitmap = BitmapDecoder.getBitmapOfReduce(name, view.width, view.height, false);
			if (bitmap != null) {
				bitmaps.put(name, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns the id of the topmost visible view with an id under the screen point, or null.
	 */
	public ViewIdData returnClickedId(float rawX, float rawY) {
		// The values are copied into a list so they can be walked by index from the last layer
		// down.
		List<Layer> list = new ArrayList<Layer>(layers.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			List<BaseView> views = list.get(i).views;
			for (int j = views.size() - 1; j >= 0; j--) {
				BaseView view = views.get(j);
				// Views without an id are passed over. A decorative image on top therefore does
				// not block a touch on an identified view beneath it.
				if (view.visibility && view.getId() != null && view.contains(rawX, rawY)) {
					return new ViewIdData(view.getId());
				}
			}
		}
		return null;
	}
	
	/**
	 * Draws every visible view of every layer, in the order added.
	 */
	public void onDraw(Canvas canvas) {
		for (Layer layer : layers.values()) {
			for (BaseView view : layer.views) {
				if (!view.visibility) {
					continue;
				}
				// x and y are already in screen pixels; only width and height are scaled here.
				// Example: x 100 and width 50 at an x coefficient of 1.5 give left 100 and right
				// 175.
				destRect.set(view.x, view.y, view.x + WarActivity.gameActivity.getStandardX(view.width),
						view.y + WarActivity.gameActivity.getStandardY(view.height));
				if (view instanceof ImageView) {
					Bitmap bitmap = getBitmap((ImageView) view);
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, null, destRect, paint);
					}
				} else {
					// Any view that is not an ImageView is cast to TextView, so another BaseView
					// subclass would fail this cast.
					drawText(canvas, (TextView) view);
				}
			}
		}
	}
	
	/**
	 * Draws a text view's single line inside destRect.
	 */
	private void drawText(Canvas canvas, TextView view) {
		String text = view.getText();
		// Null or empty text draws nothing and leaves textPaint as it was.
		if (text == null || text.length() == 0) {
			return;
		}
		textPaint.setColor(view.getColor());
		textPaint.setTextSize(WarActivity.gameActivity.getStandardY(view.getFontSize()));
		textPaint.setTypeface(view.getTypeface());
		float textX;
		if (view.getGravity() == -1) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			textX = destRect.left;
		} else {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textX = destRect.centerX();
		}
		float textY;
		if (view.getGravity_vertical() == -1) {
			// ascent is negative, so subtracting it puts the baseline one ascent below the top
			// edge and the tallest glyphs touch the top.
			textY = destRect.top - textPaint.ascent();
		} else {
			// Example: ascent -20, descent 6 and centre 100 give a baseline at 100 - (-14 / 2) =
			// 107, which centres the glyph box.
			textY = destRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
		}
		canvas.drawText(text, textX, textY, textPaint);
	}
	
	/**
	 * Draws a design-size bitmap at screen point (x, y), scaled to the screen.
	 */
	public void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
		// The bitmap's own pixel size is taken as design units, so a bitmap decoded at design size
		// fills its scaled place. destRect is shared with onDraw, so both must run on the same
		// thread.
		destRect.set(x, y, x + WarActivity.gameActivity.getStandardX(bitmap.getWidth()),
				y + WarActivity.gameActivity.getStandardY(bitmap.getHeight()));
		canvas.drawBitmap(bitmap, null, destRect, paint);
	}
	
	/**
	 * Frees the loaded bitmaps.
	 */
	public void closeUI() {
		for (Bitmap bitmap : bitmaps.values()) {
			// Emptying the map after recycling makes a later draw decode each image again instead
			// of reaching a recycled bitmap.
			bitmap.recycle();
		}
		bitmaps.clear();
	}
	
	/**
	 * Closes the dialog layer (id "dialog") that a screen opened over its other layers.
	 */
	public void closeDialog() {
		// Removing a key that is not present does nothing, so a call with no dialog open changes
		// nothing.
		layers.remove("dialog");
	}
	
	/**
	 * Handles a touch on this screen.
	 */
	public abstract void OnClickAction(MotionEvent event);
}
