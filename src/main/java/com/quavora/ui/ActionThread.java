package com.quavora.ui;

import com.quavora.ancientwar.WarActivity;
import com.quavora.surfaceview.ProgressView;
import com.quavora.util.GameTool;
import com.quavora.util.UserData;

/**
 * Background worker that runs one touch operation at a time. The result is then applied on the UI
 * thread through gameHandler via doUpdateUI.
 */
public class ActionThread extends Thread {
	
	// 控制游戏的循环
	public boolean flag = true;
	public boolean isComplete = true;
	public boolean isStartLogic = true;
	public Object parameter = null;
	public String operate = "";
	public boolean isLoadGame = true;
	public boolean isShowNetWorkDialog = false;

	/**
	 * ActionThread
	 */
	public ActionThread() {
		this.setName("jxt-ActionThread...");
	}

	/**
	 * run
	 */
	@Override
	public void run() {
		while (flag) {
			// Any exception, including an interrupted sleep, is ignored. The loop ends only when
			// flag becomes false.
			try {
				
				if (UserData.isEditable) {
					if (isStartLogic) {
						isStartLogic = false;
						dealWithTouch();
					} else {
						Thread.sleep(10);
					}
				} else {
					// While UserData.isEditable is false it polls every 2 s instead of every 10
					// ms.
					Thread.sleep(2000);
				}
				
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * doOnTouch 传递第一次点击的数据
	 * @param parameter1
	 * @param parameter2
	 */
	public void doOnTouch(String parameter1,Object parameter2){
		// A request arriving while isComplete is false is dropped, not queued. isComplete stays
		// false from dealWithTouch until doUpdateUI ends or dealWithTouch drops a failed operation.
		if (isComplete) {
			isStartLogic = false;
			operate = parameter1;
			parameter = parameter2;
			// isStartLogic is set last, after operate and parameter are assigned.
			isStartLogic = true;
		}
	}
	
	/**
	 * dealWithTouch
	 */
	public void dealWithTouch(){
		
		// An operate of length 0 or 1 does nothing, leaves isComplete true and posts no UI update.
		if (operate.length() > 1) {
			
			isComplete = false;
			
			try {
				if (GameTool.isNumeric(operate)) {
					int val = Integer.valueOf(operate);
					switch (val) {
						default:{
							break;
						}
					}
				} else {
					if (operate.equals("finishInitProgress")) {// 初始化LoadingView--完成
						if (WarActivity.gameActivity.progressView != null) {
							WarActivity.gameActivity.uiView.gameFrame.initLoadResource(
									WarActivity.gameActivity, ProgressView.toViewId, parameter!=null?parameter.toString():null);
						}
					} else if (operate.equals("sceneProgress")) {// 更新场景进度
						WarActivity.gameActivity.doSceneProgress(parameter!=null?parameter.toString():null);
					}
				}
			
				// 在UI这里更新UI
				WarActivity.gameActivity.gameHandler.post(runnableUi);
			} catch (Exception e) {
				// A failed operation posts no UI update, so the request is dropped here and the
				// next one is taken.
				e.printStackTrace();
				operate = "";
				parameter = null;
				isComplete = true;
			}
		}
	}
	
	
	final Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			doUpdateUI();
		}
	};
	
	/**
	 * doUpdateUI
	 */
	public void doUpdateUI(){
		
		if (operate.length() > 1) {
			if (GameTool.isNumeric(operate)) {
				int val = Integer.valueOf(operate);
				switch (val) {
					default:{
						break;
					}
				}
			} else {
				if(operate.equals("自定义")){
					
				}
			}
		} 
		
		// UpdateScene
		boolean isSceneProgress = false;
		// The scene flag is captured here because operate is cleared just below.
		if (operate.equals("sceneProgress")) {// 更新场景进度
			isSceneProgress = true;
		}

		operate = "";
		parameter = null;
		// Reopens doOnTouch for the next request.
		isComplete = true;
		
		if (isSceneProgress) {
			ProgressView.isLoadAimResources = true;
		}
	}
	
	/**
	 * start
	 */
	@Override
	public synchronized void start() {
		super.start();
		isComplete = true;
	}
}
