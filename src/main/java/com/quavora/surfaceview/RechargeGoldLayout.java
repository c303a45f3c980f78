/*
 * Runs the gold tab of the upgrade screens and the guided step that leads into the soldier or
 * skill upgrade. Construction stores the caller's tab id, return style, country number and soldier
 * type, then reads the user record. That record sets the gold label and, for guide values 1 or 2,
 * a pointing position and a forced tab id of 4 or 5. Two layers are built: "initGold" holds the
 * tabs, one offer card, the detail panel and the claim and return buttons. "initFinger" holds two
 * finger images, which onDraw alternates every 300 ms while the guide is active. On a touch
 * release, a forced id 4 or 5 accepts only the soldier or skill tab. Otherwise touches switch
 * tabs, select the offer, add 100 gold when checkSign allows it, or return to a screen chosen by
 * viewstyeid.
 */
package com.quavora.surfaceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;
import com.quavora.ui.ImageView;
import com.quavora.ui.Layer;
import com.quavora.ui.ScreenLayout;
import com.quavora.ui.TextView;
import com.quavora.ui.ViewIdData;
import com.quavora.view.ToastDialog;
import com.quavora.vo.UserBase;

public class RechargeGoldLayout extends ScreenLayout
{

	/**
	 * Current tab id. It is 2 when the gold tab rebuilds itself, is forced to guide+3 by initDate,
	 * and is set to 6 just before a guided jump to an upgrade screen.
	 */
	private int viewid = 0;
	/**
	 * Chooses the return target: 0 goes to ChangeCorpsLayout, -2 to MainLayout, -3 to
	 * BigDuplicateLayout, and -1 or any other value to LittleDuplicateLayout. It is also passed on
	 * to every upgrade screen this opens.
	 */
	private int viewstyeid = 0;
	/**
	 * Copied from the stored user record; 0 means no guided step is active.
	 */
	private int guide=0;
	private int soldiertype = 0;

	/**
	 * Finger frame shown next, cycling between 1 and 2.
	 */
	private int hand = 1;
	private long lastUpdateTime = 0;
	/**
	 * Turns on the finger animation in onDraw; only set once both layers exist, and cleared by
	 * clearFinger.
	 */
	private boolean isRefreshHand = false;
	/**
	 * Left at 0,0 unless the guide value is 1 (soldier tab) or 2 (skill tab).
	 */
	private float finger_x = 0;
	private float finger_y = 0;

	/**
	 * Offer choice: 3, 6 or 12. Only 3 has detail text in updateSelectGold.
	 */
	private int selectGold = 3;
	private int countrynumber;

	/**
	 * The fields are assigned before initDate runs, because initDate may replace viewid from the
	 * stored guide value.
	 */
	public RechargeGoldLayout(int id, int viewStyeid, int countryNumber,
			int soldierType)
	{
		super("RechargeGoldLayout");
		WarActivity.gameActivity.uiView.controlAdViwe(false,false);
		viewid = id;
		soldiertype = soldierType;
		viewstyeid = viewStyeid;
		countrynumber = countryNumber;
		initDate();
	}
	/**
	 * The order matters: initGold must build the "initGold" layer before updateGold edits views in
	 * it. initFinger must add its layer before isRefreshHand lets onDraw touch the finger views.
	 * For guide 2, the finger sits at 480,45 and viewid becomes 5.
	 */
	public void initDate()
	{
		UserBaseService ubs=new UserBaseService();
		UserBase ub=ubs.queryUserBase();
		guide =ub.getGuide();
		if(guide!=0){
			if (guide == 1)
			{
				finger_x = 310;
				finger_y = 45;
			} else if (guide == 2)
			{
				finger_x = 480;
				finger_y = 45;
			}
			// Guide 1 maps to 4 and guide 2 to 5, the two ids OnTouchMethod treats as guided
			// steps. Any other non-zero value gives an id with no finger position.
			viewid=guide+3;
		}
		initGold(ub.getUserGold()+"");
		updateGold();
		initFinger();
		if(guide!=0){
			isRefreshHand=true;
		}
	}

