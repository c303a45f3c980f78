/*
 * Shows a three-column soldier-selection screen for one big stage, lets the player pick one
 * column, spend gold to unlock a locked column, and go back with the pick. The constructor fixes
 * the column types: the passed type goes in column 1, and columns 2 and 3 get random types that
 * are not already taken by the passed type or by the types listed in the city record for
 * bigDuplicateNumber. initChangeCorpsLayout must run before updateChangeCorpsLayout, because every
 * update call looks up its view by id on the layer that init adds. updateChangeCorpsLayout fills
 * the columns from SoldierService and keeps the three Soldier records in selectsoldie1 to
 * selectsoldie3, which OnTouchMethod reads on later taps. soldiersType is shared state: taps on a
 * column overwrite it, and the return button passes it to LittleDuplicateLayout.
 */
package com.quavora.surfaceview;

import android.graphics.Color;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.po.City;
import com.quavora.po.Soldier;
import com.quavora.service.CityService;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.view.ConfirmDialogView;
import com.quavora.vo.UserBase;

import java.util.Random;

public class ChangeCorpsLayout extends ScreenLayout {
	
	public int bigDuplicateNumber = 1; // 本层是第几大关
	/**
	 * Holds the type number of the column the player has currently chosen, as a string. It starts
	 * as the constructor argument and is replaced by the Soldier number of whichever column is
	 * tapped.
	 */
	public String soldiersType = "0";	//本关卡中士兵的类型

	/**
	 * The Soldier records shown in columns 1, 2 and 3, set at the end of updateChangeCorpsLayout.
	 * Each is null if its lookup failed, and the column-select taps do nothing unless all three
	 * are non-null.
	 */
	public Soldier selectsoldie1 = null;
	public Soldier selectsoldie2 = null;
	public Soldier selectsoldie3 = null;
	
	/**
	 * Type numbers in the range 1 to 5. type1 is the passed type, type2 and type3 come from the
	 * city record, and type4 and type5 are the random picks shown in columns 2 and 3. -1 means not
	 * set; type3 stays -1 when bigDuplicateNumber is 1.
	 */
	public int type1 = -1;
	public int type2 = -1;
	public int type3 = -1;
	public int type4 = -1;
	public int type5 = -1;
	
	public String selectnumber = "1";
	
