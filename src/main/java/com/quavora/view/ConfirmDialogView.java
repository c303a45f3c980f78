/*
 * Shows a modal, non-cancelable message box with one OK image, and can end the process or cancel
 * an order when it closes. showMessage packs message, operate and operaeWhen into a Bundle and
 * sends it as a what=1 Message to the game handler. The constructor reads that Bundle to build the
 * inner ConfirmDialog layout, which fills the outer view fields, then hooks touch handling and
 * sizes the window. Releasing a touch on either OK image calls dismiss, which reads operaeWhen and
 * operate from the same Bundle to pick its follow-up action.
 */
package com.quavora.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavora.ancientwar.R;
import com.quavora.ancientwar.WarActivity;
import com.quavora.mm.ChargeTool;
import com.quavora.util.BitmapDecoder;
import com.quavora.util.UserData;

@SuppressLint("ClickableViewAccessibility") 
public class ConfirmDialogView extends Dialog implements View.OnTouchListener{

	private TextView dialog_text;
	private ImageView dialog_true;
	ConfirmDialog confirmDialog=null;
	private Bundle bundle;
	private ImageView dialog_true_bg;
	public ConfirmDialogView(Context context,Bundle params) {
		super(context,R.style.dialog);
		// Kept so that show and dismiss can read operaeWhen and operate later.
		bundle=params;
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		confirmDialog=new ConfirmDialog(context, params);
		setContentView(confirmDialog);
		// dialog_true and dialog_true_bg are assigned only inside the ConfirmDialog constructor
		// called above, so these calls must stay after it or they would hit null fields.
		dialog_true.setOnTouchListener(this);
		dialog_true_bg.setOnTouchListener(this);
		final WindowManager.LayoutParams p = getWindow().getAttributes();
		// Sized from a 480x224 base; getScaleXY rounds up and adds one pixel, so the window is
		// never smaller than the scaled background image.
		p.width = getScaleXY(480,true);
		p.height =getScaleXY(224,false);
		onWindowAttributesChanged(p);
		// Back key and outside touches can't close it; only the OK images lead to dismiss.
		setCancelable(false);
	}
	class ConfirmDialog extends RelativeLayout{
		public ConfirmDialog(Context context,Bundle params) {
			super(context);
			this.setBackgroundDrawable(BitmapDecoder.getBitmapDrawable("config_dialog_bg.png",0,480,224));
			
			/******显示正确信息*****/

			dialog_true_bg=new ImageView(context);
			RelativeLayout.LayoutParams dialog_true_bg_layoutParams=new RelativeLayout.LayoutParams(WarActivity.gameActivity.getStandardX( 174),WarActivity.gameActivity.getStandardY(52));
			dialog_true_bg_layoutParams.setMargins(WarActivity.gameActivity.getStandardX(150), WarActivity.gameActivity.getStandardY(154), 0, 0);
			dialog_true_bg.setBackgroundDrawable(BitmapDecoder.getBitmapDrawable("config_dialog_ok_bg.png",0,174,52));
			dialog_true_bg.setLayoutParams(dialog_true_bg_layoutParams);
			// Ids 1, 2 and 3 let onTouch tell the views apart, with 1 the button background and 2
			// the button image.
			dialog_true_bg.setId(1);
			this.addView(dialog_true_bg);
			
			dialog_true=new ImageView(context);
			RelativeLayout.LayoutParams dialog_true_layoutParams=new RelativeLayout.LayoutParams(WarActivity.gameActivity.getStandardX(78),WarActivity.gameActivity.getStandardY(39));
			// Offset 48 right and 6 down from the background, which about centres the 78x39 image
			// over the 174x52 one.
			dialog_true_layoutParams.setMargins(WarActivity.gameActivity.getStandardX(198), WarActivity.gameActivity.getStandardY(160), 0, 0);
			dialog_true.setBackgroundDrawable(BitmapDecoder.getBitmapDrawable("config_dialog_ok.png",0, 78, 39));
			dialog_true.setLayoutParams(dialog_true_layoutParams);
			dialog_true.setId(2);
			this.addView(dialog_true);
			
			dialog_text=new TextView(context);
			RelativeLayout.LayoutParams dialog_text_layoutParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,WarActivity.gameActivity.getStandardY(100));
			dialog_text_layoutParams.setMargins(0, WarActivity.gameActivity.getStandardY(25), 0, 0);
			dialog_text.setTextSize(11);
			dialog_text.setTextColor(Color.BLACK);
			dialog_text.setLayoutParams(dialog_text_layoutParams);
			dialog_text.setText(params.getString("message"));
			dialog_text.setGravity(Gravity.CENTER);
			dialog_text.setId(3);
			this.addView(dialog_text);

		}
	}
	/**********得到X或Y轴缩放后的坐标值******/
	public int getScaleXY(double s,boolean isX) {
		// Multiplies the base size by UserData's X or Y coefficient, rounds up, then adds 1; for
		// example 480 with a coefficient of 1.333 gives 639.84, rounded up to 640 and returned as
		// 641.
		int ret = 0;
		if(isX){
			ret = (int) Math.ceil(s * UserData.x_Coefficient)+1;
		}else{
			ret = (int) Math.ceil(s * UserData.y_Coefficient)+1;
		}
		return ret;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag=true;
		// Returning true on ACTION_DOWN consumes the press, so the view keeps receiving the
		// gesture and the later ACTION_UP reaches this listener.
		if(event.getAction()==MotionEvent.ACTION_DOWN){

			switch (v.getId()) {
			case 1:

				break;

			case 2:
			break;
			default :

				break;
			}
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			switch (v.getId()) {
			case 1:

				dismiss();
				break;

			case 2:
				dismiss();
				break;
			default :

				break;
			}
		}else{
			// Other actions such as move or cancel are left unconsumed.
			flag=false;
		}
		return flag;
	}
	@Override
	public void show() {
		if (bundle.getInt("operaeWhen")==-1) {
			if (bundle.getString("operate").equals("自定义") ) {
				 
			}
		}
		// The dialog is shown whatever the bundle holds.
		super.show();
	}
	@Override
	public void dismiss() {

		// The window closes first, so the follow-up below runs after the dialog is gone.
		super.dismiss();
		// Only operaeWhen 1 selects a follow-up action; any other value just closes the dialog.
		if ( bundle.getInt("operaeWhen")==1) {
			//alert相关
			if ( bundle.getString("operate").equals("exit")) {
					// Before exiting, editing is turned off and the activity's wake lock, if one
					// exists, is released.
					UserData.isEditable=false;
					if (WarActivity.gameActivity.wakeLock!=null) {
						WarActivity.gameActivity.wakeLock.release();
					}
						// Ends the whole process with status 0; nothing after this line runs.
						System.exit(0);
			}else if(bundle.getString("operate").equals("cancelOrder")){
				ChargeTool.cancelOrder();
			}
		}else if(bundle.getInt("operaeWhen")==0){
			//toast相关
		}
	}
	public static void showMessage(String message, String operate, int operaeWhen){
		
		// Builds no dialog here; it only queues a what=1 Message whose Bundle carries the three
		// values, under the exact keys the dialog later reads.
		Bundle bundle=new Bundle();
		bundle.putString("message", message);
		bundle.putString("operate", operate);
		bundle.putInt("operaeWhen", operaeWhen);
		Message msg=new Message();
		msg.what=1;
		msg.setData(bundle);
		WarActivity.gameActivity.gameHandler.sendMessage(msg);
	 
	}
}