	public void initGold(String gold)
	{
		Layer layer = new Layer();
		layer.setId("initGold");
		initImageView("upgrade_bigbg.png", null, 0, 0, 800,
				480, true, layer);
		initImageView("gold.png", "upgrade_gold_logo", 686, 14, 30,
				30, true, layer);
		initTextView(gold, "upgrade_gold_text", 720, 20,
				60, 16, Color.BLACK, 13, -1, true, layer);
		initTextView("CAMP", null, 686, 44, 70, 35,Color.BLACK, 24,-1, true, layer);
		initImageView("upgrade_button1.png", "upgrade_gold_bg", 18,
				20, 156, 59, true, layer);
		initImageView("gold_text.png", "upgrade_gold", 60, 35, 64,
				27, true, layer);
		initImageView("upgrade_button2.png", "upgrade_solder_bg", 185,
				20, 156, 59, true, layer);
		initImageView("upgrade_solderup_n.png", "upgrade_solder",
				211, 35, 102, 27, true, layer);
		initImageView("upgrade_button2.png", "upgrade_skill_bg", 353,
				20, 156, 59, true, layer);
		initImageView("upgrade_skillup_n.png", "upgrade_skill", 379,
				35, 102, 27, true, layer);

		int x = 42;
		int y = 123;
		// The selection highlight starts hidden and is moved and shown by updateSelectGold.
		initImageView("upgrade_bg2.png", "upgrade_select", 36, 117,
				237, 90, false, layer);
		// The loop runs once with i = 1, so only views with the suffix 1 are built.
		for (int i = 1; i <= 1; i++)
		{
			initImageView("upgrade_infor_bg.png", "upgrade_infor_bg" + i, x, y,
					222, 77, true, layer);
			initImageView("menu_bg.png", "gold_logo" + i, 53,
					134, 58, 57, true, layer);
			initImageView("gold.png", "gold" + i, 65, 147, 43, 33,
					true, layer);
			// Uses the overload with vertical gravity. This text and the price below are replaced
			// by updateGold.
			initTextView("埃及", "upgrade_goldname" + i, 142, y,
					119, 28, Color.GREEN, 10,
					-1, 0, true, layer);
			initTextView("￥   " + (2 * 1), "upgrade_money_text" + i,
					119, 159, 135, 34, Color.WHITE, 15,
					0, 0, true, layer);
			// An empty-text view covering the card serves as its touch target,
			// "upgrade_information1".
			initTextView("", "upgrade_information" + i, x, y, 223,
					78, Color.WHITE, 10, -1, true,
					layer);
		}

		initImageView("upgrade_bg1.png", null, 22f, 339f,
				533, 124, true, layer);

		// Both detail lines are replaced by updateSelectGold when offer 3 is selected.
		initTextView("20金币", "upgrade_namelv", 40, 352, 170, 20,
				Color.GREEN, 11, -1, true, layer);
		initTextView("2元兑换20金币", "upgrade_solder_information",
				40, 378, 260, 20, Color.WHITE, 11, -1, true,
				layer);

		initImageView("upgrade_button_blueround.png", "upgrade_buy_bg",
				443, 350, 75, 73, true, layer);
		initImageView("gold.png", "upgrade_buy", 463, 370, 20,
				34, true, layer);
		initImageView("gold_buy.png", null, 455, 428, 53, 29, true,
				layer);

		initImageView("button2.png", "upgrade_return_bg", 602,
				376, 174, 60, true, layer);
		initImageView("upgrade_return.png", "upgrade_return", 660,
				394, 54, 24, true, layer);
		//检查新手引导
		if(guide==1){
			// The prompt exists only for guide 1 or 2. It is the "click_skillup" view that the
			// guided touch branch blanks out.
			initImageView("prompt_bg.png", "ts_bg", 247, 100, 307, 38, true, layer);
			initTextView("tap upgrate soldiers", "click_skillup", 247, 100, 307, 38, Color.WHITE, 11,
					0, 0, true, layer);
		}else  if(guide==2){
			initImageView("prompt_bg.png", "ts_bg", 247, 100, 307, 38, true, layer);
			initTextView("tap upgrate skills", "click_skillup", 247, 100, 307, 38, Color.WHITE, 11,
					0, 0, true, layer);
		}
		addLayer(layer);
	}

