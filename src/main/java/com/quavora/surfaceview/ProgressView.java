/*
 * Draws a loading screen: a background, an empty bar, a bright bar cropped to the current
 * percentage, and one of six frame pictures chosen at random. initBitmap converts the base
 * positions once with the activity's getStandardX/Y. drawBitmap scales each bitmap's size at draw
 * time with the UserData coefficients. Two static fields link it to other code: isLoadAimResources
 * is a one-shot signal that makes onDraw send "finishInitProgress" with this instance's parameter
 * to the action thread, and a non-zero toViewId makes onDraw switch the draw model once process
 * reaches 100. destroyed recycles every bitmap, so onDraw must not run afterwards.
 */
package com.quavora.surfaceview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quavora.ancientwar.WarActivity;
import com.quavora.util.BitmapDecoder;
import com.quavora.util.UserData;

import java.util.Random;

public class ProgressView
{

	/**
	 * Static and shared by every instance; 0 means no screen switch is requested when loading
	 * completes.
	 */
	public static int toViewId = 0;
	/**
	 * Cleared by onDraw before it sends the message, so each time it is set yields exactly one
	 * "finishInitProgress" call.
	 */
	public static boolean isLoadAimResources = false;
	public String parameter=null;

	Bitmap progressBackGround;
	Bitmap progressBitmapBright;
	Bitmap progressBitmapDark;
	Bitmap guideBitmap;

	/**
	 * Percentage filled; values above 100 are clamped by onDraw.
	 */
	public int process = 1;

	/**
	 * These are base positions on an 800x480 layout and are overwritten in place by initBitmap, so
	 * initBitmap must run only once per instance or the positions would be scaled twice.
	 */
	int startX = 174;
	int guideX = 118;
	int startY = 419;
	int guideY = 79;
	int startDarkX = 143;
	int startDarkY = 410;

	private Rect srcRect = new Rect();
	private RectF destRect = new RectF();

	public ProgressView(Context context, Resources res,String parameter)
	{
		initBitmap();
		this.parameter=parameter;
	}

	public void initBitmap()
	{
		startX = WarActivity.gameActivity.getStandardX(startX);
		startY = WarActivity.gameActivity.getStandardY(startY);
		guideX = WarActivity.gameActivity.getStandardX(guideX);
		guideY = WarActivity.gameActivity.getStandardY(guideY);
		startDarkX = WarActivity.gameActivity.getStandardX(startDarkX);
		startDarkY = WarActivity.gameActivity.getStandardY(startDarkY);
		
		Random random=new Random();
		// nextInt(6) returns 0..5, so resid is 1..6 and picks progress_frame1.png to
		// progress_frame6.png.
		int resid=random.nextInt(6)+1;
		
		progressBackGround = BitmapDecoder.getBitmapOfReduce("progress_bg.png", 800,
				480, false);
		progressBitmapBright = BitmapDecoder.getBitmapOfReduce(
				"progress_full.png", 452, 19, false);
		progressBitmapDark = BitmapDecoder.getBitmapOfReduce(
				"progress_empty.png", 513, 37, false);
		guideBitmap = BitmapDecoder.getBitmapOfReduce("progress_frame"+resid+".png",
				563, 321, false);
	}

	public void onDraw(Canvas canvas, Paint paint)
	{

		// The clamp writes back to the field, so the completion check below sees 100 and not a
		// larger value.
		if (process > 100)
			process = 100;

		drawBitmap(canvas, progressBackGround, 0, 0, paint);
		// The bright bar's visible width is its decoded width times the percentage; for a
		// 452-pixel-wide bitmap at process 50, that gives 226.
		int currentX = Float.valueOf(progressBitmapBright.getWidth()
				* (process / 100f)).intValue();
		if (currentX > progressBitmapBright.getWidth())
		{
			currentX = progressBitmapBright.getWidth();
		}

		drawBitmap(canvas, progressBitmapDark, startDarkX, startDarkY, paint);

		// A new bitmap cropped to currentX pixels wide is created on every draw call.
		Bitmap drawBitmap = Bitmap.createBitmap(progressBitmapBright, 0, 0,
				currentX, progressBitmapBright.getHeight());

		drawBitmap(canvas, drawBitmap, startX, startY, null);
		drawBitmap(canvas, guideBitmap, guideX, guideY, paint);

		if (isLoadAimResources)
		{
			isLoadAimResources = false;
			WarActivity.gameActivity.uiView.gameFrame.actionThread.doOnTouch(
					"finishInitProgress",parameter);
		}

		// Checked on every frame, so updateDrawModel is called on each draw for as long as process
		// is 100 and toViewId stays positive.
		if (process >= 100&&toViewId>0)
		{
			WarActivity.gameActivity.uiView.gameFrame.updateDrawModel(toViewId);
		}
	}

	public void destroyed()
	{
		progressBackGround.recycle();
		progressBackGround = null;
		progressBitmapBright.recycle();
		progressBitmapBright = null;
		progressBitmapDark.recycle();
		progressBitmapDark = null;
		guideBitmap.recycle();
		guideBitmap = null;
	}

	public void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y,
			Paint paint)
	{
		// The whole bitmap is the source; the destination keeps the top-left at (x, y) and scales
		// width and height separately through getScaleXY.
		srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		destRect.set(x, y, x + getScaleXY(bitmap.getWidth(), true), y
				+ getScaleXY(bitmap.getHeight(), false));
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
	}

	/**
	 * Scales a length by the horizontal coefficient when type is true and by the vertical one
	 * otherwise, rounding up. For example, a coefficient of 1.5 and a length of 19 give 28.5,
	 * which becomes 29.
	 */
	public int getScaleXY(double d, boolean type)
	{
		int result = -1;
		if (type)
		{
			result = (int) Math.ceil(UserData.x_Coefficient * d);
		} else
		{
			result = (int) Math.ceil(UserData.y_Coefficient * d);
		}
		return result;
	}
}
