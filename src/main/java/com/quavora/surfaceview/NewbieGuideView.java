/*
 * Shows the newbie guide screen. Construction calls the UI view's ad control and has it load a
 * guide scroll view into the activity, then draws the guide background, frame and title. An
 * empty-text view over the lower right acts as the return button. Touching it removes the scroll
 * view and switches back to a new MainLayout.
 */
package com.quavora.surfaceview;

import android.graphics.Color;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;

public class NewbieGuideView extends ScreenLayout
{

	public NewbieGuideView()
	{
		super("NewbieGuideView");
		WarActivity.gameActivity.uiView.controlAdViwe(true,false);
		initView();
	}
	public void initView(){
		WarActivity.gameActivity.uiView.loadGuideScrollView(WarActivity.gameActivity);
		 Layer layer = new Layer();
		 layer.setId("initView");
		 // `visibility` is not declared here and comes from ScreenLayout; the return hit area
		 // below uses a literal true instead.
		 initImageView("xinshou_bg.png", null, 0, 0, 800, 480,visibility, layer);
	     initTextView("", "xinshou_return", 613, 417, 174,52, Color.WHITE,10,-1, true, layer);
		 initImageView("xinshou_k.png", null, 47, 96, 708, 288,visibility, layer);
		 initImageView("buide_title.png", null, 290,420, 217, 21, visibility, layer);
		 addLayer(layer);
	}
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
			// Unlike MainLayout, any touch action on the return area is acted on, not only the
			// release.
			if(id.equals("xinshou_return")){
				// The scroll view is removed before the screen changes, so it does not stay on top
				// of the title screen.
				WarActivity.gameActivity.uiView.removeGuideScrollView();
				WarActivity.gameActivity.uiView.gameFrame.changeUI(new MainLayout());
			}
		}
		
	}

}