	public void initFinger()
	{
		Layer layer = new Layer();
		layer.setId("initFinger");
		// Both frames start hidden and share one position; drawfinger shows one at a time.
		initImageView("finger1.png", "finger1", finger_x, finger_y, 52, 57,
				false, layer);
		initImageView("finger3.png", "finger3", finger_x, finger_y, 52, 57,
				false, layer);
		addLayer(layer);
	}
	/**
	 * Renames the card, sets its price text and selects offer 3, which also fills the detail
	 * panel.
	 */
	public void updateGold(){
		updateTextView("upgrade_goldname1", -1, -1, -1, -1,
				null, "free gold", true, "initGold");
		updateTextView("upgrade_money_text1",-1,-1,-1,-1,
				null,"100 G",true,"initGold");
		updateSelectGold(1, selectGold, "initGold");
	}
	public void updateRechargeGold(long gold){
		updateTextView("upgrade_gold_text",-1,-1,-1,-1,
				null,gold+"",true,"initGold");
	}
	/**
	 * Moves the highlight 6 units above and left of the chosen card. The card's stored position is
	 * converted back with getReversalX/Y before the offset. With the card at 42,123, this puts the
	 * highlight at 36,117, matching its initial placement.
	 */
	public void updateSelectGold(int id, int gold, String layer)
	{
		ImageView view = (ImageView) layers.get(layer).viewMap
				.get("upgrade_infor_bg" + id);
		updateImageView("upgrade_select",
				WarActivity.gameActivity.getReversalX(view.getX()) - 6,
				WarActivity.gameActivity.getReversalY(view.getY()) - 6, -1, -1,
				null, true, layer);

		switch (gold)
		{
		case 3:
			updateTextView("upgrade_namelv", -1, -1, -1, -1, null,
					"100 gold coin", true, layer);
			updateTextView(
					"upgrade_solder_information",
					-1,
					-1,
					-1,
					-1,
					null,
					"Gain 100 gold for free once a day.",
					true, layer);
			break;
		}
	}
	/**
	 * Stops the animation first so a later onDraw cannot show a finger again, then hides both
	 * frames.
	 */
	public void clearFinger()
	{
		isRefreshHand = false;
		updateImageView("finger1", finger_x, finger_y, -1, -1, null, false,
				"initFinger");
		updateImageView("finger3", -1, -1, -1, -1, null, false, "initFinger");
	}

	
	/**
	 * Same rules as in MainLayout: -1 or null keep the current value, the color is parsed as a
	 * decimal string, and visibility is always applied.
	 */
	public void updateTextView(String id, float x, float y, int width,
			int height, String color, String text, boolean visibility,
			String layerid)
	{
		TextView view = (TextView) layers.get(layerid).viewMap.get(id);
		if (x != -1)
		{
			view.setX(x);
		}
		if (y != -1)
		{
			view.setY(y);
		}
		if (height != -1)
		{
			view.setHeight(height);
		}
		if (width != -1)
		{
			view.setWidth(width);
		}
		if (color != null)
		{
			view.setColor(Integer.parseInt(color));
		}
		if (text != null)
		{
			view.setText(text);
		}
		view.setVisibility(visibility);
	}

