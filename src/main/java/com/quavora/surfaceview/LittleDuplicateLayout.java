/*
 * A map screen for one campaign region that shows a soldier panel and a three-by-three grid of
 * nine battle tiles, each with a lock icon and a tap area. The constructor reads the chosen troop,
 * the region's cities and the player's progress, builds the views, marks the screen ready and then
 * sets lock states, names and guide fingers. On each frame, onDraw blinks the tutorial fingers
 * while the screen is ready. OnTouchMethod turns a released tap into a move to another screen.
 * Every move first clears isFinished so that onDraw stops changing this screen's views.
 */
package com.quavora.surfaceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.quavora.ancientwar.R;
import com.quavora.ancientwar.WarActivity;
import com.quavora.po.City;
import com.quavora.service.CityService;
import com.quavora.service.UserBaseService;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.util.UserData;
import com.quavora.view.ToastDialog;
import com.quavora.vo.UserBase;

import java.util.List;

/**
 * 小副本场景
 *
 */
public class LittleDuplicateLayout extends ScreenLayout {

	//大副本id/或者国家id 也是国家编号
	public int bigDuplicateNumber=1;
	//兵团升级标记
	public int soldierUpgrade=1;
	//记录国家id,用户所处小副本id
	public int country=0,usercity=0,guide=0;
	//记录兵团升级的结束时间
	public long soldierUpgradelastTime=0;
	//跟新后的兵团编号
	String includeSoldiers="1";
	
	/**
	 * Blink state for the first pair of guide fingers, which sit over battle 1: hand1 alternates
	 * between 1 and 2, lastUpdateTime1 is the time of the last swap in milliseconds, and
	 * isRefreshHand1 is set only when guide is 1.
	 */
	public int hand1 =1;
	public long lastUpdateTime1=0;
	public boolean isRefreshHand1=false;
	
	/**
	 * Blink state for the second pair of fingers, which sit over battle 2; isRefreshHand2 is set
	 * only when guide is 2.
	 */
	public int hand2 =1;
	public long lastUpdateTime2=0;
	public boolean isRefreshHand2=false;
	/**
	 * Set to true only after the constructor has built the layer, and set back to false before any
	 * screen change; onDraw touches the fingers only while it is true.
	 */
	public boolean isFinished=false;

	/** 进入小副本场景
	 * @param selectBigDuplicateNumber 大副本id/或者国家id 也是国家编号
	 * @param soldiersNumber 兵团编号,为"0"时使用城市默认兵团
	 */
	public LittleDuplicateLayout(int selectBigDuplicateNumber,String soldiersNumber) {
		// The layer is added under the same id, "LittleDuplicateLayout", and every update call
		// below uses that id to look up its views.
		super("LittleDuplicateLayout");
		 WarActivity.gameActivity.uiView.controlAdViwe(false,false);	
		
		 // mediaSate 0 records that the music is stopped, so the return-to-map tap in
		 // OnTouchMethod knows it must rebuild and restart the background track.
		 WarActivity.gameActivity.mediaPlayer.stop();
         WarActivity.gameActivity.mediaSate=0;

		//记录大副本id/或者国家id
		this.bigDuplicateNumber=selectBigDuplicateNumber;
		 // The default troop is the first "@"-separated token of the city's includeSoldiers field;
		 // for example "3@1@5" gives "3". If no city is found, the field keeps "1".
		 CityService cs=new CityService();
    	 City city=cs.getCityAsCityNumber(bigDuplicateNumber+"", "1");
    	 if(city!=null){
    		includeSoldiers= city.getIncludeSoldiers().split("@")[0];
    	 }
    	 
    	 //传入的兵团编号不为0时使用传入的兵团
    	 if(!soldiersNumber.equals("0")){
    		 includeSoldiers=soldiersNumber;
    	 }
    	 
    	 // country is the region the player has reached and usercity is the tile reached within
    	 // it; both drive the lock states set in updateLittleDuplicateLayout. guide selects the
    	 // tutorial step.
    	 UserBaseService ubs=new UserBaseService();
         UserBase ub=ubs.queryUserBase();
         country=ub.getCountry();
         usercity=ub.getCity();
         guide=ub.getGuide();
		 	
		    // The order matters: the views must exist before isFinished lets onDraw touch them,
		    // and before the update calls look them up by id.
		    initLittleDuplicateLayout();
			isFinished=true;
		    updateLittleDuplicateLayout();
		
	}
	

