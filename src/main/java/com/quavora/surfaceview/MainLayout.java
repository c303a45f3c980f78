/*
 * Builds the title screen and routes its two buttons. Construction replaces the activity-wide
 * background music with a new looping track, then builds one layer with a background, banner,
 * start button and a worded guide entry. It also reads the stored user record and sets isFinished
 * when its guide value is 0. On a touch release, the start area switches the frame to
 * BigDuplicateLayout and the guide entry switches to NewbieGuideView, whose return button builds a
 * fresh MainLayout.
 */
package com.quavora.surfaceview;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.quavora.ancientwar.R;
import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.vo.UserBase;

public class MainLayout extends ScreenLayout
{
	public int goldanimation = 1;
	public long goldlastUpdateTime = 0;
	/**
	 * Set true only when the stored guide value is 0 at build time, and cleared when the start
	 * area is released.
	 */
	public boolean isFinished = false;

	public MainLayout()
	{
		super("MainLayout");
		// Every construction puts a new looping player into the activity-wide field, after releasing
		// the one there (the guide screen returns here with it playing). mediaSate is set to 1 only
		// after start().
		if (WarActivity.gameActivity.mediaPlayer != null) WarActivity.gameActivity.mediaPlayer.release();
		WarActivity.gameActivity.mediaPlayer = MediaPlayer.create(WarActivity.gameActivity, R.raw.bgmusic);
		WarActivity.gameActivity.mediaPlayer.setLooping(true);
		WarActivity.gameActivity.mediaPlayer.start();
		WarActivity.gameActivity.mediaSate = 1;
		initMainLayout();
	}

	public void initMainLayout()
	{
		  Layer layer = new Layer();
	      layer.setId("MainLayout");
		  initImageView("background.png", null, 0, 0, 800, 480, true, layer);
          initImageView("main_banner.png", null, 140, 1,568,353, true, layer);
          initImageView("button2.png", null, 309, 401, 178, 60, true, layer);
          initImageView("enter_game.png", null, 338, 418, 118, 24, true, layer);
          // An empty-text view laid over the button images acts as the touch target, since
          // OnTouchMethod matches views by id and the images have none.
          initTextView("", "game_begin", 311, 404, 180, 55, Color.WHITE, 10, 0, true, layer);	
          // Entry of the newbie guide screen: a worded hit area, matched by its id in OnTouchMethod.
          initTextView("Newbie guide", "newbie_guide", 620, 420, 160, 40, Color.WHITE, 16, 0, true, layer);
          addLayer(layer);
          // The user record is read on every build, so a guide value changed on another screen is
          // picked up when this screen is rebuilt.
          UserBaseService ubs=new UserBaseService();
		  UserBase ub= ubs.queryUserBase();
		  if(ub.getGuide()==0){
			  isFinished = true;
		  }
	}
	

	/**
	 * Updates a text view found by id in the named layer, which must already hold a TextView under
	 * that id. The value -1 for a coordinate or size and null for color or text each mean "leave
	 * unchanged". Visibility is always applied. The color is a decimal string read with
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 */
	public void updateTextView(String id, float x, float y, int width,
			int height, String color, String text, boolean visibility,
			String layerid)
	{
		TextView view = (TextView) layers.get(layerid).viewMap.get(id);
		if (x != -1)
		{
			view.setX(x);
		}
		if (y != -1)
		{
			view.setY(y);
		}
		if (height != -1)
		{
			view.setHeight(height);
		}
		if (width != -1)
		{
			view.setWidth(width);
		}
		if (color != null)
		{
			view.setColor(Integer.parseInt(color));
		}
		if (text != null)
		{
			view.setText(text);
		}
		view.setVisibility(visibility);
	}
	/**
	 * Only adds the view to the given layer; the caller must still pass that layer to addLayer for
	 * it to be shown.
	 */
	public void initTextView(String textname, String id, float x, float y,
			int width, int height, int color, int fontSize, int gravity,
			boolean visibility, Layer layer)
	{
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize(fontSize);
		textView.setGravity(gravity);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}
	@Override
	public void OnTouchMethod(MotionEvent event,ViewIdData viewIdData)
	{
		if(viewIdData!=null){
			String id=viewIdData.getId();
			// Only the release is handled, so one tap changes the screen once rather than on both
			// press and release.
			if(event.getAction()==MotionEvent.ACTION_UP){
			  if(id.equals("game_begin")){
				  // Cleared before leaving so the flag does not stay set on this instance after
				  // the game starts.
				  isFinished = false;
				  WarActivity.gameActivity.uiView.gameFrame.changeUI(new BigDuplicateLayout());
			     }else if(id.equals("newbie_guide")){
				  WarActivity.gameActivity.uiView.gameFrame.changeUI(new NewbieGuideView());
			     }
			}
		}
	}
}
