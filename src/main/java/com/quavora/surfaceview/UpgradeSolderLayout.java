/*
 * Builds and runs a soldier-upgrade screen. The constructor reads the player's record and builds
 * four layers in order: a header with gold and three tabs, a grid of five soldier slots with a
 * detail panel, the slot contents loaded from storage, and a guide-finger layer. Touches act on
 * ACTION_UP: they switch tabs, select slots, spend gold to unlock or raise a soldier, or leave the
 * screen. Each purchase saves the new gold and soldier through the services, then redraws the slot
 * and the detail panel. The fields soldier, soldierPrice and selectid describe the selected slot
 * and must stay in step. When the guide is active, onDraw animates a finger toward the button that
 * guide step 6 or 7 expects.
 */
package com.quavora.surfaceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.po.City;
import com.quavora.po.Soldier;
import com.quavora.po.SoldierPrice;
import com.quavora.service.CityService;
import com.quavora.service.SoldierPriceService;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.ui.ImageView;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.util.UserData;
import com.quavora.view.ToastDialog;
import com.quavora.vo.UserBase;

import java.util.List;

public class UpgradeSolderLayout extends ScreenLayout{
	/**
	 * True while the guide finger is still travelling; OnTouchMethod ignores every touch until
	 * refreshFingerXY clears it on arrival.
	 */
	private boolean isFingerMoving=false;
	/**
	 * viewid is the tab or guide step shown (6 and 7 are guide steps in OnTouchMethod); viewstyeid
	 * records where the screen was opened from and picks the return target and whether an enter
	 * button exists; countrynumber and soldiertype are passed on to the next screens.
	 */
	private int viewid=0,viewstyeid=0,countrynumber;
	/**
	 * Guide value from the player record; 0 enables unlocking, and any other value turns on the
	 * finger.
	 */
	private int guide=0;
	private int soldiertype=0;
	/**
	 * Soldiers keyed by slot number 1 to 5, matching the numeric suffix of the slot view ids.
	 */
	private SparseArray<Soldier> allSoldier;
	/**
	 * Finger frame, toggled between 1 and 3 to pick the finger1.png or finger3.png bitmap.
	 */
	private int fingerFrame = 1;
	/**
	 * Slot of the selected soldier; upgrade writes the changed soldier back under this key.
	 */
	private int selectid=1;
	/**
	 * Price row for the selected soldier's next level (capped at 5); it supplies the upgrade cost
	 * and the new life and speed.
	 */
	private SoldierPrice soldierPrice;
	private long lastUpdateTime = 0;
	private Soldier soldier;
	private boolean isRefreshHand=false;
	/**
	 * Current finger position in screen units; initDate rescales these defaults through
	 * getStandardX/Y.
	 */
	private float fingerX=310,fingerY=45;
	/**
	 * Finger target in screen units; refreshHand sets it for each guide step.
	 */
	private float endX=310,endY=45;
	public UpgradeSolderLayout(int id,int viewstyeid,int countrynumber,int soldiertype) {
		super("UpgradeSolderAndSkill");
		WarActivity.gameActivity.uiView.controlAdViwe(false, false);
		this.viewid=id;
		this.soldiertype=soldiertype;
		this.viewstyeid=viewstyeid;
		this.countrynumber=countrynumber;
		// initDate builds the layers, so the fields above must be set before it runs.
		initDate();
	}
	public void initDate(){
		UserBaseService ubs=new UserBaseService();
		UserBase ub=ubs.queryUserBase();
		guide=ub.getGuide();
		fingerX = WarActivity.gameActivity.getStandardX(310);
		fingerY = WarActivity.gameActivity.getStandardY(45);
		endX = WarActivity.gameActivity.getStandardX(310);
		endY = WarActivity.gameActivity.getStandardY(45);
		// The layers are built before updateSolder runs, because it fills views of the initShop
		// layer by id.
		initUpgrade(ub.getUserGold()+"");
		initShop();
		updateSolder();
		initFinger();
		// Any nonzero guide value starts the finger, but the prompt text view exists only when
		// guide is 1.
		if(ub.getGuide()!=0){
			isRefreshHand=true;
		}
	}
	public void initUpgrade(String gold){
		Layer layer = new Layer();
		layer.setId("initUpgrade");
		// Full 800 by 480 background, the same layout space that the other coordinates use.
		initImageView("upgrade_bigbg.png",null,0, 0, 800, 480,true,layer);
		initImageView("gold.png","upgrade_gold_logo",686, 14, 30, 30,true,layer);
		// Gold label; upgrade rewrites it through the id upgrade_gold_text.
		initTextView(gold,"upgrade_gold_text", 720, 20, 60, 16, Color.BLACK , 13 , -1 , true,layer);
		initTextView("Camp",null, 686, 44, 70, 35, Color.BLACK , 24 , -1 , true,layer);
	
		// Three tabs: gold, soldier and skill. Only the soldier tab uses the upgrade_button1.png
		// background.
		initImageView("upgrade_button2.png","upgrade_gold_bg", 18, 20, 156, 59,true,layer);
		initImageView("gold_text_n.png","upgrade_gold", 60, 35, 64, 27,true,layer);

		initImageView("upgrade_button1.png","upgrade_solder_bg", 185, 20, 156, 59,true,layer);
		initImageView("upgrade_solderup.png","upgrade_solder", 211, 35, 102, 27,true,layer);

		initImageView("upgrade_button2.png","upgrade_skill_bg", 353, 20, 156, 59,true,layer);
		initImageView("upgrade_skillup_n.png","upgrade_skill", 379, 35, 102, 27,true,layer);
		
		addLayer(layer);
	}
	public void initFinger(){
		Layer layer = new Layer();
		layer.setId("initFinger");
		// Both finger views start hidden; refreshHand draws the finger bitmaps itself.
		initImageView("finger1.png","finger1", fingerX, fingerY, 52, 57, false ,layer);
		initImageView("finger3.png","finger3", fingerX, fingerY, 52, 57, false ,layer);
		
		if(guide==1){
			initImageView("prompt_bg.png","ts_bg", 247, 100, 307, 38, true ,layer);
			initTextView("","click_skillup", 247, 100, 307, 38, Color.WHITE , 11 , 0 ,0, true,layer);
		}
		
		addLayer(layer);
	}
	public void initShop(){
		Layer layer = new Layer();
		layer.setId("initShop");
		int x=42;
		int y=123;
		int slotCount=5;
		// Selection frame, hidden until updateSelectSoldier moves it 6 units up and to the left of
		// the selected slot.
		initImageView("upgrade_bg2.png","upgrade_select", 36, 117, 237, 90, false ,layer);
		// Slot 1 sits at (42,123). Slots 2 and 3 step right by 247, to 289 and 536. x then resets
		// to 42 after slot 3, so slot 4 drops 95 to (42,218) and slot 5 sits at (289,218).
		for(int i=1;i<=slotCount;i++){
			if(i==2){
				x+=247;
			}else if(i==3){
				x+=247;
			}else if(i==4){
				y+=95;
			}else if(i==5){
				x+=247;
			}
			initImageView("upgrade_infor_bg.png","upgrade_infor_bg"+i, x, y, 222, 77, true ,layer);
			initImageView("upgrade_solder1.png","upgrade_solderlogo"+i, x+11, y+11, 58, 57, true ,layer);

			initTextView("Egypt Soldier","upgrade_soldername"+i,x+100,y, 119,28, Color.GREEN , 10 , -1 ,0,true,layer);
			
			// Five stars per slot, with ids upgrade_lv<star><slot>; for example, upgrade_lv32 is
			// star 3 of slot 2. All start hidden.
			initImageView("star.png","upgrade_lv1"+i,x+91,y+43,19,19,false,layer);
			initImageView("star.png","upgrade_lv2"+i,x+114,y+43,19,19,false,layer);
			initImageView("star.png","upgrade_lv3"+i,x+137,y+43,19,19,false,layer);
			initImageView("star.png","upgrade_lv4"+i,x+160,y+43,19,19,false,layer);
			initImageView("star.png","upgrade_lv5"+i,x+183,y+43,19,19,false,layer);

			// Lock icon and "locked" text start hidden; updateOneSolder shows either these or the
			// stars.
			initImageView("duplicate_lock.png","upgrade_lock"+i,x+88,y+41,16,21,false,layer);
			initTextView("locked","upgrade_lv_text"+i,x+110,y+37, 56,32, Color.WHITE , 10 , -1 ,0, false,layer);
			
			// Empty text view covering the whole slot; OnTouchMethod matches its id,
			// upgrade_information<slot>, to select the slot.
			initTextView("","upgrade_information"+i,x,y,223,78, Color.WHITE , 10 , -1 ,false,layer);
			
		
			if(i==3){
				x=42;
			}
		}
		// Detail panel for the selected soldier; updateSelectSoldier replaces these placeholder
		// texts.
		initImageView("upgrade_bg1.png", null, 22, 339, 533, 124, true,layer);
		initTextView("Orcs(locked)","upgrade_namelv", 40, 352, 170, 20, Color.GREEN , 11 , -1 , true,layer);
		initTextView("Power：250","upgrade_solder_information", 40, 378, 170, 20, Color.WHITE , 11 , -1 , true,layer);
		initTextView("Upgrade：2Gold","upgrade_solder_gold", 40, 434, 160, 20, Color.WHITE , 11 , -1 , true,layer);
		
		// Unlock button starts hidden and upgrade button visible; updateSelectSoldier shows at
		// most one of the two.
		initImageView("upgrade_button_blueround.png","upgrade_unlock_bg", 443, 350, 75, 73, false ,layer);
		initImageView("upgrade_unlock.png","upgrade_unlock", 463, 370, 33, 33, false ,layer);
		initImageView("upgrade_jiesuo.png","upgrade_unlock_img", 455, 426, 54, 29, false ,layer);
		
		initImageView("upgrade_button_blueround.png","upgrade_upgrade_bg", 337, 350, 75, 73, true ,layer);
		initImageView("upgrade_arrow_up.png","upgrade_upgrade", 362, 370, 20, 34, true ,layer);
		initImageView("upgrade_shengji.png","upgrade_upgrade_img", 348, 426, 54, 30, true ,layer);
		
		// Origins 0, -1, -2 and -3 get only a return button; any other origin also gets an enter
		// button that starts the battle.
		if(viewstyeid==0||viewstyeid==-1||viewstyeid==-2||viewstyeid==-3){
			initImageView("button2.png","upgrade_return_bg", 602, 376, 174, 60, true ,layer);
			initImageView("upgrade_return.png","upgrade_return", 660, 394, 54, 24, true ,layer);
		}else{
			initImageView("button2.png","upgrade_enter_bg", 602, 341, 174, 60, true ,layer);
			initImageView("upgrade_enter.png","upgrade_enter", 646, 359, 85, 24, true ,layer);
			
			initImageView("button2.png","upgrade_return_bg", 602, 401, 174, 60, true ,layer);
			initImageView("upgrade_return.png","upgrade_return", 660, 419, 54, 24, true ,layer);
		}
		
		addLayer(layer);
	}
	public void updateSolder(){
		SoldierService soldierService = new SoldierService();
		
		// Loads soldiers of type "1"; list position i-1 fills slot i.
		List<Soldier> soldierList=soldierService.getSoldierAsType("1");
		allSoldier=new SparseArray<Soldier>();
		// A null list leaves the placeholders. A non-null list needs at least one soldier, because
		// slot 1 is selected from get(0).
		if(soldierList!=null){
			for(int i=1;i<=soldierList.size();i++){
				updateOneSolder(i,soldierList.get(i-1),"initShop");
				allSoldier.put(i,soldierList.get(i-1));
			}
			updateSelectSoldier(1,soldierList.get(0),"initShop");
		}
	}
	public void updateOneSolder(int id,Soldier soldier,String layer){
		// The picture file comes from the logo code; for example, logo "3" loads
		// upgrade_solder3.png.
		updateImageView("upgrade_solderlogo"+id,-1,-1,-1,-1,"upgrade_solder"+soldier.getLogo()+".png", true,layer);
		String name="";
		// Logo codes 1 to 5 map to names; any other code leaves the name empty.
		if(soldier.getLogo().equals("1")){
			name="Egypt";
		}else if(soldier.getLogo().equals("2")){
			name="Roman";
		}else if(soldier.getLogo().equals("3")){
			name="China";
		}else if(soldier.getLogo().equals("4")){
			name="Indian";
		}else if(soldier.getLogo().equals("5")){
			name="Orcs";
		}
		updateTextView("upgrade_soldername"+id,-1,-1,-1,-1,null,name, true,layer);
		// State 1 means unlocked: one star is shown per level (level 3 lights stars 1 to 3) and
		// the lock is hidden. Otherwise the lock and its text are shown. Stars are only ever shown
		// here, never hidden.
		if (soldier.getState() == 1) {
			for(int i=1;i<=soldier.getLevel();i++){
				updateImageView("upgrade_lv"+i+id,-1,-1,-1,-1,null, true,layer);
			}
			updateImageView("upgrade_lock"+id,-1,-1,-1,-1,null, false,layer);
			updateTextView("upgrade_lv_text"+id,-1,-1,-1,-1,null,null, false,layer);
		}else{
			updateImageView("upgrade_lock"+id,-1,-1,-1,-1,null, true,layer);
			updateTextView("upgrade_lv_text"+id,-1,-1,-1,-1,null,null, true,layer);
		}
		
		// Keeps the slot's touch overlay visible.
		updateTextView("upgrade_information"+id,-1,-1,-1,-1,null,null,true,layer);
	}
	public void updateSelectSoldier(int id,Soldier selectsoldier,String layer){
		SoldierPriceService priceService=new SoldierPriceService();
		soldier=selectsoldier;
		// Next level capped at 5: level 3 looks up the price for level 4, and level 5 looks up
		// level 5 again.
		int lv=0;
		if(soldier.getLevel()==5){
			lv=5;
		}else{
			lv=soldier.getLevel()+1;
		}
		// Price type "0" here; upgrade uses type "1" for the jump straight to level 5.
		soldierPrice=priceService.getSoldierPriceAsNumberAndLvAndType(soldier.getNumber()+"", lv+"", "0");
		
		String name="";
		if(soldier.getLogo().equals("1")){
			name="Egypt";
		}else if(soldier.getLogo().equals("2")){
			name="Roman";
		}else if(soldier.getLogo().equals("3")){
			name="China";
		}else if(soldier.getLogo().equals("4")){
			name="Indian";
		}else if(soldier.getLogo().equals("5")){
			name="Orcs";
		}

		// The slot background stores its position in screen units, so getReversalX/Y convert it
		// back before the -6 offset. Slot 1 at (42,123) puts the frame at (36,117), its starting
		// place.
		ImageView view=(ImageView) layers.get(layer).viewMap.get("upgrade_infor_bg"+id);
		updateImageView("upgrade_select"
				, WarActivity.gameActivity.getReversalX(view.getX())-6
				, WarActivity.gameActivity.getReversalY(view.getY())-6
				,-1,-1,null, true,layer);
		
		if (soldier.getState() == 1) {
			updateTextView("upgrade_namelv", -1, -1, -1, -1, null,
					name+"（level:"+soldier.getLevel()+"）", true, layer);
			// At level 5 the cost text and the upgrade button are hidden, since there is no next
			// level.
			if(soldier.getLevel()==5){
				updateTextView("upgrade_solder_gold",-1,-1,-1,-1,null,"Upgrade："+soldierPrice.getCostGold()+" Gold", false,layer);
			}else{
				updateTextView("upgrade_solder_gold",-1,-1,-1,-1,null,"Upgrade："+soldierPrice.getCostGold()+" Gold", true,layer);
			}
			if(soldier.getLevel()==5){
				updateImageView("upgrade_upgrade_bg",-1,-1,-1,-1,null,false,layer);
				updateImageView("upgrade_upgrade",-1,-1,-1,-1,null,false,layer);
				updateImageView("upgrade_upgrade_img",-1,-1,-1,-1,null,false,layer);
			}else{
				updateImageView("upgrade_upgrade_bg",-1,-1,-1,-1,null,true,layer);
				updateImageView("upgrade_upgrade",-1,-1,-1,-1,null,true,layer);
				updateImageView("upgrade_upgrade_img",-1,-1,-1,-1,null,true,layer);
			}
			// Unlocked soldiers never show the unlock button.
			updateImageView("upgrade_unlock_bg",-1,-1,-1,-1,null,false,layer);
			updateImageView("upgrade_unlock",-1,-1,-1,-1,null,false,layer);
			updateImageView("upgrade_unlock_img",-1,-1,-1,-1,null,false,layer);
		}else{
			// Locked soldiers show their own unlock gold, not the price row's cost.
			updateTextView("upgrade_namelv",-1,-1,-1,-1,null,name+"(locked)",true,layer);
			updateTextView("upgrade_solder_gold",-1,-1,-1,-1,null,"Unlock："+soldier.getGold()+" Gold",true,layer);
			updateImageView("upgrade_upgrade_bg",-1,-1,-1,-1,null,false,layer);
			updateImageView("upgrade_upgrade",-1,-1,-1,-1,null,false,layer);
			updateImageView("upgrade_upgrade_img",-1,-1,-1,-1,null,false,layer);
			updateImageView("upgrade_unlock_bg",-1,-1,-1,-1,null,true,layer);
			updateImageView("upgrade_unlock",-1,-1,-1,-1,null,true,layer);
			updateImageView("upgrade_unlock_img",-1,-1,-1,-1,null,true,layer);
		}
		
		
		// Shown power is speed times 100, truncated: a speed of 2.5 shows Power：250.
		int power=(int) (soldier.getSpeed()*100);
		updateTextView("upgrade_solder_information",-1,-1,-1,-1,null,"Power："+power,true,layer);
	}
	/**
	 * id picks the action: 1 unlocks; 2 raises one level using the life and speed of the preloaded
	 * next-level price; 3 jumps to level 5 using the type "1" price. Gold is deducted here without
	 * a balance check; touch callers compare it first.
	 */
	public void upgrade(int id,int gold,int viewid){
		SoldierPriceService soldierPriceService=new SoldierPriceService();
		SoldierService soldierService=new SoldierService();
		
		
		UserBaseService ubs=new UserBaseService();
		UserBase ub=ubs.queryUserBase();
		// The new gold is stored, then mirrored into the object so the label shows the stored
		// value.
		ubs.saveOrUpdateGold(ub.getUserGold()-gold);
		ub.setUserGold(ub.getUserGold()-gold);
		updateTextView("upgrade_gold_text",-1,-1,-1,-1,null,ub.getUserGold()+"",true,"initUpgrade");
		
		if(id==1){
			soldier.setState(1);
		}else if(id==2){
			soldier.setLevel(soldier.getLevel()+1);
			soldier.setLife(soldierPrice.getUpLife());
			soldier.setSpeed(soldierPrice.getUpSpeed());
		}else if(id==3){
			soldier.setLevel(5);
			soldierPrice=soldierPriceService.getSoldierPriceAsNumberAndLvAndType(soldier.getNumber()+"", "5", "1");
			soldier.setLife(soldierPrice.getUpLife());
			soldier.setSpeed(soldierPrice.getUpSpeed());
		}
		// soldier is the same object held at selectid, because updateSelectSoldier always receives
		// it from allSoldier or from list entry 0 for slot 1.
		soldierService.updateSoldier(soldier);
		allSoldier.put(selectid, soldier);
		updateOneSolder(selectid,allSoldier.get(selectid),"initShop");
		// Redrawing through updateSelectSoldier also reloads soldierPrice for the new next level,
		// so the next upgrade uses the right cost.
		updateSelectSoldier(selectid,allSoldier.get(selectid),"initShop");
	}