	public int soldierUpgrade = 1;
	public long soldierUpgradelastTime = 0; 
	/**
	 * Both init and update run from here, so the screen is complete as soon as the object exists.
	 * If no city comes back, type4 and type5 stay -1, and the update looks up soldier number "-1"
	 * for columns 2 and 3.
	 */
	public ChangeCorpsLayout(int selectBigDuplicateNumber,String soldierstype) {
		super("ChangeCorpsLayout");
		WarActivity.gameActivity.uiView.controlAdViwe(false, false);
		this.bigDuplicateNumber = selectBigDuplicateNumber;
		this.soldiersType = soldierstype;
		// soldierstype must hold a decimal integer, or parseInt throws and the screen is never
		// built.
		this.type1 = Integer.parseInt(soldiersType);
		CityService cs = new CityService();
		// includeSoldiers is read as an "@"-separated list. Index 1, and index 2 when the stage is
		// not the first, are taken as types already in use. Index 0 is never read.
		City city = cs.getCityAsCityNumber(bigDuplicateNumber+"", 8+"");
		if(city != null){
			// For the first big stage only one city type is excluded, so type4 and type5 are
			// chosen from the values that remain after excluding type1, type2 and -1.
			if(this.bigDuplicateNumber==1){
				this.type2 = Integer.parseInt(city.getIncludeSoldiers().split("@")[1]);
				// Setting i back to 0 at the end of the body makes the i++ leave it at 1, so the
				// loop test always passes and only the break ends the loop. Each pass draws
				// nextInt(5) + 1, which is a value from 1 to 5.
				for (int i = 0; i < 2; i++) {
					Random random=new Random();
					int j=random.nextInt(5);
					if(j+1!=type1 && j+1!=type2 && j+1!=type3){
						type4 = j+1;
						break;
					}
					i = 0; // keep drawing until an unused type comes up
				}
				// type5 must also differ from type4, so columns 2 and 3 never show the same type.
				for (int i = 0; i < 2; i++) {
					Random random=new Random();
					int j=random.nextInt(5);
					if(j+1!=type1 && j+1!=type2 && j+1!=type3 && j+1 != type4 && j+1 !=0){
						type5 = j+1;
						break;
					}
					i = 0; // keep drawing until an unused type comes up
				}
			}else{
				// Worked case: type1=1 and includeSoldiers "a@3@5" give type2=3 and type3=5. The
				// loops can then only accept 2 or 4, so type4 is one of them and type5 is the
				// other.
				this.type2 = Integer.parseInt(city.getIncludeSoldiers().split("@")[1]);
				this.type3 = Integer.parseInt(city.getIncludeSoldiers().split("@")[2]);
				for (int i = 0; i < 2; i++) {
					Random random=new Random();
					int j=random.nextInt(5);
					if(j+1!=type1 && j+1!=type2 && j+1!=type3){
						type4 = j+1;
						break;
					}
					i = 0; // keep drawing until an unused type comes up
				}
				for (int i = 0; i < 2; i++) {
					Random random=new Random();
					int j=random.nextInt(5);
					if(j+1!=type1 && j+1!=type2 && j+1!=type3 && j+1 != type4){
						type5 = j+1;
						break;
					}
					i = 0; // keep drawing until an unused type comes up
				}
			}
		}
		initChangeCorpsLayout();
		updateChangeCorpsLayout();
	}

