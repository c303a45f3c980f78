/*
 * Hosts the whole game in one activity. onCreate makes the window fullscreen and landscape,
 * computes scale coefficients into UserData, shows a loading layout and loads the database on a
 * background thread; toMainView later swaps in a UIView. getStandardX/Y scale coordinates from an
 * 800x480 design to the real screen, and getReversalX/Y map them back. gameHandler runs dialogs,
 * toasts, the progress bar and ad actions by msg.what code 1–8. The lifecycle methods and a screen
 * broadcast receiver share the flags wasScreenOn, wasIsStop, isStop and mediaSate to decide when
 * background and battle music stop, pause or restart.
 */
package com.quavora.ancientwar;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavora.exception.CrashHandler;
import com.quavora.surfaceview.ProgressView;
import com.quavora.ui.UIView;
import com.quavora.util.BitmapDecoder;
import com.quavora.util.DBTool;
import com.quavora.util.FinalValue;
import com.quavora.util.UserData;
import com.quavora.view.ConfirmDialogView;
import com.quavora.view.InputDialog;
import com.quavora.view.OKCancelDialog;

/**
 * The lint check is silenced because gameHandler is an anonymous inner Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class WarActivity extends ActionBarActivity {
	public static final String AD_UNIT_ID_INTERSTITIALAD  = "ca-app-pub-0000000000000000/1111111111";
	public static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Set in onCreate before initCoefficient and initProgressBar, both of which build views or
	 * compute sizes through this static reference.
	 */
	public static WarActivity gameActivity;
	/**
	 * Root of the loading screen built by initProgressBar; toMainView hides it and sets it back to
	 * null.
	 */
	public RelativeLayout progressBarCheckVersion;
	public ProgressView progressView;
	/**
	 * The lifecycle code here reads mediaPlayer only when mediaSate is 1, and then expects it to
	 * be non-null; battleMediaPlayer is created by battleMusicStart.
	 */
	public MediaPlayer mediaPlayer,battleMediaPlayer;
	public UIView uiView = null;
	/**
	 * Only the value 1 is tested here, and it means background music is switched on.
	 */
	public int mediaSate = 0;
	public PowerManager.WakeLock wakeLock;
	/**
	 * wasScreenOn is true only from initCoefficient until the first onStart. wasIsStop marks a
	 * background track that onStart restarted. isStop marks battle music that onPause paused.
	 */
	public boolean wasScreenOn = false,wasIsStop = false,isStop = false;
	private InterstitialAd interstitial = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These keys match the ones written in onSaveInstanceState.
		if(savedInstanceState != null){
			UserData.x_Coefficient = savedInstanceState.getFloat("x_Coefficient");
			UserData.y_Coefficient = savedInstanceState.getFloat("y_Coefficient");
			UserData.screenWidth = savedInstanceState.getInt("screenWidth");
			UserData.screenHeight = savedInstanceState.getInt("screenHeight");
			UserData.isConvertDipToPx = savedInstanceState.getBoolean("isConvertDipToPx");
			UserData.userSoldiersNumber = savedInstanceState.getInt("userSoldiersNumber");
		}
		// A recreated activity (the process may have ended since) is set up as on a first start;
		// initCoefficient computes the same coefficients from the same display.
		// requestWindowFeature must come before any setContentView, which first happens inside
		// initProgressBar.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		gameActivity = this;
		
		initInterstitialAd();
		
		initCoefficient();
		
		initProgressBar();
		
		// The database loads off the UI thread, so the loading screen stays up meanwhile;
		// toMainView, also reachable as gameHandler message 5, is what replaces it.
		new Thread() {
			public void run() {
				new DBTool().loadDBFile();
			};
		}.start();
	}
	/**
	 * All margins go through getStandardX/Y, so the coefficients must already be set by
	 * initCoefficient. For example, with x_Coefficient 1.6, the 242 design-pixel container margin
	 * becomes floor(387.2) = 387. The spinner's and text's margins are relative to that container.
	 */
	public void initProgressBar(){
		LayoutParams relativeLayout_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout_layoutParams.setMargins(getStandardX(242f),getStandardY(170f), 0, 0);
		progressBarCheckVersion = new RelativeLayout(this);
		progressBarCheckVersion.setLayoutParams(relativeLayout_layoutParams);
		
		ProgressBar progressBarCheckVersion_progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams progressBarCheckVersion_progressBar_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarCheckVersion_progressBar_layoutParams.setMargins(getStandardX(385f), getStandardY(331f), 0, 0);
		progressBarCheckVersion_progressBar.setLayoutParams(progressBarCheckVersion_progressBar_layoutParams);
		
		TextView progressBarCheckVersion_txt = new TextView(this);
		RelativeLayout.LayoutParams progressBarCheckVersion_txt_layoutParams = new LayoutParams(getStandardX(292f), getStandardY(29f));
		progressBarCheckVersion_txt_layoutParams.setMargins(gameActivity.getStandardX(146f+126f), gameActivity.getStandardY(409f), 0, 0);
		progressBarCheckVersion_txt.setLayoutParams(progressBarCheckVersion_txt_layoutParams);
		progressBarCheckVersion_txt.setTextColor(Color.WHITE);
		progressBarCheckVersion_txt.setTextSize(12);
		progressBarCheckVersion_txt.setGravity(Gravity.CENTER);
		progressBarCheckVersion_txt.setText("正在加载数据...");
		
		progressBarCheckVersion.addView(progressBarCheckVersion_progressBar);
		progressBarCheckVersion.addView(progressBarCheckVersion_txt);
		
		setContentView(progressBarCheckVersion);
	}
	
	/**
	 * Nulling the field after setContentView drops the last reference to the loading layout.
	 */
	public void toMainView(){
		if(progressBarCheckVersion != null)progressBarCheckVersion.setVisibility(View.GONE);
		
		uiView = new UIView(this,getResources());
		setContentView(uiView);
		
		progressBarCheckVersion = null;
	}

	/**
	 * Returns true without inflating anything, so the menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Any earlier player is released first, so repeated calls never leave two battle tracks
	 * playing.
	 */
	public void battleMusicStart(){
		if(battleMediaPlayer != null)battleMediaPlayer.release();
		battleMediaPlayer = MediaPlayer.create(gameActivity, R.raw.battlemusic);
		battleMediaPlayer.setLooping(true);
		battleMediaPlayer.start();
	}
	/**
	 * Requires an earlier battleMusicStart. The player is stopped but kept, so onPause sees
	 * isPlaying() false and leaves it alone.
	 */
	public void battleMusicStop(){
		battleMediaPlayer.stop();
	}
	/**
	 * Scales a design x (800-pixel width) by x_Coefficient. Positive values floor, so 100 at 1.6
	 * gives 160. Negative values floor the negative product, so -10.3 gives floor(-16.48) = -17.
	 */
	public int getStandardX(float x_Pixel){
		return x_Pixel>0?(int) Math.floor(UserData.x_Coefficient*x_Pixel):(x_Pixel==0?0:(int) Math.floor(-UserData.x_Coefficient*Math.abs(x_Pixel)));
	}
	  /**
	   * Inverse of getStandardX, rounding half away from zero. With coefficient 1.6, 160 gives
	   * (int)(100 + 0.5) = 100 and -161 gives -(int)(100.625 + 0.5) = -101.
	   */
	  public int getReversalX(float x_Pixel){
		  return x_Pixel>0?(int)(x_Pixel/UserData.x_Coefficient+0.5f):(x_Pixel==0? 0:(int)(-(Math.abs(x_Pixel)/UserData.x_Coefficient+0.5f)));
	  }
	public int getStandardY(float y_Pixel){
		return y_Pixel>0?(int)Math.floor(UserData.y_Coefficient*y_Pixel):(y_Pixel==0?0:(int)Math.floor(-UserData.y_Coefficient*Math.abs(y_Pixel)));
	}
	public int getReversalY(float y_Pixel){
		return y_Pixel>0?(int)(y_Pixel/UserData.y_Coefficient+0.5f):(y_Pixel==0 ?0 :(int)(-(Math.abs(y_Pixel)/UserData.y_Coefficient+0.5f)));
	}
	 /**
	  * Multiplies by display density and rounds half away from zero, symmetrically for negatives.
	  * At density 2.0, 10.3 dp gives (int)21.1 = 21.
	  */
	 public int dip2px(float dpValue) {
	        final float scale = getResources().getDisplayMetrics().density;
	        return dpValue>0? (int) (dpValue * scale + 0.5f):(dpValue<0 ? (int) -(Math.abs(dpValue)*scale+0.5f):0);
	 }
	 public int px2dip(float pxValue) {
	        final float scale = getResources().getDisplayMetrics().density;
	        return pxValue>0?(int) (pxValue / scale + 0.5f):(pxValue<0? (int) -(Math.abs(pxValue)/scale+0.5f):0);
	 }
	 /**
	  * plateformSize is passed as the TypedValue unit code, so the result is in raw pixels for
	  * that unit.
	  */
	 public float getRawSize(int plateformSize,float pxValue){
         return  TypedValue.applyDimension(plateformSize, pxValue, getResources().getDisplayMetrics());
	 }
	 @SuppressLint("ShowToast")
	public void initToast(String toastMessge) {
         Toast  toast = Toast.makeText(gameActivity,"", 2000);   
         RelativeLayout  toastLayout = new RelativeLayout(getApplicationContext());  
        
        LayoutParams toastLayout_layoutParams = new LayoutParams(getStandardX(307f), getStandardY(38f));  
        toastLayout_layoutParams.setMargins(0, 0, 0, 0);  
        toastLayout.setLayoutParams(toastLayout_layoutParams); 
        toastLayout.setBackgroundDrawable(BitmapDecoder.getBitmapDrawable("prompt_bg.png", 1, 307, 38));
         
        TextView dialog_text = new TextView(getApplicationContext());  
        RelativeLayout.LayoutParams dialog_text_layoutParams = new LayoutParams(getStandardX(307f), getStandardY(38f));  
        dialog_text_layoutParams.setMargins(0, 0, 0, 0);  
        dialog_text.setTextSize(11);  
        dialog_text.setTextColor(Color.WHITE);  
        dialog_text.setLayoutParams(dialog_text_layoutParams);  
        dialog_text.setGravity(Gravity.CENTER);
        dialog_text.setText(toastMessge);  
         
        toastLayout.addView(dialog_text);  
         
        toast.setView(toastLayout);  
         
        toast.setGravity(Gravity.LEFT|Gravity.TOP, getStandardX(77f+170f), getStandardY(75f));
        toast.show();  
         
    }

	 /**
	  * Installs the crash handler, then takes the larger display side as width and the smaller as
	  * height, whatever the current orientation. A 1280x720 display gives x 1.6 and y 1.5. An
	  * 800x480 pixel area in either orientation uses exactly 1.
	  */
	 public void initCoefficient(){
		    CrashHandler.getInstance().init(this);
		 DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int showWidth = dm.widthPixels;
			int showHeight = dm.heightPixels;
			UserData.screenWidth = Math.max(showWidth, showHeight);
			UserData.screenHeight = Math.min(showWidth, showHeight);
			if((showWidth*showHeight) == (800*480)){
				UserData.x_Coefficient = 1f ;
				UserData.y_Coefficient = 1f;
			}else{
				UserData.x_Coefficient = (float)(UserData.screenWidth*1d/800d);
				UserData.y_Coefficient = (float)(UserData.screenHeight*1d/480d);
			}
		
		// isConvertDipToPx becomes false when the decoded 90x90 icon reports an intrinsic width
		// over 95 or height over 94, and true otherwise.
		ImageView testImage = new ImageView(gameActivity);
		testImage.setBackgroundDrawable(BitmapDecoder.checkConvertType("icon.png", 1, 90, 90));
		if (testImage.getBackground().getIntrinsicWidth() > 95 || testImage.getBackground().getIntrinsicHeight() > 94) {
			UserData.isConvertDipToPx = false;
		} else {
			UserData.isConvertDipToPx = true;
		}
		// Rescales the stored value in place, so each call of initCoefficient multiplies it by
		// y_Coefficient again.
		FinalValue.initSpeed = getStandardY(FinalValue.initSpeed);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        // SCREEN_OFF clears wasIsStop. USER_PRESENT, with music on but not playing, clears
        // wasScreenOn and stops the player; it also recreates and starts bgmusic if onStart had
        // marked a restart. SCREEN_ON does nothing.
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                	WarActivity.this.wasIsStop = false;
                } else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT) && mediaSate==1 && !mediaPlayer.isPlaying()){
                	WarActivity.this.wasScreenOn = false;
                	mediaPlayer.stop();
                	if(wasIsStop) {
                		mediaPlayer.release();
                		mediaPlayer = MediaPlayer.create(gameActivity, R.raw.bgmusic);
                		mediaPlayer.setLooping(true);
                		mediaPlayer.start();
                		wasIsStop = false;
                	}
                }
            }
        };
        registerReceiver(mBroadcastReceiver, mFilter);
        // Makes the first onStart after onCreate skip its music restart; onStart then resets the
        // flag.
        wasScreenOn = true;
	}
	
	/**
	 * Posts message 4 so the change to the UIView progress bar runs on the handler's thread.
	 */
	public void controlProgressBar(boolean isShow){
		Message msg = new Message();
		msg.what = 4;
		Bundle bd = new Bundle();
		bd.putBoolean("isShow", isShow);
		msg.setData(bd);
		gameHandler.sendMessage(msg);
	}
	
	/**
	 * Does nothing while a progressView exists. Otherwise it stores the target view id and hands
	 * the request to the action thread. For loadModel 1 it also queues an interstitial through the
	 * handler.
	 */
	public void sceneProgress(int loadModel,String fromViewId){
		if(progressView == null){
			ProgressView.toViewId = loadModel;
			uiView.gameFrame.actionThread.doOnTouch("sceneProgress",fromViewId);
			if(loadModel == 1){
				showInterstitialAd(false);
			}
		}
	}
	/**
	 * Always loads resources with mode 2, passing on the originating view id.
	 */
	public void doSceneProgress(String fromViewId){
		uiView.gameFrame.initLoadResource(gameActivity, 2,fromViewId);
	}
    /**
     * Back never finishes the activity directly; it opens the exit confirmation. Other keys keep
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitDialog();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * OK releases the wake lock and then ends the whole process with System.exit(0); Cancel only
     * closes the dialog.
     */
    public void exitDialog(){

		Builder builder = new Builder(this);
		builder.setMessage("Are you sure to exit?");
		builder.setTitle("Tips:");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(wakeLock != null)wakeLock.release();
				System.exit(0);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

    }
    /**
     * The key names must stay identical to those read in onCreate, or the restored values fall
     * back to the Bundle defaults.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	outState.putFloat("x_Coefficient", UserData.x_Coefficient);
    	outState.putFloat("y_Coefficient", UserData.y_Coefficient);
    	outState.putInt("screenWidth", UserData.screenWidth);
    	outState.putInt("screenHeight", UserData.screenHeight);
    	outState.putBoolean("isConvertDipToPx", UserData.isConvertDipToPx);
    	outState.putInt("userSoldiersNumber", UserData.userSoldiersNumber);
    	super.onSaveInstanceState(outState);
	}
    /**
     * The wake lock is released and nulled so that each onResume creates and acquires a fresh one,
     * keeping acquire and release paired. Battle music is paused rather than stopped, and isStop
     * records it so onResume restarts only what was paused here.
     */
    @Override
	protected void onPause() {
    	if(uiView != null && uiView.adView != null)uiView.adView.pause();
    	UserData.isEditable = false;
    	super.onPause();
    	UserData.isEditable = false;
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if(mediaSate == 1 && mediaPlayer.isPlaying()){
    		mediaPlayer.stop();
    		// wasIsStop is true only after onStart restarted the track, and in that case a fresh
    		// looping player is started again.
    		if(wasIsStop) {
            	mediaPlayer.release();
            	mediaPlayer = MediaPlayer.create(gameActivity, R.raw.bgmusic);
            	mediaPlayer.setLooping(true);
            	mediaPlayer.start();
            	wasIsStop = false;
    		}
    	}
		if (battleMediaPlayer != null && battleMediaPlayer.isPlaying()) {
			battleMediaPlayer.pause();
			isStop = true;
		}
	}
    /**
     * Keeps the screen bright while the activity is in front. isEditable is re-enabled here after
     * onPause cleared it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "jxt");
        wakeLock.acquire();
        UserData.isEditable = true;
        if (battleMediaPlayer != null && isStop) {
			battleMediaPlayer.start();
			isStop = false;
		}
        if(uiView != null && uiView.adView != null)uiView.adView.resume();
    }
    /**
     * Restarts the background track on later starts: after the first one, with music on and not
     * already playing. It releases the old player, creates a new looping one and sets wasIsStop.
     * wasScreenOn is then cleared for all later starts.
     */
    @Override
	protected void onStart() {
    	if(!wasScreenOn && mediaSate == 1 && !mediaPlayer.isPlaying()){
    		mediaPlayer.release();
    		mediaPlayer = MediaPlayer.create(gameActivity, R.raw.bgmusic);
    		mediaPlayer.setLooping(true);
    		mediaPlayer.start();
    		wasIsStop = true;
    	}
    	wasScreenOn = false;
		super.onStart();
	}
    /**
     * Only the background track is stopped here; battle music was already paused in onPause.
     */
    @Override
	protected void onStop() {
    	if(mediaSate == 1 && mediaPlayer.isPlaying()){
    		mediaPlayer.stop();
    	}
		super.onStop();
	}
    /**
     * The ad view is destroyed and the music stopped before System.exit(0) ends the process.
     */
    @Override
	protected void onDestroy() {
    	if(uiView != null && uiView.adView != null)uiView.adView.destroy();
    	if(mediaPlayer != null)mediaPlayer.stop();
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * The first ad is requested at startup. Each time an ad closes, the banner is shown again
	 * through uiView and the next interstitial is requested, so one is ready for the next call.
	 * This relies on uiView being set by then.
	 */
	public void initInterstitialAd(){
		interstitial = new InterstitialAd(WarActivity.this);
		interstitial.setAdUnitId(AD_UNIT_ID_INTERSTITIALAD);
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();
				gameActivity.uiView.controlAdViwe(true, false);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	/**
	 * With isInHandler false it only posts message 7, whose handler calls back with true on the
	 * handler's thread. The ad is shown only if one has finished loading; otherwise the call does
	 * nothing.
	 */
	public void showInterstitialAd(boolean isInHandler){
		if(isInHandler)
		{
			if (interstitial.isLoaded())
			{
			    interstitial.show();
			}
		}else{
			gameHandler.sendEmptyMessage(7);
		}
	}
	/**
	 * Built while the activity is constructed, so messages are handled on that thread's looper.
	 * Cases 4 and 8 dereference uiView, so they need toMainView to have run first. Unknown codes
	 * are ignored.
	 */
	public Handler gameHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ConfirmDialogView confirmDialog = new ConfirmDialogView(gameActivity, msg.getData());
				confirmDialog.show();
				break;
			case 2:
				String message = msg.getData().getString("message");
				initToast(message);
				break;
			case 3:
				String resource = msg.getData().getString("resource");
				String title = msg.getData().getString("title");
				String hint = msg.getData().getString("hint");
				String nullTitle = msg.getData().getString("nullTitle");
				InputDialog inputDialog = new InputDialog();
				inputDialog.doShowInputDialog(resource, title, hint, nullTitle);
				break;
			case 4:
				boolean isShow = msg.getData().getBoolean("isShow");
				uiView.doShowOrDismissProgressBar(isShow);
				break;
			case 5:
				toMainView();
				break;
			case 6:
				String dialogTitle = msg.getData().getString("title");
				String showMessage = msg.getData().getString("showMessage");
				String opeate = msg.getData().getString("opeate");
				OKCancelDialog okCancelDialog = new OKCancelDialog();
				okCancelDialog.doShowOKCancelDialog(dialogTitle, showMessage, opeate);
				break;
			case 7:
				showInterstitialAd(true);
				break;
			case 8:
				uiView.controlAdViwe(msg.getData().getBoolean("isVisible"), true);
				break;
			default:
				break;
			}
		}
	};
}
