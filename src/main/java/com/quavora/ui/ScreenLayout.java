package com.quavora.ui;

import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;

/**
 * Base for layouts whose views live in named layers. Touches are routed to OnTouchMethod.
 */
public abstract class ScreenLayout extends UILayout {	
	
	/**
	 * 构造方法
	 */
	public ScreenLayout(String uiname) {
		this.uiType = uiname;
		// Adds 30 to loading progress. Together with the 30 and 40 from GameFrame.changeUI or
		// changeFightToUI, that makes 100.
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.process += 30;
		}
	}
	
	/////////////////////////////////////其他方法//////////////////////////////
	/**
	 * controlShow
	 * @param type
	 */
	public void controlShow(int type){
		
	}
	
	/**
	 * initImageView
	 * @param bitMapname
	 * @param id
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param isShow
	 * @param layer
	 */
	public void initImageView(String bitMapname,String id,float x,float y,int width,int height,boolean isShow,Layer layer){
		ImageView imageView = new ImageView();
		imageView.setBitMapName(bitMapname);
		imageView.setId(id);
		imageView.setX(x);
		imageView.setY(y);
		imageView.setWidth(width);
		imageView.setHeight(height);
		imageView.setVisibility(isShow);
		layer.addView(imageView);
	}
	
	/**
	 * 更新图片控件
	 * @param id
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param newBitmapName
	 * @param isShow
	 * @param sceneId
	 */
	public void updateImageView(String id,float x,float y,int width,int height,String newBitmapName,boolean isShow,String sceneId){
		// sceneId must name an existing layer, and id must name an ImageView in it.
		ImageView imageView = (ImageView)layers.get(sceneId).viewMap.get(id);
		// -1 keeps the current x, y, width or height. Changing any of them sets the update-range
		// flag. A null name keeps the image, and visibility is always applied.
		if (x != -1) {
			imageView.setX(x);
			imageView.setUpdateRanage(true);
		}
		if (y != -1) {
			imageView.setY(y);
			imageView.setUpdateRanage(true);
		}
		if (height != -1) {
			imageView.setHeight(height);
			imageView.setUpdateRanage(true);
		}
		if (width != -1) {
			imageView.setWidth(width);
			imageView.setUpdateRanage(true);
		}
		if (newBitmapName != null) {
			imageView.setNewBitMapName(newBitmapName);
		}
			
		imageView.setVisibility(isShow);
		setImageView(imageView);
	}
	
	//////////////////////////////// 监听事件方法//////////////////////////////
	/**
	 * clickMenuActionUP
	 * @param event
	 * @param viewIdData
	 */
	public void clickMenuActionUP(MotionEvent event ,ViewIdData viewIdData){
		// A view whose id is "自定义" is never passed to OnTouchMethod.
		if(!viewIdData.getId().equals("自定义")){
			OnTouchMethod(event,viewIdData);
		}
	}
	
	/**
	 * OnClickAction
	 * @param event
	 */
	@Override
	public void OnClickAction(MotionEvent event) {
		ViewIdData viewIdData = returnClickedId(event.getRawX(), event.getRawY());
		// Non-UP actions, and UP outside every view, reach OnTouchMethod with viewIdData possibly
		// null, so implementations must accept null.
		if (event.getAction() == MotionEvent.ACTION_UP && viewIdData != null) {// 抽起
			clickMenuActionUP(event, viewIdData);
		} else {
			OnTouchMethod(event,viewIdData);
		}
	}
	
	/**
	 * OnTouchMethod
	 * @param event
	 * @param viewIdData
	 */
	public abstract void OnTouchMethod(MotionEvent event,ViewIdData viewIdData);
}