	/**
	 * Builds every view at a fixed position on an 800x480 screen. Most sizes are base sizes times
	 * 1.5, so (int)(65*1.5)=97 and (int)(27.5*1.5)=41. Views with a null id are only decoration
	 * and are never updated.
	 */
	public void initChangeCorpsLayout() {
		Layer layer = new Layer();
		// This id must match the layerid string passed to every updateTextView and updateImageView
		// call in this class.
		layer.setId("ChangeCorpsLayout");
		initImageView("change_corps_bg.png", null, 0, 0, 800, 480, true, layer);
		initTextView("Soldier Selection",null,300f,5f,200,54,Color.BLACK,16,0,0,true,layer);
 		// Only views with an id can be matched in OnTouchMethod; this one is matched as
 		// "change_corps_return".
 		initImageView("change_corps_return.png","change_corps_return",685,10,(int)(66*1.5),(int)(30*1.5),true,layer);//返回按钮
 		
 		//Soldier 1
 		initImageView("corps_box.png", null, 95f,83f,(int)(65*1.5),(int)(17*1.5),true,layer);
 		initTextView("Roma","name1",98f,83f,(int)(60*1.5),(int)(17*1.5),Color.parseColor("#71ff2b"),11,0,0,true,layer);//俗称
 		initImageView("change_corps_roma.png", "change_corps_1",58f,125f,(int)(110*1.5),(int)(148*1.5),true,layer);//图片
 		initTextView("Power：","zhanli1",50f,377f,64,18,Color.BLACK,12,-1,0,true,layer);
 		// The stars sit 21 pixels apart, so column 1 uses x = 125, 146, 167, 188 and 209. The ids
 		// zhanli1_1 to zhanli1_5 are switched on by updateChangeCorpsLayout according to the
 		// soldier's level.
 		for (int i = 0; i < 5; i++) {
			initImageView("star.png","zhanli1_"+(i+1),i*21+125,365f,(int)(13*1.5),(int)(12*1.5),true,layer);//星星	
		}
 		// check_box and draw overlap. The handlers show draw only on the column that is currently
 		// chosen.
 		initImageView("check_box.png","check_box1",116f,409f,(int)(32*1.5),(int)(27.5*1.5),true,layer);
 		initImageView("draw.png","draw1",118f,401f,49,44,true,layer);
 		
 		//Soldier 2
 		initImageView("corps_box.png", null, 360f,83f,91,(int)(17*1.5),true,layer);
 		initTextView("China","name2",362f,83f,(int)(60*1.5),(int)(17*1.5),Color.parseColor("#71ff2b"),11,0,0,true,layer);//俗称
 		initImageView("change_corps_chinese.png", "change_corps_2",322f,125f,(int)(110*1.5),(int)(148*1.5),true,layer);//图片
 		initTextView("Power：","zhanli2",312f,377f,64,18,Color.BLACK,12,-1,0,true,layer);
 		for (int i = 0; i < 5; i++) {
			initImageView("star.png","zhanli2_"+(i+1),i*21+388,365f,(int)(13*1.5),(int)(12*1.5),true,layer);//星星	
		}
 		initImageView("check_box.png","check_box2",378f,409f,(int)(32*1.5),(int)(27.5*1.5),true,layer);
 		initImageView("draw.png","draw2",380f,401f,49,44,true,layer);
 		// Only columns 2 and 3 have an unlock button, because only they can hold a type whose
 		// state is not 1. Column 1 always shows its check box.
 		initImageView("button2.png", "deblocking_bg2", 322f,405f, (int)(116*1.5), (int)(40*1.5), true, layer);//按钮背景
 		initImageView("deblocking.png", "deblocking2", 376f, 424f, (int)(61*1.1), (int)(22*1.1), true, layer);//解锁
 		
 		//Soldier 3
 		initImageView("corps_box.png", null, 623f,83f,91,(int)(17*1.5),true,layer);
 		initTextView("Orcs","name3",626f,83f,(int)(60*1.5),(int)(17*1.5),Color.parseColor("#71ff2b"),11,0,0,true,layer);//俗称
 		initImageView("change_corps_orc.png", "change_corps_3",580f,125f,(int)(110*1.5),(int)(148*1.5),true,layer);//图片
 		initTextView("Power：","zhanli3",577f,377f,64,18,Color.BLACK,12,-1,0,true,layer);
 		for (int i = 0; i < 5; i++) {
			initImageView("star.png","zhanli3_"+(i+1),i*21+652,365f,(int)(13*1.5),(int)(12*1.5),true,layer);//星星	
		}
 		initImageView("check_box.png","check_box3",636f,409f,(int)(32*1.5),(int)(27.5*1.5),true,layer);
 		initImageView("draw.png","draw3",638f,401f,49,44,true,layer);
 		initImageView("button2.png", "deblocking_bg3", 580f,405f, (int)(116*1.5), (int)(40*1.5), true, layer);//按钮背景
 		initImageView("deblocking.png", "deblocking3", 634f, 424f, (int)(61*1.1), (int)(22*1.1), true, layer);//解锁
 		// The layer is added only after all its views are in place. The update methods reach views
 		// through this added layer.
 		addLayer(layer);
	}