	 /**
	  * Builds every view once, each hidden or shown by the visibility flag passed in; later code
	  * changes views only through the update methods and by id.
	  */
	 public void initLittleDuplicateLayout(){
		 
		 
	        Layer layer=new Layer();
	        layer.setId("LittleDuplicateLayout");
	        
	        // Coordinates and sizes are in a fixed 800 by 480 layout, matching this background
	        // image.
	        initImageView("duplicate_bg.png", null, 0, 0, 800, 480, true, layer);
	 	    initImageView("button1.png", null, 9, 17, 191, 59, true, layer);
	 	    initImageView("select_corps.png", null, 33, 33, 143, 28, true, layer);
	 	    initImageView("corps_box.png", null, 60, 93, 91, 25, true, layer);
	 	    //显示兵团名称
	 	    initTextView("Roma", "soldier_name", 60, 93, 90, 25, Color.parseColor("#71ff2b"), 11, 0, 0,true, layer);
	 	    initImageView("corps_picture.png", "soldier_picture", 52, 120, 110, 91, true, layer);
	 	    initImageView("button2.png", "change_corps_bg",15,230,174,60, true, layer);
	 	    initImageView("change_corps.png", "change_corps",60,247,84,24, true, layer);
	 	    initImageView("button2.png", "return_map_bg",15,300,174,60, true, layer);
	 	    initImageView("return_map.png", "return_map",60,318,83,24, true, layer);
	 	    initImageView("button1.png", null, 405, 16, 191, 59, true, layer);
	 	    initImageView("select_battlefield.png", null, 433, 33, 143, 27, true, layer);
	 	    // Tile i is placed at column i%3 and row i/3: x = 235 + column*185 and y = 85, 215 or
	 	    // 345. For example, i=4 gives x=420 and y=215.
	 	    int battlefield_x=0;
	 	    int battlefield_y=0;
	        for(int i=0;i<9;i++){
	        	if(i<3){
	        		battlefield_x=235+i*185;
	        		battlefield_y=85;
	        	}else if(i<6){
	        		battlefield_x=235+(i-3)*185;
	        		battlefield_y=215;
	        	}else if(i<9){
	        		battlefield_x=235+(i-6)*185;
	        		battlefield_y=345;
	        	}
	        	// Tile ids are one-based and include the region, for example "duplicate_2_5_id"
	        	// for region 2, tile 5; the touch and update code rebuild the same strings.
	        	initImageView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+".png", "duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_id",battlefield_x, battlefield_y, 163, 98, true, layer);
	        	initImageView("duplicate_name_bg.png", null, battlefield_x+11, battlefield_y+77, 142,19, true, layer);
	        	initTextView("Vicious circle", "duplicate_name_"+(i+1), battlefield_x+11, battlefield_y+77, 142,19, Color.WHITE, 10, 0, 0,true, layer);
	        	//点开激战
	        	initTextView("", "duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_text_id",battlefield_x, battlefield_y ,163, 98, Color.parseColor("#71ff2b"), 11, 0, 0, true, layer);
	        	//关卡锁图标
	        	initImageView("duplicate_lock.png",  "duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_lock_id",battlefield_x+62, battlefield_y+12, 40, 61, true, layer);
	        	if(i==8){
	        		//显示BOSS
	        		initTextView("BOSS", null,battlefield_x, battlefield_y+100, 163, 21, Color.BLACK, 10, 0, 0,true, layer);
	        	}else{
	        		//显示战场第几关
	        		initTextView("Battle "+(i+1)+"", null,battlefield_x, battlefield_y+100, 163, 21, Color.BLACK, 10, 0, 0,true, layer);
	        	}
	        	
	        }
	        // Each finger pair shares one position and the two images are swapped in turn: x=330
	        // is over tile 1 (x 235–398) and x=515 is over tile 2 (x 420–583).
	        initImageView("finger1.png", "finger1",330,140,52,57,true, layer);
	        initImageView("finger3.png", "finger3",330,140,52,57,true, layer);
	        initImageView("finger1.png", "finger4",515,140,52,57, true, layer);
	        initImageView("finger3.png", "finger6",515,140,52,57,true, layer);
	        // A static prompt is added only for guide steps 1 and 2; at other steps no prompt view
	        // is created.
	        if(guide==1){
	        	initImageView("prompt_bg.png", null,260,100,307,38, true, layer);
	        	initTextView("Click into battle 1", null, 260, 100, 307, 38,Color.WHITE, 11, 0, 0,true, layer);
	        }else if(guide==2){
	        	initImageView("prompt_bg.png", null,260,100,307,38, true, layer);
	        	initTextView("Click into battle 2", null, 260, 100, 307, 38,Color.WHITE, 11, 0, 0,true, layer);
	        }
	 	    this.addLayer(layer);
	 }
	 
	/** 刷新界面
	 * 
	 */
	public void updateLittleDuplicateLayout(){
		
		// Loads this region's cities, whose names label the nine tiles in list order.
		CityService cs=new CityService();
		List<City> citylist = cs.getCityAsCountryNumber(bigDuplicateNumber+"");
		//显示副本对应图片
		for(int i=1;i<9;i++){
				// A region below the player's country is fully cleared, so each lock is hidden and
				// each tap-area text is shown.
				if(country>bigDuplicateNumber){
					//如果副本id小于国家id 则所有副本都已过
						updateImageView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_lock_id",-1, -1, -1, -1, null,false, "LittleDuplicateLayout");
						updateTextView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_text_id",-1, -1, -1, -1, null, null,true, "LittleDuplicateLayout");
				}else{
					// In the current region, tile k=i+1 is open when usercity > i, which means
					// usercity >= k. For example, usercity=3 opens tiles 2 and 3 and locks tiles 4
					// to 9.
					if(country==bigDuplicateNumber){
						if(usercity>i ){
							//已通过的关卡解锁
							updateImageView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_lock_id",-1, -1, -1, -1, null, false, "LittleDuplicateLayout");
							updateTextView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_text_id",-1, -1, -1, -1, null, null,true, "LittleDuplicateLayout");
						}else{
							updateImageView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_lock_id",-1, -1, -1, -1, null, true, "LittleDuplicateLayout");
							updateTextView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_text_id",-1, -1, -1, -1, null, null,false, "LittleDuplicateLayout");
						}
					}else if(country<bigDuplicateNumber){
						//如果副本id大于国家id 则所有副本都是锁住的
						updateImageView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_lock_id",-1, -1, -1, -1, null, true, "LittleDuplicateLayout");
						updateTextView("duplicate_"+bigDuplicateNumber+"_"+(i+1)+"_text_id",-1, -1, -1, -1, null, null,false, "LittleDuplicateLayout");
					}
				}
			
		}
		// Indexes 0 through 8 are read, so a non-null list needs at least nine cities in tile
		// order; a null list leaves the placeholder names in place.
		for(int i=1;i<=9;i++){
			if(citylist!=null){
				updateTextView("duplicate_name_"+i, -1, -1, -1, -1, null, citylist.get(i-1).getCityName(), true, "LittleDuplicateLayout");
			}
		}
		//第1关始终解锁
		updateImageView("duplicate_"+bigDuplicateNumber+"_1_lock_id",-1, -1, -1, -1, null, false, "LittleDuplicateLayout");
		updateTextView("duplicate_"+bigDuplicateNumber+"_1_text_id",-1, -1, -1, -1, null, null,true, "LittleDuplicateLayout");


		
		
		//根据兵团编号更新兵团图片
		if(includeSoldiers.equals("1")){
			//更新兵团图片
			updateImageView("soldier_picture", -1, -1, -1, -1, "corps_picture1.png", true, "LittleDuplicateLayout");
			//更新兵团名称
			updateTextView("soldier_name", -1, -1, -1 , -1, null,"Egypt", true, "LittleDuplicateLayout");
		}else if(includeSoldiers.equals("2")){
			//更新兵团图片
			updateImageView("soldier_picture", -1, -1, -1, -1, "corps_picture2.png", true, "LittleDuplicateLayout");
			//更新兵团名称
			updateTextView("soldier_name", -1, -1, -1 , -1, null,"Roma", true, "LittleDuplicateLayout");
		}else if(includeSoldiers.equals("3")){
			//更新兵团图片
			updateImageView("soldier_picture", -1, -1, -1, -1, "corps_picture3.png", true, "LittleDuplicateLayout");
			//更新兵团名称
			updateTextView("soldier_name", -1, -1, -1 , -1, null,"China", true, "LittleDuplicateLayout");
		}else if(includeSoldiers.equals("4")){
			//更新兵团图片
			updateImageView("soldier_picture", -1, -1, -1, -1, "corps_picture4.png", true, "LittleDuplicateLayout");
			//更新兵团名称
			updateTextView("soldier_name", -1, -1, -1 , -1, null,"Indian", true, "LittleDuplicateLayout");
		}else if(includeSoldiers.equals("5")){
			//更新兵团图片
			updateImageView("soldier_picture", -1, -1, -1, -1, "corps_picture5.png", true, "LittleDuplicateLayout");
			//更新兵团名称
			updateTextView("soldier_name", -1, -1, -1 , -1, null,"Orcs", true, "LittleDuplicateLayout");
		}
		
		// Outside their guide step, both images of each finger pair are hidden at once, so they do
		// not wait for the next frame.
		if(guide==1){
			isRefreshHand1=true;
		}else{
			isRefreshHand1=false;
			updateImageView("finger3", -1,-1, -1, -1, null, false, "LittleDuplicateLayout");
			updateImageView("finger1", -1,-1, -1, -1, null, false, "LittleDuplicateLayout");
		}
		if(guide==2){
			isRefreshHand2=true;
		}else{
			isRefreshHand2=false;
			updateImageView("finger6", -1,-1, -1, -1, null, false, "LittleDuplicateLayout");
			updateImageView("finger4", -1,-1, -1, -1, null, false, "LittleDuplicateLayout");
		}
	}
	
	/**
	 * A value of -1 for position or size, or null for color or text, leaves that property
	 * unchanged, but visibility is always applied. color is a decimal integer string read by
	 * Integer.parseInt. The id must name a TextView in the given layer, because the lookup result
	 * is cast directly.
	 */
	public void updateTextView(String id,float x,float y,int width,int height,String color,String text,boolean visibility,String layerid){
    	TextView view=(TextView)layers.get(layerid).viewMap.get(id);
    	if(x!=-1){
    		view.setX(x);
    	}
    	if(y!=-1){
    		view.setY(y);
    	}
    	if(height!=-1){
    		view.setHeight(height);
    	}
    	if(width!=-1){
    		view.setWidth(width);
    	}
    	if(color!=null){
    		view.setColor(Integer.parseInt(color));
    	}
    	if(text!=null){
    		view.setText(text);
    	}
    	view.setVisibility(visibility);
    }
	
	 /**
	  * Font size is scaled by 1.5 and truncated, so 11 becomes 16 and 10 becomes 15.
	  */
	 public void initTextView(String textname,String id,float x,float y,int width,int height,int color,int fontSize,int gravity,int gravity_vertical,boolean visibility,Layer layer){
		 	TextView textView=new TextView();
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
	  * Same as the overload above, but also sets a typeface.
	  */
	 public void initTextView(String textname,String id,float x,float y,int width,int height,int color,int fontsize,int gravity,int gravity_vertical,Typeface typeface,boolean visibility,Layer layer){
		    TextView textView=new TextView();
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
	 
	 
	 /**重置用户进入副本状态
	  * 
	  * @param selectcity  	进入关卡数
	  */
	 public void refreshCity(int selectcity){
		    // Records region bigDuplicateNumber and tile selectcity as the player's fight position
		    // before the battle screen opens.
		    UserBaseService ubs=new UserBaseService();
		    ubs.updateFightPosition(bigDuplicateNumber, selectcity);
	 }
	
	@Override
	public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
		// Taps that hit no identified view are ignored.
		if(viewIdData==null){
			return;
		}
		//当手指抬起的时候调用此方法
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// During guide step 1, only tile 1 of region 1 or its two fingers are accepted. The id
			// is fixed to region 1, not built from bigDuplicateNumber. Anything else shows a
			// toast.
			if(guide==1){
				if(viewIdData.getId().equals("duplicate_1_1_text_id")||viewIdData.getId().equals("finger1")||viewIdData.getId().equals("finger3")){
					//进入关卡
					isFinished=false;
					refreshCity(1);
					// Integer.parseInt throws NumberFormatException if includeSoldiers is not a
					// whole number, so the troop code must stay numeric.
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new RechargeGoldLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else{
					//请根据指引操作
					ToastDialog.show("Please operate according to guidance");
				}
			}else if(guide==2){
				// During guide step 2, tile 1 is rejected first, so only tile 2 of this region or
				// the second finger pair starts a battle.
				if(viewIdData.getId().equals("duplicate_1_1_text_id")){
					//请根据指引操作
					ToastDialog.show("Please operate according to guidance");
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_2_text_id")||viewIdData.getId().equals("finger4")||viewIdData.getId().equals("finger6")){
					//进入关卡
					isFinished=false;
					refreshCity(2);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new RechargeGoldLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else{
					//请根据指引操作
					ToastDialog.show("Please operate according to guidance");
				}
					
			}else{
				// Outside the tutorial, a tap on a button counts whether it lands on the
				// background image or on the label image.
				if(viewIdData.getId().equals("return_map_bg")||viewIdData.getId().equals("return_map")){
					//返回大副本地图
					if(WarActivity.gameActivity.mediaSate==0){
						WarActivity.gameActivity.mediaPlayer.release();
						WarActivity.gameActivity.mediaPlayer=MediaPlayer.create(WarActivity.gameActivity, R.raw.bgmusic);
						WarActivity.gameActivity.mediaPlayer.setLooping(true);
						WarActivity.gameActivity.mediaPlayer.start();
						WarActivity.gameActivity.mediaSate=1;
					}
					isFinished=false;
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new BigDuplicateLayout());
				}else if(viewIdData.getId().equals("change_corps_bg")||viewIdData.getId().equals("change_corps")){
					//跳转到更换兵团界面
					isFinished=false;
					// Passes the region and the current troop code so that the troop screen can
					// come back to this region.
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new ChangeCorpsLayout(bigDuplicateNumber,includeSoldiers));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_1_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(1);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_2_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(2);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_3_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(3);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_4_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(4);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_5_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(5);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_6_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(6);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1, 1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_7_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(7);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_8_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(8);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}else if(viewIdData.getId().equals("duplicate_"+bigDuplicateNumber+"_9_text_id")){
					//进入关卡
					isFinished=false;
					refreshCity(9);
					UserData.userSoldiersNumber=Integer.parseInt(includeSoldiers);
					WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(1,1,bigDuplicateNumber,Integer.parseInt(includeSoldiers)));
				}
				
			}
		} 
	}
		
	/*** 
	 * 引导手指闪烁(第1关)
	 */
	public void refreshHand(Canvas canvas){
		// Swaps the two finger images once 350 ms have passed since the last swap. Because
		// lastUpdateTime1 starts at 0, the first call swaps at once.
		if(System.currentTimeMillis()-lastUpdateTime1>=350){
			if(hand1==1){
				updateImageView("finger1", -1, -1, -1, -1, null, true, "LittleDuplicateLayout");
				updateImageView("finger3", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}else if(hand1==2){
				updateImageView("finger3", -1, -1, -1, -1, null, true, "LittleDuplicateLayout");
				updateImageView("finger1", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}
			// Wraps 2 back to 1, so the sequence is 1, 2, 1, 2.
			hand1++;
			hand1=hand1>2?1:hand1;
			lastUpdateTime1=System.currentTimeMillis();
		}
	}
	
	/**
	 * Same timing and wrap as refreshHand, for the finger pair over tile 2.
	 */
	public void refreshHand2(Canvas canvas){
		if(System.currentTimeMillis()-lastUpdateTime2>=350){
			if(hand2==1){
				updateImageView("finger4", -1, -1, -1, -1, null, true, "LittleDuplicateLayout");
				updateImageView("finger6", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}else if(hand2==2){
				updateImageView("finger6", -1, -1, -1, -1, null, true, "LittleDuplicateLayout");
				updateImageView("finger4", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}
			hand2++;
			hand2=hand2>2?1:hand2;
			lastUpdateTime2=System.currentTimeMillis();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The parent draws the layers first; the finger changes below therefore show up in the
		// next frame.
		super.onDraw(canvas);
		// Runs only between the end of the constructor and a screen change. This way it never
		// touches the views before they exist or after the screen is left.
		if(isFinished){
			if(isRefreshHand1){
				refreshHand(canvas);
			}else{
				// Fingers outside the active guide step are forced hidden every frame, so they
				// stay hidden.
				updateImageView("finger3", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
				updateImageView("finger1", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}
			if(isRefreshHand2){
				refreshHand2(canvas);
			}else{
				updateImageView("finger6", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
				updateImageView("finger4", -1, -1, -1, -1, null, false, "LittleDuplicateLayout");
			}
		}
	}

}
