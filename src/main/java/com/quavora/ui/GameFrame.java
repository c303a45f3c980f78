/*
 * Shows one of three screens on a SurfaceView: a UI layout, a loading progress view, or a battle
 * scene, chosen by drawModel and drawn by a render thread about every 80 ms. initLoadResource
 * picks the work by loadModel: changeUI and changeFightToUI replace currentUI, initProgress
 * replaces the shared progress view, and initBattleView hands a new BattleView to battleLogic. The
 * render loop, ActionThread and battleLogic are started in surfaceCreated and stopped and joined
 * in surfaceDestroyed. They share state through plain fields and
 * WarActivity.gameActivity.progressView, which therefore must exist before this view is built.
 * After updateDrawModel, the next onDraw calls doRecycle once to release whatever the new mode no
 * longer draws.
 */
package com.quavora.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;
import com.quavora.surfaceview.BattleLogic;
import com.quavora.surfaceview.BattleView;
import com.quavora.surfaceview.LittleDuplicateLayout;
import com.quavora.surfaceview.MainLayout;
import com.quavora.surfaceview.ProgressView;
import com.quavora.surfaceview.RechargeGoldLayout;
import com.quavora.surfaceview.UpgradeSolderLayout;
import com.quavora.util.UserData;
import com.quavora.vo.UserBase;

@SuppressLint({ "WrongCall", "ViewConstructor" })
public class GameFrame extends SurfaceView implements SurfaceHolder.Callback {
	
	// Used only by initProgress to build the ProgressView; initBattleView takes getResources()
	// instead.
	public Resources resources = null;
	// 逻辑
	public BattleLogic battleLogic = null;
	// The thread running battleLogic's loop: battleLogic itself at first
	private Thread battleLogicThread = null;
	// 战斗场景
	public BattleView battleView = null;
	
	/**
	 * 加载类型：用于把新的资源加载到
	 * 0：主界面
	 * 1：战斗界面：主要是为了节省内存速度用
	 * 2：进度界面：
	 * 3：UI界面
	 */
	public int loadModel = 0;
	
	/**
	 * 绘图类型：每次渲染UI
	 * 1：为战斗界面
	 * 2：为加载资源界面
	 * 3：为UI界面
	 */
	public int drawModel = 0;

	// 游戏当前的界面 
	public UILayout currentUI = null;
	
	// 游戏循环
	private TutorialThread thread;
	