	/**
	 * 更新内容
	 */
	public void updateChangeCorpsLayout() {
		// Each column resolves its name, picture, stars and lock state from a fresh SoldierService
		// lookup. Column 1 uses soldiersType, column 2 uses type4 and column 3 uses type5.
		SoldierService ss = new SoldierService();
		Soldier soldie1 = ss.getSoldierAsNumber(soldiersType);
		if(soldie1 != null){
			//更新兵种名称
			if(soldiersType.equals("1")){
				updateTextView("name1", -1, -1, -1, -1, null, "Egypt", true, "ChangeCorpsLayout");
			}else if(soldiersType.equals("2")){
				updateTextView("name1", -1, -1, -1, -1, null, "Roma", true, "ChangeCorpsLayout");
			}else if(soldiersType.equals("3")){
				updateTextView("name1", -1, -1, -1, -1, null, "China", true, "ChangeCorpsLayout");
			}else if(soldiersType.equals("4")){
				updateTextView("name1", -1, -1, -1, -1, null, "Indian", true, "ChangeCorpsLayout");
			}else if(soldiersType.equals("5")){
				updateTextView("name1", -1, -1, -1, -1, null, "Orcs", true, "ChangeCorpsLayout");
			}
			//更新兵种图片
			updateImageView("change_corps_1", -1, -1, -1, -1, "change_corps_"+soldiersType+".png", true, "ChangeCorpsLayout");
			//更新兵种星级
			for (int i = 0; i < 5; i++) {
				// A level of 3 shows stars 1 to 3 and hides stars 4 and 5. A level of 0 or less
				// hides all five, and a level above 5 shows all five.
				if(soldie1.getLevel() > i){
					updateImageView("zhanli1_"+(i+1), -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				}else{
					updateImageView("zhanli1_"+(i+1), -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				}
			}
		}
		Soldier soldie2 = ss.getSoldierAsNumber(type4+"");
		if(soldie2 != null){
			//更新兵种名称
			if((type4 + "").equals("1")){
				updateTextView("name2", -1, -1, -1, -1, null, "Egypt", true, "ChangeCorpsLayout");
			}else if((type4 + "").equals("2")){
				updateTextView("name2", -1, -1, -1, -1, null, "Roma", true, "ChangeCorpsLayout");
			}else if((type4 + "").equals("3")){
				updateTextView("name2", -1, -1, -1, -1, null, "China", true, "ChangeCorpsLayout");
			}else if((type4 + "").equals("4")){
				updateTextView("name2", -1, -1, -1, -1, null, "Indian", true, "ChangeCorpsLayout");
			}else if((type4 + "").equals("5")){
				updateTextView("name2", -1, -1, -1, -1, null, "Orcs", true, "ChangeCorpsLayout");
			}
			updateImageView("change_corps_2", -1, -1, -1, -1, "change_corps_"+type4+".png", true, "ChangeCorpsLayout");
			for (int i = 0; i < 5; i++) {
				if(soldie2.getLevel() > i){
					updateImageView("zhanli2_"+(i+1), -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				}else{
					updateImageView("zhanli2_"+(i+1), -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				}
			}
			// State 1 counts as unlocked: the check box shows and the unlock button hides. Any
			// other state shows the unlock button instead. draw is hidden either way, so neither
			// column starts chosen.
			if(soldie2.getState() == 1){
				updateImageView("check_box2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking_bg2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
			}else{
				updateImageView("check_box2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking_bg2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				updateImageView("deblocking2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
			}
		}
		Soldier soldie3 = ss.getSoldierAsNumber(type5+"");
		if(soldie3 != null){
			//更新兵种名称
			if((type5 + "").equals("1")){
				updateTextView("name3", -1, -1, -1, -1, null, "Egypt", true, "ChangeCorpsLayout");
			}else if((type5 + "").equals("2")){
				updateTextView("name3", -1, -1, -1, -1, null, "Roma", true, "ChangeCorpsLayout");
			}else if((type5 + "").equals("3")){
				updateTextView("name3", -1, -1, -1, -1, null, "China", true, "ChangeCorpsLayout");
			}else if((type5 + "").equals("4")){
				updateTextView("name3", -1, -1, -1, -1, null, "Indian", true, "ChangeCorpsLayout");
			}else if((type5 + "").equals("5")){
				updateTextView("name3", -1, -1, -1, -1, null, "Orcs", true, "ChangeCorpsLayout");
			}
			updateImageView("change_corps_3", -1, -1, -1, -1, "change_corps_"+type5+".png", true, "ChangeCorpsLayout");
			for (int i = 0; i < 5; i++) {
				if(soldie3.getLevel() > i){
					updateImageView("zhanli3_"+(i+1), -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				}else{
					updateImageView("zhanli3_"+(i+1), -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				}
			}
			if(soldie3.getState() == 1){
				updateImageView("check_box3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking_bg3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
			}else{
				updateImageView("check_box3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
				updateImageView("deblocking_bg3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
				updateImageView("deblocking3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
			}
		}
		// These are assigned only after all three lookups, and they may be null. OnTouchMethod
		// relies on them for state checks and for the chosen number.
		selectsoldie1 = soldie1;
		selectsoldie2 = soldie2;
		selectsoldie3 = soldie3;
	}

	/**
	 * 通过这个方法修改textView
	 * @param textId（id是区分控件的唯一标识）
	 * @param newX
	 * @param newY
	 * @param newWidth
	 * @param newHeight
	 * @param newColor
	 * @param newText
	 * @param newVisibility
	 * @param layerid 在那个layer上更新
	 */
	public void updateTextView(String textId,float newX, float newY,int newWidth, int newHeight, String newColor,String newText,boolean newVisibility,String layerid) {
		// The view must already have been added with this id on that layer by initTextView, and it
		// must be a TextView for the cast.
		TextView textView = (TextView)layers.get(layerid).viewMap.get(textId);
		// 首先判断是否为 "-1" 如果是 则代表不修改（无改变）
		if(newX!=-1){
			textView.setX(newX);
		}
		if(newY!=-1){
			textView.setY(newY);
		}
		if(newHeight != -1){
			textView.setHeight(newHeight);
		}
		if(newWidth != -1){
			textView.setWidth(newWidth);
		}
		// The color string is parsed as a decimal integer, not as a "#rrggbb" value.
		if(newColor != null){
			textView.setColor(Integer.parseInt(newColor));
		}
		if(newText != null){
			textView.setText(newText);
		}
		// Visibility is always applied, so callers must pass true to keep a view shown.
		textView.setVisibility(newVisibility);
	}

	/**
	 * 初始化text_view控件的方法
	 * @param textname
	 * @param id
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color
	 * @param fontSize
	 * @param gravity
	 * @param gravity_vertical
	 * @param visibility
	 * @param layer
	 */
	public void initTextView(String textname, String id, float x, float y,int width,int height,int color,int fontSize,int gravity, int gravity_vertical, boolean visibility,
			Layer layer) {
		// The text is added straight to the given layer and is not yet part of the screen until
		// that layer is passed to addLayer.
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		// The font size is scaled by 1.5 and truncated, so 11 becomes 16, 12 becomes 18 and 16
		// becomes 24.
		textView.setFontSize((int) (fontSize* 1.5));
		textView.setGravity(gravity);
		textView.setGravity_vertical(gravity_vertical);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}
	@Override
	public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
		// The user and the services are fetched on every touch event, including ones that are not
		// ACTION_UP.
		UserBaseService ubs = new UserBaseService();
		UserBase ub = ubs.queryUserBase();
		SoldierService ss = new SoldierService();
		// A tap acts only on finger release and only over a view with an id. A null viewIdData
		// does nothing.
		if(viewIdData != null && event.getAction() == MotionEvent.ACTION_UP){
			if (viewIdData.getId().equals("change_corps_return")) {  //返回按钮
				// Leaves this screen with the current soldiersType, so the last column chosen is
				// carried back.
				WarActivity.gameActivity.uiView.gameFrame.changeUI(new LittleDuplicateLayout(bigDuplicateNumber, soldiersType));
			}else if(viewIdData.getId().equals("check_box1") || viewIdData.getId().equals("draw1")){//选择兵种1
				// Choosing column 1 shows its draw mark. Columns 2 and 3 go back to their
				// lock-state display, which hides their draw marks, so only one column shows as
				// chosen.
				if(selectsoldie1 != null && selectsoldie2 != null && selectsoldie3 != null){
					updateImageView("check_box1", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("draw1", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					if(selectsoldie2.getState() == 1){
						updateImageView("check_box2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						updateImageView("check_box2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("deblocking2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					}
					if(selectsoldie3.getState() == 1){
						updateImageView("check_box3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						updateImageView("check_box3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("deblocking3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					}
					// Replaces the chosen type with this column's Soldier number. It is only read
					// when the return button is tapped.
					soldiersType = selectsoldie1.getNumber().toString();
				}
			}else if(viewIdData.getId().equals("check_box2") || viewIdData.getId().equals("draw2")){
				if(selectsoldie1 != null && selectsoldie2 != null && selectsoldie3 != null){
					// Column 2 shows as chosen. Column 1 keeps its check box but loses its draw
					// mark, and column 3 is reset from its state.
					updateImageView("check_box2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("draw2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("check_box1", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("draw1", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					if(selectsoldie3.getState() == 1){
						updateImageView("check_box3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						updateImageView("check_box3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("deblocking3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					}
					// Same hand-off as column 1, using column 2's Soldier number.
					soldiersType = selectsoldie2.getNumber().toString();
				}
			}else if(viewIdData.getId().equals("check_box3") || viewIdData.getId().equals("draw3")){
				if(selectsoldie1 != null && selectsoldie2 != null && selectsoldie3 != null){
					// Column 3 shows as chosen. Column 2 is reset from its state, and column 1
					// keeps its box without the draw mark.
					updateImageView("check_box3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("draw3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					if(selectsoldie2.getState() == 1){
						updateImageView("check_box2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						updateImageView("check_box2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("deblocking2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					}
					updateImageView("check_box1", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
					updateImageView("draw1", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					soldiersType = selectsoldie3.getNumber().toString();
				}
			}else if(viewIdData.getId().equals("deblocking_bg2") || viewIdData.getId().equals("deblocking2")){
				//更改当前按钮状态
				Soldier soldie = ss.getSoldierAsNumber(type4+"");
				// Only a soldier in state -1 can be bought. Any other state, or a failed lookup,
				// makes the tap do nothing.
				if(soldie != null && soldie.getState()==-1){
					//判断当前金币是否够
					if(ub.getUserGold() >= soldie.getGold()){
						// Gold is checked and then deducted before the state is saved. Example:
						// with 500 gold and a price of 300, the saved gold becomes 200 and the
						// soldier is written back with state 1.
						ubs.saveOrUpdateGold(ub.getUserGold()-soldie.getGold());
						soldie.setState(1);
						ss.updateSoldier(soldie);
						// selectsoldie2 is also marked as unlocked, because the select handlers
						// read its state when redrawing column 2. The draw mark stays hidden, so
						// buying a type does not choose it.
						selectsoldie2.setState(1);
						updateImageView("check_box2", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking2", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						// Nothing is deducted or saved here; only a message is shown.
						ConfirmDialogView.showMessage("Not enough gold",null, 0);
					}
				}
			}else if(viewIdData.getId().equals("deblocking_bg3") || viewIdData.getId().equals("deblocking3")){
				//更改当前按钮状态
				Soldier soldie = ss.getSoldierAsNumber(type5+"");
				// Same purchase flow as column 2, for type5 and selectsoldie3.
				if(soldie != null && soldie.getState()==-1){
					//判断当前金币是否够
					if(ub.getUserGold() >= soldie.getGold()){
						ubs.saveOrUpdateGold(ub.getUserGold()-soldie.getGold());
						soldie.setState(1);
						ss.updateSoldier(soldie);
						// Keeps the stored column 3 record in step with the saved state, so later
						// taps on columns 1 or 2 draw column 3 as unlocked.
						selectsoldie3.setState(1);
						updateImageView("check_box3", -1, -1, -1, -1, null, true, "ChangeCorpsLayout");
						updateImageView("draw3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking_bg3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
						updateImageView("deblocking3", -1, -1, -1, -1, null, false, "ChangeCorpsLayout");
					}else{
						ConfirmDialogView.showMessage("Not enough gold",null, 0);
					}
				}
			}
		}
	}

}
