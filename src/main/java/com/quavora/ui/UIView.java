/*
 * Builds the game's root layout as a stack of overlaid children: the GameFrame first, then a
 * hidden ScrollView for menu content, a hidden progress-bar holder, and a hidden banner AdView
 * pinned to the bottom, plus a horizontally scrolling guide image that can be added and removed
 * later. Because RelativeLayout draws children in the order they were added, each later view sits
 * above the game frame. Progress-bar and ad visibility changes can be posted to WarActivity's
 * gameHandler as messages 4 and 8 instead of being applied directly, and a touch released on the
 * guide image is passed to the game frame's action thread.
 */
package com.quavora.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavora.ancientwar.WarActivity;
import com.quavora.util.BitmapDecoder;

@SuppressLint("ViewConstructor")
public class UIView extends RelativeLayout implements OnTouchListener{
	public ScrollView scrollView;
	public GameFrame gameFrame = null;
	public RelativeLayout progressBarController;
	public AdView adView = null;
	public HorizontalScrollView guideScrollView;
	
	/**
	 * The call order sets the stacking: the game frame goes in first so the scroll view, progress
	 * bar and ad banner all draw over it.
	 */
	public UIView(Context context, Resources res) {
		super(context);
		initGameFrame(context,res);
		initScrollView(context);
		initView(context);
		initAdView();
	 }
	
	/**
	 * Creates a fresh HorizontalScrollView on every call and overwrites guideScrollView, so
	 * removeGuideScrollView only detaches the most recent one; remove it before loading again or
	 * an earlier copy stays on screen.
	 */
	public void loadGuideScrollView(Context context){
		LinearLayout  menubgLayout=new LinearLayout(context);
		menubgLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView guide = new ImageView(this.getContext());
		RelativeLayout.LayoutParams guide_layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		guide_layoutParams.setMargins(0, 0, 0, 0);
		guide.setLayoutParams(guide_layoutParams);
		guide.setBackgroundDrawable(BitmapDecoder.getBitmapDrawable("xinshou.png", 1,
				1200, 270));
		guide.setScaleType(ScaleType.FIT_XY);
		// Registering this class as the image's touch listener routes its release to onTouch,
		// which forwards it to the game frame.
		guide.setOnTouchListener(this);
		menubgLayout.addView(guide);
		guideScrollView=new HorizontalScrollView(context);
			// Width and the left and top offsets are design coordinates passed through
			// getStandardX and getStandardY, while the height wraps the image.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					WarActivity.gameActivity.getStandardX(687),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(WarActivity.gameActivity.getStandardX(57), WarActivity.gameActivity.getStandardY(104), 0, 0);
			guideScrollView.setLayoutParams(layoutParams);
			guideScrollView.setVerticalScrollBarEnabled(true);
			guideScrollView.addView(menubgLayout);
			this.addView(guideScrollView);
	}

	public void removeGuideScrollView(){
		this.removeView(guideScrollView);
	}
	
	public void initView(Context context){
		initProgressBar(context);
	}
	
	public void controlUIView(boolean isShow){
		
	}


	public void initGameFrame(Context context, Resources res) {
		gameFrame = new GameFrame(context, res, 0);
		this.addView(gameFrame);
	}
	
	/**
	 * Starts empty and GONE; addScrollView fills it and makes it visible.
	 */
	public void initScrollView(Context context){
		scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVisibility(View.GONE);
		this.addView(scrollView);
	}
	
	/**
	 * ScrollView accepts only one direct child, so call dissmissScrollView(true) before adding a
	 * different layout or addView throws IllegalStateException. Width and height are used as
	 * given, while x and y go through getStandardX and getStandardY.
	 */
	public void addScrollView(LinearLayout linearLayout,float x,float y,int width,int height){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		layoutParams.setMargins(WarActivity.gameActivity.getStandardX(x),WarActivity.gameActivity.getStandardY(y), 0, 0);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setVisibility(View.VISIBLE);
		scrollView.addView(linearLayout);
	}
	
	/**
	 * With isClear false the content stays attached and is only hidden, which still blocks
	 * addScrollView from adding another layout until it is cleared.
	 */
	public void dissmissScrollView(boolean isClear){
		if(isClear)
			scrollView.removeAllViews();
		scrollView.setVisibility(View.GONE);
	}
	
	/**
	 * Wraps a default ProgressBar in a holder placed at design point (365, 200); the holder, not
	 * the bar, is what gets shown or hidden.
	 */
	public void initProgressBar(Context context){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(WarActivity.gameActivity.getStandardX(365), WarActivity.gameActivity.getStandardY(200), 0,
				0);
		progressBarController = new RelativeLayout(context);
		progressBarController.setLayoutParams(layoutParams);
		progressBarController.setVisibility(View.GONE);
		ProgressBar progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(0, 0, 0, 0);
		progressBar.setLayoutParams(layoutParams1);
		progressBarController.addView(progressBar);
		this.addView(progressBarController);
	}
	


	/**
	 * Does not touch the view itself; it posts message 4 carrying isShow to gameHandler, while
	 * doShowOrDismissProgressBar is the variant that changes visibility directly.
	 */
	public void showOrDismissProgressBar(boolean isShow){
		Message message=new Message();
		message.what=4;
		Bundle bundle=new Bundle();
		bundle.putBoolean("isShow", isShow);
		message.setData(bundle);
		WarActivity.gameActivity.gameHandler.sendMessage(message);
	}
	
	public void doShowOrDismissProgressBar(boolean isShow){
		// The null check covers calls made before initProgressBar has run.
		if(progressBarController!=null){
			if(isShow){
				progressBarController.setVisibility(View.VISIBLE);
			}else{
				progressBarController.setVisibility(View.GONE);
			}
		}
		
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on DOWN and MOVE keeps this listener receiving the gesture so the UP
		// event arrives.
		case MotionEvent.ACTION_DOWN: {
			return true;
		}
		case MotionEvent.ACTION_UP: {
			// The touched view's id is passed as a string along with the view itself; returning
			// false leaves the event unconsumed.
			gameFrame.actionThread.doOnTouch(String.valueOf(v.getId()),v);
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			return true;
		}
		}
		return false;
	}
	
	
	public void initAdView(){
		// The guard makes repeated calls a no-op once the banner exists.
		if(adView==null){
			adView=new AdView(WarActivity.gameActivity);
			adView.setVisibility(View.GONE);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(WarActivity.AD_UNIT_ID_BANNER);
		
			RelativeLayout.LayoutParams  adViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Pinned to the parent's bottom edge and kept GONE until controlAdViwe shows it.
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(adView,adViewParams);
		}
	}
	
	public void controlAdViwe(boolean isVisible,boolean isInUIThread){
		// On the UI thread it sets visibility and builds and loads a new ad request on every call,
		// even when hiding; otherwise it hands the flag to gameHandler as message 8.
		if(isInUIThread){
			adView.setVisibility(isVisible?View.VISIBLE:View.GONE);
			AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		}else{
			Message message=new Message();
			Bundle bundle=new Bundle();
			bundle.putBoolean("isVisible", isVisible);
			message.setData(bundle);
			message.what=8;
			WarActivity.gameActivity.gameHandler.sendMessage(message);
		}
	}

	
}
