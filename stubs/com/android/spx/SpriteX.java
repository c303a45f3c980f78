/*
 * Stand-in for a sprite-animation renderer: reads no sprite file (spxPath is ignored) and draws
 * the one image at imagePath (assets) for every frame. Every animation has the same fixed
 * frame count, 16 (FRAME_COUNT); startPlay draws the current frame and then steps one frame,
 * so frames 1..15 and 0 each come up once per loop, and a finished animation rests on frame 0.
 */
package com.android.spx;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.j2me.Graphics;

/**
 * One skill animation drawn centred on its position.
 */
public class SpriteX {
	//frames per loop of every animation
	private static final int FRAME_COUNT = 16;
	//true while playing; false after the requested loops
	public boolean isPlay = true;
	private Bitmap image;
	private int x;
	private int y;
	private int frame = 0;
	private int loop = 0;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public SpriteX(String spxPath, String imagePath, Resources res) {
		try {
			InputStream in = res.getAssets().open(imagePath);
			try {
				image = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Anchor point in screen pixels.
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Draws the current frame, then steps one frame; after times loops play stops on frame 0.
	 */
	public void startPlay(Graphics g, int times) {
		if (!isPlay) {
			return;
		}
		paint(g);
		frame++;
		if (frame >= FRAME_COUNT) {
			frame = 0;
			loop++;
			if (loop >= times) {
				isPlay = false;
			}
		}
	}

	public void rePlay() {
		frame = 0;
		loop = 0;
		isPlay = true;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameCount() {
		return FRAME_COUNT;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	/**
	 * Draws the image centred on the position, scaled by the Graphics' scale, inside its clip.
	 */
	public void paint(Graphics g) {
		if (image == null) {
			return;
		}
		Canvas canvas = g.getCanvas();
		float w = image.getWidth() * g.getScaleX();
		float h = image.getHeight() * g.getScaleY();
		canvas.save();
		canvas.clipRect(g.getClipX(), g.getClipY(), g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight());
		canvas.drawBitmap(image, null, new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), paint);
		canvas.restore();
	}
}