	/**
	 * Refreshes the slot and detail panel for selectid, which the caller sets first.
	 */
	public void selectSolider(){
		updateOneSolder(selectid,allSoldier.get(selectid),"initShop");
		updateSelectSoldier(selectid,allSoldier.get(selectid),"initShop");
	}
	/**
	 * -1 for position or size, and null for color or text, keeps the current value; visibility is
	 * always applied. The color string is parsed as a decimal integer. The id must exist in the
	 * named layer.
	 */
	public void updateTextView(String id,float x,float y,int width,int height,String color,String text, boolean visibility,String layerid){
		TextView view=(TextView) layers.get(layerid).viewMap.get(id);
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
	public void initTextView(String textname, String id, float x, float y,int width,int height,int color, int fontSize, int gravity, boolean visibility,Layer layer) {
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		// Font size is scaled by 1.5 and truncated: 11 becomes 16.
		textView.setFontSize((int)(fontSize*1.5));
		textView.setGravity(gravity);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}
	/**
	 * Same as the overload above, plus vertical gravity.
	 */
	public void initTextView(String textname, String id, float x, float y,int width,int height,int color, int fontSize, int gravity, int gravityvertical,  boolean visibility,Layer layer) {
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
		textView.setGravity_vertical(gravityvertical);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}

	@Override
	public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
		
		// Only releases on a view act, and none while the finger moves, so a guide target can't be
		// tapped before the finger reaches it.
		if(!isFingerMoving&&viewIdData!=null){
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			// Guide step 6 accepts only the upgrade button or the finger. It advances to step 7
			// and, if the soldier is at level 1, raises it for a fixed 50 gold.
			if(viewid==6){
				if(!viewIdData.getId().equals("upgrade_upgrade_bg")&&!viewIdData.getId().equals("upgrade_upgrade")&&!viewIdData.getId().equals("finger1")&&!viewIdData.getId().equals("finger3")){
					ToastDialog.show("Please operate according to guidance");
				}else{
					viewid=7;
					if(soldier.getLevel()==1){
						upgrade(2,50,0);
					}
				}
			}else if(viewid==7){
				// Guide step 7 accepts only the enter button or the finger; it stops the finger
				// and starts the battle scene.
				if(!viewIdData.getId().equals("upgrade_enter_bg")&&!viewIdData.getId().equals("upgrade_enter")&&!viewIdData.getId().equals("finger1")&&!viewIdData.getId().equals("finger3")){
					ToastDialog.show("Please operate according to guidance");
				}else{
					isRefreshHand=false;
					WarActivity.gameActivity.sceneProgress(1,null);
				}
			}else{
				// Each tab replaces this screen unless it is already the tab shown; clearFinger
				// stops the finger first.
				if(viewIdData.getId().equals("upgrade_gold_bg")||viewIdData.getId().equals("upgrade_gold")){
					if(viewid!=2){
						clearFinger();
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new RechargeGoldLayout(2,viewstyeid,countrynumber,soldiertype));
					}
				}else if(viewIdData.getId().equals("upgrade_solder_bg")||viewIdData.getId().equals("upgrade_solder")){
					// The soldier tab reopens this screen with viewid set to the origin code.
					if(viewid!=viewstyeid){
						clearFinger();
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSolderLayout(viewstyeid,viewstyeid,countrynumber,soldiertype));
					}
				}else if(viewIdData.getId().equals("upgrade_skill_bg")||viewIdData.getId().equals("upgrade_skill")){
					if(viewid!=3){
						clearFinger();
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new UpgradeSkillLayout(3,viewstyeid,countrynumber,soldiertype));
					}
				}else if(viewIdData.getId().equals("upgrade_unlock_bg")||viewIdData.getId().equals("upgrade_unlock")){
					
					// Unlocking only works outside the guide.
					if(guide==0){
						UserBaseService ubs=new UserBaseService();
						UserBase ub=ubs.queryUserBase();
						if(ub.getUserGold()>=soldier.getGold()){
							upgrade(1,soldier.getGold(),viewid);
						}else{
							ToastDialog.show("Not enough gold");
						}
					}
					
				}else if(viewIdData.getId().equals("upgrade_upgrade_bg")||viewIdData.getId().equals("upgrade_upgrade")){
					UserBaseService ubs=new UserBaseService();
					UserBase ub=ubs.queryUserBase();
					if(ub.getUserGold()>=soldierPrice.getCostGold()){
						upgrade(2,soldierPrice.getCostGold(),viewid);
					}else{
						ToastDialog.show("Not enough gold");
					}
				}else if(viewIdData.getId().equals("upgrade_true_bg")||viewIdData.getId().equals("upgrade_true")){
					UserBaseService ubs=new UserBaseService();
					UserBase ub=ubs.queryUserBase();
					if(ub.getUserGold()>=soldierPrice.getCostGold()){
						upgrade(3,soldierPrice.getCostGold(),viewid);
						closeDialog();
					}else{
						clearSelect();
						closeDialog();
						ToastDialog.show("Not enough gold");
					}
				}else if(viewIdData.getId().equals("upgrade_false_bg")||viewIdData.getId().equals("upgrade_false")){
					clearSelect();
					closeDialog();
				}else if(viewIdData.getId().equals("upgrade_information1")){
					selectid=1;
					selectSolider();
				}else if(viewIdData.getId().equals("upgrade_information2")){
					selectid=2;
					selectSolider();
				}else if(viewIdData.getId().equals("upgrade_information3")){
					selectid=3;
					selectSolider();
				}else if(viewIdData.getId().equals("upgrade_information4")){
					selectid=4;
					selectSolider();
				}else if(viewIdData.getId().equals("upgrade_information5")){
					selectid=5;
					selectSolider();
				}else if(viewIdData.getId().equals("upgrade_return_bg")||viewIdData.getId().equals("upgrade_return")){
					// Return target by origin: 0 goes to the corps screen, -2 to the main screen,
					// -3 to the big duplicate, and all others (including -1) to the little
					// duplicate.
					if (viewstyeid==0){
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new ChangeCorpsLayout(countrynumber,soldiertype+""));
					}else if (viewstyeid==-2){
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new MainLayout());
					}else if (viewstyeid==-3){
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new BigDuplicateLayout());
					}else{
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new LittleDuplicateLayout(countrynumber,soldiertype+""));
					}
				}else if(viewIdData.getId().equals("upgrade_enter_bg")||viewIdData.getId().equals("upgrade_enter")){
					
					isRefreshHand=false;
					
					CityService citys = new CityService();
					// includeSoldiers is a list of soldier numbers separated by "@". Country 1
					// checks entry 1 only; other countries check entries 1 and 2. A match is
					// replaced by entry 0: for example, "3@7@9" with current soldier 9 becomes 3.
					City city = citys.getCityAsCityNumber(countrynumber+"", "8");
					// If the current soldier is one of this city's special ones, fall back to the first listed soldier
					if(countrynumber==1){
						if(UserData.userSoldiersNumber==Integer.parseInt(city.getIncludeSoldiers().split("@")[1])){
							UserData.userSoldiersNumber=Integer.parseInt(city.getIncludeSoldiers().split("@")[0]);
						}
						
					}else{
						if(UserData.userSoldiersNumber==Integer.parseInt(city.getIncludeSoldiers().split("@")[1])
								||UserData.userSoldiersNumber==Integer.parseInt(city.getIncludeSoldiers().split("@")[2])){
							UserData.userSoldiersNumber=Integer.parseInt(city.getIncludeSoldiers().split("@")[0]);
						}
					}
					
					WarActivity.gameActivity.sceneProgress(1,null);
				}
			}
		}
		}
	}
	/**
	 * Sets the guide prompt and target, then draws one finger frame.
	 */
	public void refreshHand(Canvas canvas){
		// Steps 6 and 7 set the target to the upgrade button and then the enter button; any other
		// viewid keeps the previous target.
		switch(viewid){
		case 6:
			updateTextView("click_skillup", -1, -1, -1, -1, null, "Please upgrade egyptian soldier", true, "initFinger");
			endX = WarActivity.gameActivity.getStandardX(370);
			endY = WarActivity.gameActivity.getStandardY(385);
			break;
		case 7:
			updateTextView("click_skillup", -1, -1, -1, -1, null, "please enter battlefield", true, "initFinger");
			endX = WarActivity.gameActivity.getStandardX(720);
			endY = WarActivity.gameActivity.getStandardY(356);
			break;
		}
		float[] postion=refreshFingerXY(fingerX,fingerY,endX,endY);
		drawBitmap(canvas, bitmaps.get("finger"+fingerFrame+".png"), postion[0], postion[1], paint);
		// Frames swap at most every 400 ms, so the finger blinks at that rate whatever the draw
		// rate.
		if(System.currentTimeMillis()-lastUpdateTime>=400){
			if (this.fingerFrame == 1) {
				this.fingerFrame = 3;
			} else {
				this.fingerFrame = 1;
			}
			lastUpdateTime = System.currentTimeMillis();
		}
		
	}
	public void clearFinger(){
		isRefreshHand=false;
	}
	/**
	 * Reloads soldierPrice with type "0" for the selected soldier's next level, the same row
	 * updateSelectSoldier loads.
	 */
	public void clearSelect(){
		int lv=0;
		if(soldier.getLevel()==5){
			lv=5;
		}else{
			lv=soldier.getLevel()+1;
		}
		SoldierPriceService priceService=new SoldierPriceService();
		soldierPrice=priceService.getSoldierPriceAsNumberAndLvAndType(soldier.getNumber()+"", lv+"", "0");
	}
	/**
	 * Moves the stored finger position one step toward the target per call.
	 */
	public float[] refreshFingerXY(float startX, float startY, float endX,
			float endY) {

		// Step is 25 layout units converted to screen units.
		int moveStep = WarActivity.gameActivity.getStandardX(25);

		String[] postion;

		int distance = (int) (Math.sqrt((endX - startX)
				* (endX - startX) + (endY - startY)
				* (endY - startY)) + 0.5);
		// Closer than one step, the finger snaps to the target and movement ends. fingerX/Y stay
		// unchanged, so later calls keep returning the target.
		if (distance < moveStep) {
			this.isFingerMoving = false;
			return new float[]{endX, endY};
		}
		postion = (getFingerXY(startX, startY,
				endX, endY, moveStep)).split("@");
		float fingerX=Float.parseFloat(postion[0]);
		float fingerY=Float.parseFloat(postion[1]);
		
		// The new position is stored only while short of the target; isFingerMoving stays true, so
		// touches remain blocked.
		if (fingerX != endX|| fingerY != endY) {
			this.fingerX = fingerX;
			this.fingerY = fingerY;
			this.isFingerMoving = true;
		} else {
			this.isFingerMoving = false;

		}

		return new float[]{fingerX, fingerY};
	}

	/**
	 * Returns the next position as an "x@y" string.
	 */
	public String getFingerXY(float startX, float startY, float endX, float endY,
			int moveStep) {

		
		float x = 0, y = 0;

		int distance = (int) (Math.sqrt((endX - startX)*(endX - startX)
				+ (endY - startY)*(endY - startY)) + 0.5);
		if (distance < moveStep) {
			return endX + "@" + endY;  
		}
		// Direction 0 jumps to the target; 1 to 4 move one step along an axis (+x, +y, -x, -y); 5
		// to 8 move along the straight line.
		int direction = WarActivity.gameActivity.uiView.gameFrame.battleLogic.getWalkDirection(startX, startY, endX, endY);
		switch (direction) {
		case 0:
			x = endX;
			y = endY;
			break;
		case 1:
			x = startX + moveStep;
			y = startY;
			break;
		case 2:
			x = startX;
			y = startY + moveStep;
			break;
		case 3:
			x = startX - moveStep;
			y = startY;
			break;
		case 4:
			x = startX;
			y = startY - moveStep;
			break;
		// In each of cases 5 to 8, the formulas reduce to start plus moveStep times (end − start)
		// / distance. From (310,45) toward (370,385), distance 345 and step 25 give (314.35,
		// 69.64).
		case 5:
			x = startX + moveStep * (endX - startX) / distance;
			y = startY - moveStep * (startY - endY) / distance;
			break;
		case 6:
			x = startX + moveStep * (endX - startX) / distance;
			y = startY + moveStep * (endY - startY) / distance;
			break;
		case 7:
			x = startX - moveStep * (startX - endX) / distance;
			y = startY - moveStep * (startY - endY) / distance;
			break;
		case 8:
			x = startX - moveStep * (startX - endX) / distance;
			y = startY + moveStep * (endY - startY) / distance;

			break;
		}
		return x + "@" + y;
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Layers draw first, so the finger lands on top of them.
		super.onDraw(canvas);
		if(isRefreshHand){
			refreshHand(canvas);
		}
	
	}
}