	/**
	 * The font size is scaled by 1.5 and truncated, so 13 becomes 19 and 11 becomes 16.
	 */
	public void initTextView(String textname, String id, float x, float y,
			int width, int height, int color, int fontSize, int gravity,
			boolean visibility, Layer layer)
	{
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int) (fontSize * 1.5));
		textView.setGravity(gravity);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}

	/**
	 * Same as the overload above but also sets vertical gravity.
	 */
	public void initTextView(String textname, String id, float x, float y,
			int width, int height, int color, int fontSize, int gravity,
			int gravityvertical, boolean visibility, Layer layer)
	{
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int) (fontSize * 1.5));
		textView.setGravity(gravity);
		textView.setGravity_vertical(gravityvertical);
		textView.setVisibility(visibility);
		layer.addView(textView);
	}
	
	@Override
	public void OnTouchMethod(MotionEvent event,ViewIdData viewIdData)
	{
		if (viewIdData != null)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Guided soldier step: only the soldier tab or either finger image moves on; any
				// other view shows a toast.
				if (viewid == 4)
				{
					if (!viewIdData.getId().equals("upgrade_solder_bg") && !viewIdData.getId().equals("upgrade_solder") && !viewIdData.getId().equals("finger1") && !viewIdData.getId().equals("finger3")) {
						ToastDialog.show("Please operate according to guidance");
					}else{
						// The id 6 is passed to the upgrade screen, and the prompt and finger are
						// hidden before leaving.
						viewid = 6;
						updateTextView("click_skillup", -1, -1, -1, -1, null,
								"", false, "initGold");
						clearFinger();
						WarActivity.gameActivity.uiView.gameFrame
								.changeUI(new UpgradeSolderLayout(viewid,viewstyeid, countrynumber,soldiertype));
					}
				    
				} else if(viewid == 5)
				{// 技能提升
					if (!viewIdData.getId().equals("upgrade_skill_bg") && !viewIdData.getId().equals("upgrade_skill") && !viewIdData.getId().equals("finger1") && !viewIdData.getId().equals("finger3")) {
						ToastDialog.show("Please operate according to guidance");
					}else{
						viewid = 6;
						updateTextView("click_skillup", -1, -1, -1, -1, null,
								"", false, "initGold");
						clearFinger();
						WarActivity.gameActivity.uiView.gameFrame
								.changeUI(new UpgradeSkillLayout(viewid,viewstyeid, countrynumber,soldiertype));
					}
				}else{
				
				// Nested tests: not the gold tab, then not the soldier tab, then not the skill
				// tab, then the remaining buttons are checked by id.
				if (!viewIdData.getId().equals("upgrade_gold_bg") && !viewIdData.getId().equals("upgrade_gold")){
					if (!viewIdData.getId().equals("upgrade_solder_bg")
							&& !viewIdData.getId().equals("upgrade_solder"))
					{
						if (!viewIdData.getId().equals("upgrade_skill_bg") && !viewIdData.getId().equals("upgrade_skill"))
						{
							if (viewIdData.getId().equals(
									"upgrade_information1"))
							{
								selectGold = 3;
								updateSelectGold(1, selectGold, "initGold");
							} else if (viewIdData.getId().equals(
									"upgrade_information2"))
							{
								selectGold = 6;
								updateSelectGold(2, selectGold, "initGold");
							} else if (viewIdData.getId().equals(
									"upgrade_information3"))
							{
								selectGold = 12;
								updateSelectGold(3, selectGold, "initGold");
							} else if (viewIdData.getId().equals(
									"upgrade_buy_bg") || viewIdData.getId().equals("upgrade_buy"))
							{
								// Gold is added only when checkSign returns true. The record is
								// read, increased by 100, saved, and the label refreshed. When
								// checkSign returns false, nothing changes.
								UserBaseService userBaseService=new UserBaseService();
								if(userBaseService.checkSign())
								{
									UserBase userBase=userBaseService.queryUserBase();
							 	    userBase.setUserGold(userBase.getUserGold()+100);
									userBaseService.saveOrUpdateGold(userBase.getUserGold());
									updateRechargeGold(userBase.getUserGold());
								}
							} else if (viewIdData.getId().equals(
									"upgrade_return_bg") || viewIdData.getId().equals("upgrade_return"))
							{
								if(viewstyeid==-1)
								{
							    WarActivity.gameActivity.uiView.gameFrame
										.changeUI(new LittleDuplicateLayout(countrynumber,soldiertype
												+ ""));
								}else if(viewstyeid==0)
								{
									WarActivity.gameActivity.uiView.gameFrame
									    .changeUI(new ChangeCorpsLayout(countrynumber,soldiertype + ""));
								}else if(viewstyeid==-2)
								{
									WarActivity.gameActivity.uiView.gameFrame
									    .changeUI(new MainLayout());
								}else if(viewstyeid==-3){
									WarActivity.gameActivity.uiView.gameFrame
									.changeUI(new BigDuplicateLayout());
								}else{
								WarActivity.gameActivity.uiView.gameFrame
										.changeUI(new LittleDuplicateLayout(countrynumber,soldiertype
												+ ""));
								}
							}
						} else
						{
							// The skill tab opens UpgradeSkillLayout with id 3 unless this
							// instance already has id 3.
							if (viewid != 3)
							{
								WarActivity.gameActivity.uiView.gameFrame
										.changeUI(new UpgradeSkillLayout(3,viewstyeid,
												countrynumber,soldiertype));
							}
						}
					} else
					{
						// The soldier tab opens UpgradeSolderLayout with viewstyeid as its id
						// unless viewid already equals it.
						if (viewid != viewstyeid)
						{
							WarActivity.gameActivity.uiView.gameFrame
									.changeUI(new UpgradeSolderLayout(viewstyeid,viewstyeid,
											countrynumber,soldiertype)); 
						}
					}
				}else{
					// The gold tab rebuilds this screen with id 2, and the new instance reads the
					// guide value again.
					if (viewid != 2)
					{
						WarActivity.gameActivity.uiView.gameFrame.changeUI(new RechargeGoldLayout(
								2,viewstyeid, countrynumber,soldiertype));
					}	
				}
				
				}
			}
		}
	}

	/**
	 * The canvas is not used; drawing goes through the view updates in drawfinger.
	 */
	public void refreshHand(Canvas canvas)
	{
		drawfinger();
	}

	public void drawfinger()
	{
		// lastUpdateTime starts at 0, so the first call switches at once; after that, frames
		// change at most once every 300 ms.
		if (System.currentTimeMillis() - lastUpdateTime >= 300)
		{
			if (hand == 1)
			{
				updateImageView("finger1", finger_x, finger_y, -1, -1, null,
						true, "initFinger");
				updateImageView("finger3", -1, -1, -1, -1, null, false,
						"initFinger");
			} else if (hand == 2)
			{
				updateImageView("finger3", finger_x, finger_y, -1, -1, null,
						true, "initFinger");
				updateImageView("finger1", -1, -1, -1, -1, null, false,
						"initFinger");
			}
			hand++;
			// Counts 1, 2, 1, 2, so finger1 and finger3 take turns being visible.
			hand = hand > 2 ? 1 : hand;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (isRefreshHand)
		{
			refreshHand(canvas);
		}
	}

}