	//游戏操作
	public ActionThread actionThread;
	// 画笔
	private Paint paint;
	// 是否需要界面回收
	public boolean isRecycle = false;
	// 是否需要正在切换界面
	public boolean isChangeUI = false;
	/**
	 * GameFrame 构造函数
	 * @param context Context
	 * @param resources Resources
	 * @param loadModel int loadModel
	 */
	public GameFrame(Context context,Resources resources,int loadModel) {
		super(context);
		this.loadModel = loadModel;
		this.resources = resources;
		getHolder().addCallback(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Created here but not started; surfaceCreated starts it once a surface exists.
		thread = new TutorialThread(getHolder());
		actionThread = new ActionThread();
		battleLogic = new BattleLogic();
		battleLogicThread = battleLogic;
		
		paint = new Paint();
		paint.setTextSize(30);
		paint.setAntiAlias(true);// 去掉锯齿
		
		// Runs during construction, so for loadModel 0 to 3 WarActivity.gameActivity must already
		// be set, because each of those branches reads its progressView.
		initLoadResource(context, loadModel, null);
	}
	
	/**
	 * initLoadResource
	 * @param context Context
	 * @param loadModel int loadModel
	 * @param dataValue 数据源
	 */
	public void initLoadResource(Context context,int loadModel,String dataValue){
		// ActionThread's "finishInitProgress" operation calls this with ProgressView.toViewId as
		// loadModel, so the value a progress screen carries decides which screen is built next.
		switch (loadModel) {
			case 0: {
				changeUI(new MainLayout());
				updateDrawModel(3);
				break;
			}
			case 1: {
				initBattleView();
				break;
			}
			case 2: {
				initProgress(dataValue);
				break;
			}
			case 3: {
				changeFightToUI(dataValue);
				break;
			}
			default:{
				break;
			}
		}
		System.gc();
	}
	/**
	 * changeFightToUI
	 */
	public void changeFightToUI(String showtext){
		// With a progress view, this step adds 30 to its process and the end adds 40, so one
		// switch adds 70. Without one, isChangeUI keeps onDraw from drawing currentUI while it is
		// replaced.
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.process += 30;
		} else {
			isChangeUI = true;
		}
		System.gc();
		//关闭UI
		if (currentUI != null) {
			currentUI.closeUI();
		}
		
		//新UI
		UserBaseService ubs = new UserBaseService();
		UserBase userBase = ubs.queryUserBase();
		// showtext must be non-null here. For "next" or "retry", a guide value of 0 chooses the
		// upgrade layout and any other value the recharge layout; every other text opens the
		// duplicate layout.
		if(showtext.equals("next")||showtext.equals("retry")){
			
			if(userBase.getGuide()==0){
				currentUI = new UpgradeSolderLayout(1,1, userBase.getFightCountry(), UserData.userSoldiersNumber);
			}else{
				//金币充值
				currentUI = new RechargeGoldLayout(1,1, userBase.getFightCountry(), UserData.userSoldiersNumber);
			}
			
		}else{
			currentUI = new LittleDuplicateLayout(userBase.getFightCountry(), String.valueOf(UserData.userSoldiersNumber));
		}
		
		
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.process += 40;
		} else {
			isChangeUI = false;
		}
	}
	/**
	 * changeUI
	 */
	public void changeUI(UILayout baseUI){
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.process += 30;
		} else {
			isChangeUI = true;
		}
		System.gc();
		//关闭UI
		if (currentUI != null && baseUI != null) {
			currentUI.closeUI();
		}
		
		//新UI
		if(baseUI == null){
			UserBaseService ubs = new UserBaseService();
			UserBase userBase = ubs.queryUserBase();
			if(userBase.getGuide()==0){
				baseUI = new UpgradeSolderLayout(1,1,userBase.getFightCountry(),UserData.userSoldiersNumber);
			}else{
				baseUI = new RechargeGoldLayout(1,1,userBase.getFightCountry(),UserData.userSoldiersNumber);
			}
		}
		if(baseUI!=null){
			currentUI = baseUI;
		}
		
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.process += 40;
		} else {
			isChangeUI = false;
		}
	}
	
	/**
	 * updateDrawModel
	 * @param draw_model
	 */
	public void updateDrawModel(int draw_model){
		this.drawModel = draw_model;
		// isRecycle makes the next onDraw call doRecycle once after drawing.
		isRecycle = true;
		// Clearing isChangeUI lets onDraw draw currentUI again in mode 3.
		isChangeUI = false;
	}
	
	/**
	 * initBattleView
	 */
	private void initBattleView() {
		// 制作场景
		battleView = new BattleView(this.getResources());
		// drawModel is left unchanged here, so the battle scene is drawn only once mode 1 is set.
		battleLogic.wakeBattleLogic(battleView);
	}

	/**
	 * initProgress
	 */
	public void initProgress(String dataValue){
		// The previous progress view is destroyed before the new one replaces it, so only one
		// exists at a time.
		if (WarActivity.gameActivity.progressView != null) {
			WarActivity.gameActivity.progressView.destroyed();
			WarActivity.gameActivity.progressView = null;
		}
		WarActivity.gameActivity.progressView = new ProgressView(WarActivity.gameActivity, resources,dataValue);
		updateDrawModel(2);
	}
	/**
	 * onDraw
	 * @param canvas Canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Mode 1 needs a non-null battleView. When this runs on the render thread, an exception is
		// caught and printed there, and the frame is still posted.
		switch (drawModel) {
			case 1: {// 如果为战斗
				battleView.onDraw(canvas, paint);
				break;
			}
			case 2: {// 显示进度
				if (WarActivity.gameActivity.progressView != null) {
					WarActivity.gameActivity.progressView.onDraw(canvas,paint);
				}
				break;
			}
			case 3: {// 如果为UI界面
				// UI
				if (currentUI != null && !isChangeUI) {
					currentUI.onDraw(canvas);
				}
				break;
			}
			default: {
				break;
			}
		}
		// Recycling runs after the frame is drawn, so the frame already shows the new mode before
		// old resources are freed.
		if (isRecycle) {
			isRecycle = false;
			doRecycle();
		}
	}
	/**
	 * doRecycle
	 */
	public void doRecycle(){
		switch (drawModel) {
			case 1: {// 如果为战斗
				// Once the battle is drawn, the loading screen is no longer needed and is
				// released.
				if (WarActivity.gameActivity.progressView != null) {
					WarActivity.gameActivity.progressView.destroyed();
					WarActivity.gameActivity.progressView = null;
				}
				break;
			}
			case 2: {// 显示进度
				if (WarActivity.gameActivity.progressView != null) {
					// With toViewId 1 the load leads to the battle view (loadModel 1), so the UI
					// layout is closed. Any other target releases the battle view instead.
					if(ProgressView.toViewId==1){
						if (currentUI != null) {
							currentUI.closeUI();
							currentUI = null;
						}
					}else{
						if (battleView != null) {
							battleView.onDestroy();
							battleView = null;
						}
					}
				}
				break;
			}
			case 3: {// 如果为UI界面
				if (WarActivity.gameActivity.progressView != null) {
					WarActivity.gameActivity.progressView.destroyed();
					WarActivity.gameActivity.progressView = null;
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * onTouchEvent
	 * @param event MotionEvent
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP goes to both the layout and the battle view, ACTION_DOWN only to the battle
		// view, and MOVE is consumed without effect. All other actions fall back to the default
		// handling.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {// 抽起
	
				if(currentUI!=null){
					currentUI.OnClickAction(event);
				}
				if (battleView != null) {
					battleView.onTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {// 按下
				
				if (battleView != null) {
					battleView.onTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {// 按下滑动
				break;
			}
			default: {
				return super.onTouchEvent(event);
			}
		}
		return true;
	}
	
	/**
	 * surfaceChanged
	 * @param holder SurfaceHolder
	 * @param format int
	 * @param width int
	 * @param height int
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	/**
	 * surfaceCreated
	 * @param holder SurfaceHolder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Flags are set before start so each run loop enters its body. A thread that
		// surfaceDestroyed ended cannot start again, so a new one takes its place; battleLogic
		// keeps the battle's state, so its loop runs on a new thread.
		if (!thread.isAlive()) {
			if (thread.getState() == Thread.State.TERMINATED) thread = new TutorialThread(getHolder());
			thread.setFlag(true);
			thread.start();
		}
		
		if (!actionThread.isAlive()) {
			if (actionThread.getState() == Thread.State.TERMINATED) actionThread = new ActionThread();
			actionThread.flag = true;
			actionThread.start();
		}
		
		if (!battleLogicThread.isAlive()) {
			battleLogic.flag = true;
			if (battleLogicThread.getState() == Thread.State.TERMINATED) battleLogicThread = new Thread(battleLogic, battleLogic.getName());
			battleLogicThread.start();
		}
	}
	/**
	 * surfaceDestroyed
	 * @param holder SurfaceHolder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// When isEditable is false the threads are not stopped; their loops just sleep 2000 ms per
		// pass while the flag stays true.
		if(UserData.isEditable){
			boolean retry = true;
			thread.setFlag(false);
			actionThread.flag = false;
			battleLogic.flag = false;
			// An interrupted join retries all three joins; a thread that already ended returns
			// from join at once.
			while (retry) {
				try {
					thread.join();
					actionThread.join();
					battleLogicThread.join();
					retry = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	class TutorialThread extends Thread {
		/**
		 * Minimum frame period in milliseconds, which caps drawing at about 12 frames per second.
		 */
		private int sleepSpan = 80;
		private SurfaceHolder surfaceHolder = null;
		private boolean flag = false;
		private Canvas canvas;

		public TutorialThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
			setName("jxt-RefreshFrameThread...");
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		
		@Override
		public void run() {
			long start;
			// The lock area is fixed when the loop starts, from the screen size known at that
			// moment.
			Rect pos = new Rect(0, 0, UserData.screenWidth, UserData.screenHeight);
			while (flag) {
				if(UserData.isEditable){
					start = System.currentTimeMillis();
					try {
						// Drawing holds the holder's monitor so other code synchronized on it does
						// not run mid-frame; the canvas is posted in finally even if onDraw
						// throws.
						canvas = surfaceHolder.lockCanvas(pos);
						synchronized (surfaceHolder) {
							canvas.drawColor(Color.BLACK);
							onDraw(canvas);
						}
					} catch(Exception e){
						e.printStackTrace();
					} finally {
						if (canvas != null) {
							surfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
					try {
						long end = System.currentTimeMillis();
						// Sleeps away the rest of the period: a frame that took 30 ms sleeps 50
						// ms, and one over 80 ms does not sleep.
						if (end - start < sleepSpan) {
							Thread.sleep(sleepSpan - (end - start));
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}else{
					try {
						// While not editable, the loop checks the flag only every two seconds, so
						// stopping can take that long.
						Thread.sleep(2000);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}
}
