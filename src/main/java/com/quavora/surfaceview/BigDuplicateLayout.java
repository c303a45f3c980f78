/*
 * Draws an 800x480 map of eight numbered stage regions, using the guide step, country progress and
 * gold read from the stored user record. The constructor builds one layer, then shows only the
 * regions up to the saved country value and decides whether the finger hint animates. Once
 * isFinished is set, onDraw either alternates the finger images through refreshHand or keeps them
 * hidden. Releasing a touch on a region opens LittleDuplicateLayout with that region's number, but
 * while guide is 1 or 2 only the first region and the finger images respond.
 */
package com.quavora.surfaceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.po.Soldier;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.view.ToastDialog;
import com.quavora.vo.UserBase;

public class BigDuplicateLayout extends ScreenLayout {

	/**
	 * hand is the current finger frame and only takes the values 1 or 2. A guide value of 1 or 2
	 * puts the screen in tutorial mode, and country sets how many regions are unlocked.
	 */
	public int hand=1,guide=0,country = 0;
	/**
	 * Holds the time of the last finger frame swap in milliseconds. Starting at 0 means the first
	 * onDraw always swaps a frame.
	 */
	public long lastUpdateTime=0;
	public long gold = 0;
	public boolean isRefreshHand = false;
	public int goldanimation = 1;
	public long goldlastUpdateTime = 0;
	public BigDuplicateLayout() {
		super("BigDuplicateLayout");
		WarActivity.gameActivity.uiView.controlAdViwe(false,false);
		UserBaseService ubs=new UserBaseService();
		UserBase ub=ubs.queryUserBase();
		guide = ub.getGuide();
		country = ub.getCountry();
		gold = ub.getUserGold() ;
		initBigDuplicateLayout();
		// The field initializer for isFinished has already run by this point, so this assignment
		// is what lets onDraw start handling the finger images.
		isFinished = true ;
		// This lookup finds views by id in the layer, so it must run after initBigDuplicateLayout
		// has added that layer.
		updateBigDuplicateLayout();
	}
	public void initBigDuplicateLayout(){
		Layer layer=new Layer();
		layer.setId("BigDuplicateLayout");
		initImageView("duplicate_big.png", null, 0f, 0f, 800, 480,true,layer);
		// Region 1's text view has empty text and no green light, and it is always visible. It
		// works as the touch target for the first region.
		initTextView("", "duplicate_1", 185, 320, 64, 98, Color.WHITE, 10, 0, 0,true,layer);
		// The tutorial prompt is created only in guide steps 1 and 2, and no later code toggles
		// it.
		if(guide==1||guide==2){
			initImageView("prompt_bg.png", null, 240, 100, 307, 38,true,layer);
			initTextView("Click stone giant", null, 240, 100, 307, 38, Color.WHITE, 11, 0, 0,true,layer);
		} 
		initImageView("green_light.png", "green_light2", 55, 218, 38, 38,true,layer);
		initTextView("", "duplicate_2", 50, 220, 56, 113, Color.WHITE, 10, 0, 0,true, layer);
		initImageView("green_light.png", "green_light3", 121, 72, 38, 38,true,layer);
		initTextView("", "duplicate_3", 95, 10, 101, 104, Color.WHITE, 10, 0, 0,true, layer);
		initImageView("green_light.png", "green_light4", 310, 100, 38, 38,true,layer);
		initTextView("", "duplicate_4", 275, 100, 105, 113, Color.WHITE, 10, 0, 0,true,layer);
		initImageView("green_light.png", "green_light5", 490, 24, 38, 38,true,layer);
		initTextView("", "duplicate_5", 442, 25, 112, 108, Color.WHITE, 10, 0, 0,true,layer);
		initImageView("green_light.png", "green_light6", 724, 48, 38, 38,true,layer);
		initTextView("", "duplicate_6", 703, 50, 70, 97, Color.WHITE, 10, 0, 0,true,layer);
		initImageView("green_light.png", "green_light7", 618, 160, 38, 38,true,layer);
		initTextView("", "duplicate_7", 600, 160, 84, 109, Color.WHITE, 10, 0, 0,true,layer);
		initImageView("green_light.png", "green_light8", 740, 287, 38, 38,true,layer);
		initTextView("", "duplicate_8", 712, 287, 84, 110, Color.WHITE, 10, 0, 0,true,layer);
		// All three finger images sit at the same spot. refreshHand only ever shows finger1 or
		// finger3, so finger2 stays hidden once it runs.
		initImageView("finger1.png", "finger1", 217, 376, 52, 57,true,layer);
		initImageView("finger2.png", "finger2", 217, 376, 52, 57,true,layer);
		initImageView("finger3.png", "finger3", 217, 376, 52, 57,true,layer);
		addLayer(layer);
		
	}
	public void updateBigDuplicateLayout(){
		// For example, country=4 shows the lights and targets for regions 2 to 4 and hides 5 to 8.
		// A country of 0 or 1 hides all seven.
		for (int i = 2; i <= 8; i++) {
			if (country >= i) {
				updateImageView("green_light" + i, -1, -1, -1, -1, null, true, "BigDuplicateLayout") ;
				updateTextView("duplicate_" + i, -1, -1, -1, -1, null, null, true, "BigDuplicateLayout");
			} else {
				updateImageView("green_light" + i, -1, -1, -1, -1, null, false, "BigDuplicateLayout");
				updateTextView("duplicate_" + i, -1, -1, -1, -1, null, null, false, "BigDuplicateLayout");
			}
		}
		// Outside the tutorial the fingers are hidden right away, so the first frame draws without
		// them.
		if(guide==1||guide==2){
			isRefreshHand = true ;
		}else {
			isRefreshHand = false ;
			updateImageView("finger3", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
			updateImageView("finger2", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
			updateImageView("finger1", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
		}
	}
	
	/**
	 * A value of -1 or null leaves that property unchanged, but visibility is always applied. The
	 * color is parsed as a decimal integer string, and the id must exist in the named layer or the
	 * cast view is null.
	 */
	public void updateTextView(String id,float x,float y,int width,int height,String color,String text,boolean visibility,String layerid){
		Layer layer=layers.get(layerid);
		TextView views=(TextView)layer.viewMap.get(id);
		if(x!=-1){
			views.setX(x);
		}
		if(y!=-1){
			views.setY(y);
		}
		if(height!=-1){
			views.setHeight(height);
		}
		if(width!=-1){
			views.setWidth(width);
		}
		if(color!=null){
			views.setColor(Integer.parseInt(color));
		}
		if(text!=null){
			views.setText(text);
		}
		views.setVisibility(visibility);
	}

	/**
	 * The font size is scaled by 1.5 and truncated, so size 10 becomes 15 and size 11 becomes 16.
	 */
	public void initTextView(String textname,String id,float x,float y,int width,int height, int color,int fontSize,int gravity,int gravity_vertical,boolean visibility, Layer layer) {
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int)(fontSize*1.5));
		textView.setGravity(gravity);
		textView.setGravity_vertical(gravity_vertical);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}
	/**
	 * This works like the other overload, but it also sets the given typeface.
	 */
	public void initTextView(String textname,String id, float x, float y, int width, int height,int color, int fontsize, int gravity,int gravity_vertical, Typeface typeface,boolean visibility, Layer layer) {
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int)(fontsize*1.5));
		textView.setGravity(gravity);
		textView.setGravity_vertical(gravity_vertical);
		textView.setTypeface(typeface);
		textView.setVisibility(visibility);
		layer.addView(textView);

	}
	
	public void selectDuplicate(int bigDuplicateNumber){
		// Clearing the flag stops onDraw from touching the finger views while the screen switches.
		isFinished = false ;  // 停止刷新手指
		WarActivity.gameActivity.uiView.gameFrame.changeUI(new LittleDuplicateLayout(bigDuplicateNumber,"0"));
	}
	
	@Override
	public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
		SoldierService ss = new SoldierService() ;
		if (viewIdData != null) {
			if (event.getAction() == MotionEvent.ACTION_UP)// 点击结束
			{
				
				// In tutorial mode, any other touched view only shows the prompt toast.
				if(guide==1||guide==2){
					if(viewIdData.getId().equals("duplicate_1") || viewIdData.getId().equals("finger1")||viewIdData.getId().equals("finger2")||viewIdData.getId().equals("finger3")){
						selectDuplicate(1);
					}else{
						ToastDialog.show("Click stone giant");
					}
				}else{
					if (viewIdData.getId().equals("duplicate_1")||viewIdData.getId().equals("finger1")||viewIdData.getId().equals("finger2")||viewIdData.getId().equals("finger3")) {
						selectDuplicate(1) ;
					}else if (viewIdData.getId().equals("duplicate_2")) {
						selectDuplicate(2) ;
					}else if (viewIdData.getId().equals("duplicate_3")) {
						selectDuplicate(3) ;
					}else if (viewIdData.getId().equals("duplicate_4")) {
						selectDuplicate(4) ;
					}else if (viewIdData.getId().equals("duplicate_5")) {
						selectDuplicate(5) ;
					}else if (viewIdData.getId().equals("duplicate_6")) {
						selectDuplicate(6) ;
					}else if (viewIdData.getId().equals("duplicate_7")) {
						// If soldier number "4" is in state -1, it is set to 1 and saved before
						// region 7 opens. Other states are left unchanged.
						Soldier soldie = ss.getSoldierAsNumber("4");
						if(soldie!=null && soldie.getState().intValue()==-1){
							soldie.setState(1);
							ss.updateSoldier(soldie);
						}
						selectDuplicate(7) ;
					}else if (viewIdData.getId().equals("duplicate_8")) {
						// Region 8 does the same thing for soldier number "5".
						Soldier soldie = ss.getSoldierAsNumber("5");
						if(soldie!=null && soldie.getState().intValue()==-1){
							soldie.setState(1);
							ss.updateSoldier(soldie);
						}
						selectDuplicate(8) ;
					}
				}
			}
		}
	}
	public void refreshHand(Canvas canvas){
		long currentTime=System.currentTimeMillis();
		// The 350 ms gate means frames alternate about three times a second, whatever the draw
		// rate. For example, draws at 0, 200 and 400 ms after a swap change the frame only at 400.
		if(currentTime-lastUpdateTime>=350){
			if(hand==1){
				updateImageView("finger1", -1, -1, -1, -1, null, true,"BigDuplicateLayout");
				updateImageView("finger2", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				updateImageView("finger3", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				
			}else if(hand==2){
				updateImageView("finger3", -1, -1, -1, -1, null, true,"BigDuplicateLayout");
				updateImageView("finger2", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				updateImageView("finger1", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				
			}
			hand++;
			// The counter cycles 1, 2, 1, and so on, showing finger1 and then finger3.
			hand = hand > 2 ? 1 : hand;
			// The timestamp is read again after the view updates instead of reusing currentTime.
			lastUpdateTime = System.currentTimeMillis();
		}
	}
	public boolean isFinished = false ;
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing changes the finger images until the constructor finishes or after
		// selectDuplicate clears the flag.
		if(isFinished){
			if (isRefreshHand) {
				refreshHand(canvas) ;
			} else {
				// These images are hidden again on every frame while the hint is off.
				updateImageView("finger3", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				updateImageView("finger2", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
				updateImageView("finger1", -1, -1, -1, -1, null, false,"BigDuplicateLayout");
			}
			
		}
	}
}
