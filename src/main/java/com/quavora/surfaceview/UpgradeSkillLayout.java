/*
 * Lists up to six skills in a three-by-two grid, shows the selected skill's level, price and
 * description, and lets the player unlock or upgrade it by spending gold, saving both the new gold
 * and the new skill data through the services. The constructor calls initDate, which builds three
 * layers ("initUpgrade", "initShop", "initFinger") and then fills the grid from SkillService.
 * Every later update finds a view by its string id inside a layer id, so those ids must match the
 * ones the init methods create. Touch-ups are routed by the id of the touched view: tabs and
 * return or enter buttons replace the whole screen through changeUI, grid cells change selectid,
 * and unlock or upgrade buttons check gold before calling upgrade. When viewid is 6 or 7, onDraw
 * moves a finger toward the next target of a guided sequence, and touches that are not on the
 * guided target only show a toast.
 */
package com.quavora.surfaceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.quavora.ancientwar.WarActivity;
import com.quavora.po.City;
import com.quavora.po.Skill;
import com.quavora.po.SkillPrice;
import com.quavora.service.CityService;
import com.quavora.service.SkillPriceService;
import com.quavora.service.SkillService;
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

public class UpgradeSkillLayout extends ScreenLayout {
	/**
	 * Keyed by grid slot, 1 to n, so allSkill.get(selectid) is the skill shown in the selected
	 * cell.
	 */
	private SparseArray<Skill> allSkill;
	/**
	 * The selected skill and the price of its next level; upgrade and the unlock, upgrade and
	 * confirm handlers all act on this pair.
	 */
	private Skill skill;
	private SkillPrice skillPrice;
	/**
	 * While true, OnTouchMethod drops every touch, so nothing can be tapped until the finger has
	 * reached its target.
	 */
	private boolean isFingerMoving = false;
	/**
	 * Which screen this is; 2 and 3 stop the gold and skill tabs from reopening themselves, and 6
	 * and 7 are the two steps of the guided sequence.
	 */
	private int viewid = 0;
	/**
	 * Chooses the bottom-right buttons and the return destination: 0 and -1 to -3 show only a
	 * return button, any other value adds an enter button.
	 */
	private int viewstyeid = 0;
	private int guide = 0;
	private int soldiertype = 0;
	/**
	 * Alternates between 1 and 3 to pick finger1.png or finger3.png.
	 */
	private int fingerFrame = 1;
	/**
	 * One-based grid slot of the selected cell; it starts at 1 so that it agrees with the first
	 * skill chosen in updateSkill.
	 */
	private int selectid = 1;
	private long lastUpdateTime = 0;
	/**
	 * onDraw draws the guide finger only while this is true.
	 */
	private boolean isRefreshHand = false;
	// 手指头坐标
	private float fingerX = 480.0F;
	private float fingerY = 45.0F;
	/**
	 * Target of the finger; refreshHand sets it for each guide step, and the finger is stopped
	 * once it reaches this point.
	 */
	private float endX = 310.0F;
	private float endY = 45.0F;
	private int countrynumber;
	public UpgradeSkillLayout(int id,int viewStyeid,int countryNumber,int soldierType) {
		super("UpgradeSolderAndSkill");
		WarActivity.gameActivity.uiView.controlAdViwe(false, false);
		this.viewid = id;
		this.soldiertype=soldierType;
		this.viewstyeid = viewStyeid;
		this.countrynumber=countryNumber;
		initDate();
	}

	/**
	 * Guide state and gold are read once here, so the gold label only changes later through
	 * upgrade.
	 */
	public void initDate() {
		UserBaseService ubs=new UserBaseService();
		UserBase ub = ubs.queryUserBase();
		this.guide=ub.getGuide();
		// These scaled values replace the field initializers; start and end are the same point, so
		// the finger is at rest until refreshHand gives it a new target.
		this.fingerX = WarActivity.gameActivity.getStandardX(480);
		this.fingerY = WarActivity.gameActivity.getStandardY(45);
		this.endX = WarActivity.gameActivity.getStandardX(480);
		this.endY = WarActivity.gameActivity.getStandardY(45);
		// initShop must run before updateSkill, because updateSkill looks up views by id in the
		// "initShop" layer, and initFinger must run before refreshHand needs "click_skillup".
		initUpgrade(ub.getUserGold() + "");
		initShop();
		updateSkill();
		initFinger();
		// Any nonzero guide value turns on finger drawing, but the prompt text views are only
		// created in initFinger when guide is 2.
		if(ub.getGuide()!=0){
			isRefreshHand=true;
		}
	}

	/**
	 * Header layer: background, gold count and three tabs; the skill tab uses upgrade_button1 and
	 * the "_y" image while the other two use upgrade_button2 and "_n" images, marking this tab as
	 * the current one.
	 */
	public void initUpgrade(String gold) {
		Layer layer = new Layer();
		layer.setId("initUpgrade");
		// 升级加金币
		initImageView("upgrade_bigbg.png", null, 0.0F, 0.0F, 800, 480, true, layer);
		initImageView("gold.png", "upgrade_gold_logo", 686.0F, 14.0F, 30, 30, true,
				layer);
		initTextView(gold, "upgrade_gold_text", 720, 20, 60, 16, Color.BLACK,
				13, -1, true, layer);
		initTextView("Camp", null, 686, 44, 70, 35, Color.BLACK, 24,
				-1, true, layer);
		initImageView("upgrade_button2.png", "upgrade_gold_bg", 18.0F, 20.0F, 156, 59,
				true, layer);
		initImageView("gold_text_n.png", "upgrade_gold", 60.0F, 35.0F, 64, 27, true,
				layer);
		initImageView("upgrade_button2.png", "upgrade_solder_bg", 185.0F, 20.0F, 156,
				59, true, layer);
		initImageView("upgrade_solderup_n.png", "upgrade_solder", 211.0F, 35.0F, 102,
				27, true, layer);
		initImageView("upgrade_button1.png", "upgrade_skill_bg", 353.0F, 20.0F, 156,
				59, true, layer);
		initImageView("upgrade_skillup_y.png", "upgrade_skill", 379.0F, 35.0F, 102,
				27, true, layer);
		this.addLayer(layer);
	}
	
	/**
	 * Both finger frames are created hidden; refreshHand draws the bitmaps directly and does not
	 * use these views' visibility.
	 */
	public void initFinger() {
		Layer layer = new Layer();
		layer.setId("initFinger");
		// 手指头
		initImageView("finger1.png", "finger1", fingerX, fingerY, 52, 57, false,
				layer);
		initImageView("finger3.png", "finger3", fingerX, fingerY, 52, 57, false,
				layer);
		if(guide==2){
			initImageView("prompt_bg.png", "ts_bg", 247.0F, 100.0F, 307, 38, true,
					layer);
			initTextView("", "click_skillup", 247, 100, 307, 38, Color.WHITE,
					11, 0, 0, true, layer);
		}
		this.addLayer(layer);
	}

	public void initShop() {
		Layer layer = new Layer();
		layer.setId("initShop");

		// Grid origin; the loop moves x by 247 per column and y by 95 on the fourth cell, giving
		// cells at (42,123), (289,123), (536,123), (42,218), (289,218) and (536,218).
		int x = 42, y = 123;
		// 技能列表
		initImageView("upgrade_bg2.png", "upgrade_select", 36, 117, 237, 90,
				false, layer);
		// Every view in a cell gets the slot number as a suffix, so updates for slot 4 target ids
		// such as "upgrade_infor_bg4".
		for (int i = 1; i <= 6; i++) {
			if (i == 2 || i == 3) {
				x = x + 247;
			} else if (i == 4) {
				x = 42;
				y = y + 95;
			} else if (i == 5 || i == 6) {
				x = x + 247;
			}
			initImageView("upgrade_infor_bg.png", "upgrade_infor_bg" + i, x, y,
					222, 77, true, layer);
			initImageView("upgrade_solder1.png", "upgrade_solderlogo" + i, x
					+ 11, y + 11, 58, 57, true, layer);
			initTextView("Egypt", "upgrade_soldername" + i, x + 100, y, 119,
					28, Color.GREEN, 10, -1, 0, true, layer);
			// Star ids join level and slot, e.g. "upgrade_lv34" is the third star of slot 4; with
			// levels 1 to 5 and slots 1 to 6 the ids never collide.
			initImageView("star.png", "upgrade_lv1" + i, x + 91, y + 43, 19, 19,
					false, layer);
			initImageView("star.png", "upgrade_lv2" + i, x + 114, y + 43, 19,
					19, false, layer);
			initImageView("star.png", "upgrade_lv3" + i, x + 137, y + 43, 19,
					19, false, layer);
			initImageView("star.png", "upgrade_lv4" + i, x + 160, y + 43, 19,
					19, false, layer);
			initImageView("star.png", "upgrade_lv5" + i, x + 183, y + 43, 19,
					19, false, layer);
			initImageView("duplicate_lock.png", "upgrade_lock" + i, x + 88,
					y + 41, 16, 21, false, layer);
			initTextView("locked", "upgrade_lv_text" + i, x + 110, y + 37, 56,
					32, Color.WHITE, 10, -1, 0, false, layer);
			// A hidden, cell-sized, empty text view; updateOneSkill shows it, and OnTouchMethod
			// selects a slot when "upgrade_information" plus that slot number is touched.
			initTextView("", "upgrade_information" + i, x, y, 223, 78,
					Color.WHITE, 10, -1, false, layer);
		}
		// 技能描述
		initImageView("upgrade_bg1.png", null, 22.0F, 339.0F, 533, 124, true, layer);
		// 名字等级
		initTextView("Orcs（locked）", "upgrade_namelv", 40, 352, 170, 20,
				Color.GREEN, 11, -1, true, layer);
		// 描述
		initTextView("Power：250", "upgrade_solder_information", 40, 378, 170,
				20, Color.WHITE, 11, -1, true, layer);
		// 价格
		initTextView("Upgrade：2Gold", "upgrade_solder_gold", 40, 434, 160, 20,
				Color.WHITE, 11, -1, true, layer);
		// 解锁与升级
		// 图片
		initImageView("upgrade_button_blueround.png", "upgrade_unlock_bg", 443.0F,
				350.0F, 75, 73, false, layer);
		// The unlock and upgrade button groups sit in different places and only one of them is
		// shown at a time; updateSelectSkill switches them by skill state and level.
		initImageView("upgrade_unlock.png", "upgrade_unlock", 463.0F, 370.0F, 33, 33,
				false, layer);
		initImageView("upgrade_jiesuo.png", "upgrade_unlock_img", 455.0F, 426.0F, 54,
				29, false, layer);

		initImageView("upgrade_button_blueround.png", "upgrade_upgrade_bg",
				337.0F, 350.0F, 75, 73, true, layer);
		initImageView("upgrade_arrow_up.png", "upgrade_upgrade", 362.0F, 370.0F, 20,
				34, true, layer);
		initImageView("upgrade_shengji.png", "upgrade_upgrade_img", 348.0F, 426.0F,
				54, 30, true, layer);

		// Return-only layouts put the return button lower; otherwise an enter button sits above
		// it.
		if (viewstyeid == 0||viewstyeid==-1||viewstyeid==-2||viewstyeid==-3) {
			initImageView("button2.png", "upgrade_return_bg", 602.0F, 376.0F, 174, 60,
					true, layer);
			initImageView("upgrade_return.png", "upgrade_return", 660.0F, 394.0F, 54,
					24, true, layer);
		} else {
			initImageView("button2.png", "upgrade_enter_bg", 602.0F, 341.0F, 174, 60,
					true, layer);
			initImageView("upgrade_enter.png", "upgrade_enter", 646.0F, 359.0F, 85,
					24, true, layer);
			initImageView("button2.png", "upgrade_return_bg", 602.0F, 401.0F, 174, 60,
					true, layer);
			initImageView("upgrade_return.png", "upgrade_return", 660.0F, 419.0F, 54,
					24, true, layer);
		}
		this.addLayer(layer);
	}

	/**
	 * 更新技能列表
	 */
	public void updateSkill() {
		// Fills slot i with list entry i-1 and stores it under key i; if the service returns null,
		// the grid keeps its placeholder content and allSkill stays empty.
		SkillService skillService = new SkillService();
		List<Skill> skillList = skillService.queryAllSkill();
		allSkill = new SparseArray<Skill>();
		if (skillList != null) {
			for (int i = 1; i <= skillList.size(); i++) {
				updateOneSkill(i, skillList.get(i - 1), "initShop");
				allSkill.put(i, skillList.get(i - 1));
			}
			// selectid is still 1 here at construction, so the first list entry matches the
			// highlighted slot.
			updateSelectSkill(this.selectid, skillList.get(0), "initShop");
		}
	}

	/**
	 * Draws one cell: the icon comes from the skill number, e.g. skill 3 uses
	 * "upgrade_skill3.png". State 1 counts as unlocked and shows as many stars as the skill level;
	 * any other state shows the lock and the "locked" label instead.
	 */
	public void updateOneSkill(int id, Skill skill, String layer) {
		updateImageView("upgrade_solderlogo" + id, -1, -1, -1, -1, "upgrade_skill"+skill.getSkillNumber()+".png", true, layer);
		updateTextView("upgrade_soldername" + id, -1, -1, -1, -1, null,
				skill.getName(), true, layer);
		if (skill.getState() == 1) {
			// Stars are only ever switched on here; this works because levels only rise while the
			// screen is open.
			for (int i = 1; i <= skill.getSkillLevel(); i++) {
				updateImageView("upgrade_lv" + i + id, -1, -1, -1, -1, null,
						true, layer);
			}
			updateImageView("upgrade_lock" + id, -1, -1, -1, -1, null, false,
					layer);
			updateTextView("upgrade_lv_text" + id, -1, -1, -1, -1, null, null,
					false, layer);
		} else {
			updateImageView("upgrade_lock" + id, -1, -1, -1, -1, null, true,
					layer);
			updateTextView("upgrade_lv_text" + id, -1, -1, -1, -1, null, null,
					true, layer);
		}
		updateTextView("upgrade_information" + id, -1, -1, -1, -1, null, null,
				true, layer);
	}

	/**
	 * 选择技能
	 * 
	 * @param id
	 * @param selectskill
	 * @param layer
	 */
	public void updateSelectSkill(int id, Skill selectskill, String layer) {
		// Price lookups use the next level, capped at 5: level 3 fetches the level-4 price row,
		// and level 5 fetches level 5 again.
		int skillpriceLevel=0;
		SkillPriceService skillPriceService=new SkillPriceService();
		this.skill = selectskill;
		if(skill.getSkillLevel()==5){
			skillpriceLevel=5;
		}else{
			skillpriceLevel=skill.getSkillLevel()+1;
		}
		this.skillPrice=skillPriceService.getSkillPriceAsNumberAndLvAndType(skill.getSkillNumber()+"", skillpriceLevel+"", "0");
		// The highlight frame is moved to the selected cell: its stored position is passed through
		// getReversalX/Y and then offset by 6 up and left.
		ImageView view = (ImageView) layers.get(layer).viewMap
				.get("upgrade_infor_bg" + id);
		updateImageView("upgrade_select", WarActivity.gameActivity
				.getReversalX(view.getX()) - 6, WarActivity.gameActivity
				.getReversalY(view.getY()) - 6, -1, -1, null, true, layer);
		if (skill.getState() == 1) {
			updateTextView("upgrade_namelv", -1, -1, -1, -1, null,
					skill.getName() + "（level:" + skill.getSkillLevel() + "）",
					true, layer);
			// At level 5 there is nothing left to buy, so the price line and the three
			// upgrade-button views are hidden.
			if (skill.getSkillLevel() == 5) {
				updateTextView("upgrade_solder_gold", -1, -1, -1, -1, null, "Upgrade：" + this.skillPrice.getCostGold() + " Gold",
						false, layer);
			} else {
				updateTextView("upgrade_solder_gold", -1, -1, -1, -1, null, "Upgrade：" + this.skillPrice.getCostGold() + " Gold", true,
						layer);
			}
			if (skill.getSkillLevel() == 5) {
				updateImageView("upgrade_upgrade_bg", -1, -1, -1, -1, null,
						false, layer);
				updateImageView("upgrade_upgrade", -1, -1, -1, -1, null, false,
						layer);
				updateImageView("upgrade_upgrade_img", -1, -1, -1, -1, null,
						false, layer);
			} else {
				updateImageView("upgrade_upgrade_bg", -1, -1, -1, -1, null,
						true, layer);
				updateImageView("upgrade_upgrade", -1, -1, -1, -1, null, true,
						layer);
				updateImageView("upgrade_upgrade_img", -1, -1, -1, -1, null,
						true, layer);
			}
			updateImageView("upgrade_unlock_bg", -1, -1, -1, -1, null, false,
					layer);
			updateImageView("upgrade_unlock", -1, -1, -1, -1, null, false,
					layer);
			updateImageView("upgrade_unlock_img", -1, -1, -1, -1, null, false,
					layer);
		} else {
			updateTextView("upgrade_namelv", -1, -1, -1, -1, null,
					skill.getName() + "（locked）", true, layer);
			// The unlock prices written here, 70 for skill number 5 and 80 for the rest, must stay
			// in step with the gold check in the unlock touch handler.
			if (skill.getSkillNumber() == 5) {
				updateTextView("upgrade_solder_gold", -1, -1, -1, -1, null,
						"Unlock：70Gold", true, layer);
			} else {
				updateTextView("upgrade_solder_gold", -1, -1, -1, -1, null,
						"Unlock：80Gold", true, layer);
			}
			updateImageView("upgrade_upgrade_bg", -1, -1, -1, -1, null, false,
					layer);
			updateImageView("upgrade_upgrade", -1, -1, -1, -1, null, false,
					layer);
			updateImageView("upgrade_upgrade_img", -1, -1, -1, -1, null, false,
					layer);
			updateImageView("upgrade_unlock_bg", -1, -1, -1, -1, null, true,
					layer);
			updateImageView("upgrade_unlock", -1, -1, -1, -1, null, true, layer);
			updateImageView("upgrade_unlock_img", -1, -1, -1, -1, null, true,
					layer);
		}
		// getEnString returns null for numbers outside 1 to 6, and a null text leaves the previous
		// description in place.
		updateTextView("upgrade_solder_information", -1, -1, -1, -1, null, getEnString(skill.getSkillNumber()),
				true, layer);
	}

	/**
	 * 升级
	 * 
	 * @param id
	 * @param gold
	 */
	public void upgrade(int id, int gold,int viewid) {
		// Callers check the balance first; the gold is always taken, whatever id is. The id picks
		// the change: 1 unlocks, 2 raises the level by one using the effect value from the stored
		// next-level price, and 3 jumps to level 5 using the level-5 price row of type "1".
		SkillPriceService skillPriceService=new SkillPriceService();
		SkillService skillService = new SkillService();
		UserBaseService ubs=new UserBaseService();
		UserBase ub = ubs.queryUserBase();
		// 更改用户金币
		ubs.saveOrUpdateGold(ub.getUserGold() - gold);
		// The fresh copy is updated by hand so the label shows the new balance without reading
		// storage again.
		ub.setUserGold(ub.getUserGold() - gold);
		// 刷新UI
		updateTextView("upgrade_gold_text", -1, -1, -1, -1, null, ub
				.getUserGold() + "", true, "initUpgrade");
		// 更改技能数据
		if (id == 1) {
			// 解锁技能
			skill.setState(1);
		} else if(id==2) {
			// 升级
			skill.setSkillLevel(skill.getSkillLevel() + 1);
			skill.setEffectValue(skillPrice.getUpToValue());
		}else if(id==3){
			//一键升到最高级
			skill.setSkillLevel(5);
			skillPrice=skillPriceService.getSkillPriceAsNumberAndLvAndType(skill.getSkillNumber()+"","5", "1");
			skill.setEffectValue(skillPrice.getUpToValue());
		}
		// The changed skill is saved, written back into allSkill at the selected slot, and then
		// redrawn; updateSelectSkill also fetches the next price, so a level-2 skill bought up to
		// 3 now shows the level-4 price.
		skillService.updateSkill(skill);
		allSkill.put(this.selectid, skill);
		// 刷新UI
		updateOneSkill(this.selectid, allSkill.get(this.selectid), "initShop");
		updateSelectSkill(this.selectid, allSkill.get(this.selectid),
				"initShop");
	}

	/**
	 * Called after selectid changes: the cell is redrawn and the highlight, details and buttons
	 * follow the new slot.
	 */
	public void selectSkill() {
		// 恢复原来的图片
		updateOneSkill(this.selectid, allSkill.get(this.selectid), "initShop");
		// 刷新UI
		updateSelectSkill(this.selectid, allSkill.get(this.selectid),
				"initShop");
	}

	/**
	 * 更新文本
	 * 
	 * @param id
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color
	 * @param text
	 * @param visibility
	 * @param layerid
	 */
	public void updateTextView(String id, float x, float y, int width, int height,
			String color, String text, boolean visibility, String layerid) {
		// -1 for a number and null for a color or text mean "leave unchanged", so -1 itself can
		// never be set as a coordinate or size; visibility is always applied. A color is given as
		// a decimal integer string.
		TextView view = (TextView) layers.get(layerid).viewMap.get(id);
		if (x != -1) {
			view.setX(x);
		}
		if (y != -1) {
			view.setY(y);
		}
		if (height != -1) {
			view.setHeight(height);
		}
		if (width != -1) {
			view.setWidth(width);
		}
		if (color != null) {
			view.setColor(Integer.parseInt(color));
		}
		if (text != null) {
			view.setText(text);
		}
		view.setVisibility(visibility);

	}

	public void initTextView(String textname, String id, float x, float y,
			int width, int height, int color, int TextSize, int gravity,
			boolean isvisibility, Layer layer) {
		// Font size is the given size times 1.5, truncated: 10 becomes 15 and 11 becomes 16.
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int) (TextSize * 1.5));
		textView.setGravity(gravity);
		textView.setVisibility(isvisibility);
		layer.addView(textView);
	}

	public void initTextView(String textname, String id, float x, float y,
			int width, int height, int color, int TextSize, int gravity,
			int gravity_vertical, boolean isvisibility, Layer layer) {
		// Same as the overload above, plus vertical gravity.
		TextView textView = new TextView();
		textView.setText(textname);
		textView.setId(id);
		textView.setX(x);
		textView.setY(y);
		textView.setHeight(height);
		textView.setWidth(width);
		textView.setColor(color);
		textView.setFontSize((int) (TextSize * 1.5));
		textView.setGravity(gravity);
		textView.setGravity_vertical(gravity_vertical);
		textView.setVisibility(isvisibility);
		layer.addView(textView);
	}

	/**
	 * Acts only on ACTION_UP with a known view id. Guide steps 6 and 7 are handled first and
	 * always return, so the normal buttons below are unreachable during the guided sequence.
	 */
	@Override
	public void OnTouchMethod(MotionEvent event, ViewIdData viewIdData) {
		if(isFingerMoving||viewIdData==null){
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 教学关
			if(this.viewid==6){
				// The finger frames count as the target too, because the finger is drawn over the
				// button it points at.
				if (viewIdData.getId().equals("upgrade_upgrade_bg")
						|| viewIdData.getId().equals("upgrade_upgrade")||viewIdData.getId().equals("finger1")||viewIdData.getId().equals("finger3")) {
					this.viewid=7;
					// Step 6 moves to step 7 even when no purchase is made; at level 1 it charges
					// a fixed 70 gold rather than the looked-up price.
					if(skill.getSkillLevel()==1){
						upgrade(2,70,3);
					}
					return;
				}else{
					ToastDialog.show("Please operate according to guidance");
					return;
				}
			} else if(this.viewid==7){
				if (viewIdData.getId().equals("upgrade_enter_bg")
						|| viewIdData.getId().equals("upgrade_enter")||viewIdData.getId().equals("finger1")||viewIdData.getId().equals("finger3")) {
					//关闭引导
					if(guide==2){
						UserBaseService ubs=new UserBaseService();
						ubs.updateGuide(0);
					}
					this.isRefreshHand=false;
					WarActivity.gameActivity.sceneProgress(1, null);
					return;
				}else{
					ToastDialog.show("Please operate according to guidance");
					return;
				}
			}
			if (viewIdData.getId().equals("upgrade_gold_bg")
					|| viewIdData.getId().equals("upgrade_gold")) {
				// Each tab is ignored when this screen is already that tab; clearFinger stops
				// finger drawing before the screen is replaced.
				if (this.viewid != 2) {
					this.clearFinger();
					WarActivity.gameActivity.uiView.gameFrame
							.changeUI(new RechargeGoldLayout(2, this.viewstyeid,this.countrynumber,this.soldiertype));
				}
			} else if (viewIdData.getId().equals("upgrade_solder_bg")
					|| viewIdData.getId().equals("upgrade_solder")) {
				if (this.viewid != this.viewstyeid) {
					this.clearFinger();
					WarActivity.gameActivity.uiView.gameFrame
							.changeUI(new UpgradeSolderLayout(this.viewstyeid,
									this.viewstyeid, this.countrynumber,this.soldiertype));
				}
			} else if (viewIdData.getId().equals("upgrade_skill_bg")
					|| viewIdData.getId().equals("upgrade_skill")) {
				if (this.viewid != 3) {
					this.clearFinger();
					WarActivity.gameActivity.uiView.gameFrame
							.changeUI(new UpgradeSkillLayout(3,
									this.viewstyeid, this.countrynumber,this.soldiertype));
				}
			} else if (viewIdData.getId().equals("upgrade_unlock_bg")
					|| viewIdData.getId().equals("upgrade_unlock")) {
				// Gold is read fresh from storage rather than from the header label.
				UserBaseService ubs=new UserBaseService();
				UserBase ub = ubs.queryUserBase();
				int gold=0;
				if(skill.getSkillNumber()==5){
					gold=70;
				}else{
					gold=80;
				}
				if (ub.getUserGold() >= gold) {
					upgrade(1, gold,viewid);
				} else {
					ToastDialog.show("no enough gold");
				}
			} else if (viewIdData.getId().equals("upgrade_upgrade_bg")
					|| viewIdData.getId().equals("upgrade_upgrade")) {
				UserBaseService ubs=new UserBaseService();
				UserBase ub = ubs.queryUserBase();
				// The cost comes from the next-level price loaded by updateSelectSkill for the
				// selected skill.
				if (ub.getUserGold() >= this.skillPrice.getCostGold()) {
					upgrade(2, this.skillPrice.getCostGold(),viewid);
				} else {
					ToastDialog.show("no enough gold");
				}
			} else if (viewIdData.getId().equals("upgrade_true_bg")
					|| viewIdData.getId().equals("upgrade_true")) {
				UserBaseService ubs=new UserBaseService();
				UserBase ub = ubs.queryUserBase();
				// Confirming buys the maximum upgrade at the cost held in skillPrice. On a
				// shortfall or on cancel, clearSelect reloads the normal next-level price into
				// skillPrice, replacing whatever price was held there, before the dialog closes.
				if(ub.getUserGold() >= this.skillPrice.getCostGold()){
					upgrade(3,this.skillPrice.getCostGold(),viewid);
					this.closeDialog();
				}else{
					clearSelect();
					this.closeDialog();
					ToastDialog.show("no enough gold");
				}
			} else if (viewIdData.getId().equals("upgrade_false_bg")
					|| viewIdData.getId().equals("upgrade_false")) {
				clearSelect();
				this.closeDialog();
			} else if (viewIdData.getId().equals("upgrade_information1")) {
				this.selectid = 1;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_information2")) {
				this.selectid = 2;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_information3")) {
				this.selectid = 3;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_information4")) {
				this.selectid = 4;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_information5")) {
				this.selectid = 5;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_information6")) {
				this.selectid = 6;
				selectSkill();
			} else if (viewIdData.getId().equals("upgrade_return_bg")
					|| viewIdData.getId().equals("upgrade_return")) {
				// Return destination by style: 0 goes to ChangeCorpsLayout, -2 to MainLayout, -3
				// to BigDuplicateLayout, and any other value to LittleDuplicateLayout.
				if (this.viewstyeid == 0) {
					WarActivity.gameActivity.uiView.gameFrame
							.changeUI(new ChangeCorpsLayout(
									this.countrynumber,this.soldiertype + ""));
				} else if(this.viewstyeid==-2){
					WarActivity.gameActivity.uiView.gameFrame
					.changeUI(new MainLayout());
				} else if(this.viewstyeid==-3){
					WarActivity.gameActivity.uiView.gameFrame
					.changeUI(new BigDuplicateLayout());
				}
				else {
					WarActivity.gameActivity.uiView.gameFrame
							.changeUI(new LittleDuplicateLayout(
									this.countrynumber,this.soldiertype
											+ ""));
				}
			} else if (viewIdData.getId().equals("upgrade_enter_bg")
					|| viewIdData.getId().equals("upgrade_enter")) {
				this.isRefreshHand=false;
				CityService citys = new CityService();
				// The included soldiers are "@"-separated numbers, e.g. "3@7@9". For country 1, a
				// current soldier number equal to the second field is replaced by the first; for
				// other countries the second or third field is replaced, so 7 or 9 would become 3.
				City city = citys.getCityAsCityNumber(countrynumber+"","8");
				if(this.countrynumber==1){
					if(UserData.userSoldiersNumber == Integer
							.parseInt(city.getIncludeSoldiers().split("@")[1])){
						UserData.userSoldiersNumber = Integer
								.parseInt(city.getIncludeSoldiers().split("@")[0]);
					}
				}else{
					if(UserData.userSoldiersNumber == Integer
							.parseInt(city.getIncludeSoldiers().split("@")[1])||UserData.userSoldiersNumber == Integer
							.parseInt(city.getIncludeSoldiers().split("@")[2])){
						UserData.userSoldiersNumber = Integer
								.parseInt(city.getIncludeSoldiers().split("@")[0]);
					}
				}
				WarActivity.gameActivity.sceneProgress(
						1, null);
			}
		}
	}

	/**
	 * Sets the prompt text and target for the current guide step, draws the finger one step
	 * closer, and switches the frame at most once every 400 ms; other viewid values keep the last
	 * target.
	 */
	public void refreshHand(Canvas canvas) {
		
		switch(this.viewid){
			case 6:
				updateTextView("click_skillup", -1, -1, -1, -1, null,
						"Please tap upgrate Shield skill", true, "initFinger");
				endX=WarActivity.gameActivity.getStandardX(370);
				endY=WarActivity.gameActivity.getStandardY(385);
				break;
			case 7:
				updateTextView("click_skillup", -1, -1, -1, -1, null,
						"please enter battlefield", true, "initFinger");
				endX=WarActivity.gameActivity.getStandardX(720);
				endY=WarActivity.gameActivity.getStandardY(356);
				break;
		}
		
		// Each frame moves the finger at most one step, so the trip takes several frames, and
		// touches stay blocked until it arrives.
		float[] postion = refreshFingerXY(fingerX, fingerY, endX, endY);
		drawBitmap(canvas, bitmaps.get("finger" + fingerFrame + ".png"),
				postion[0], postion[1], paint);
		if (System.currentTimeMillis() - lastUpdateTime >= 400) {
			if(fingerFrame==1){
				fingerFrame=3;
			}else{
				fingerFrame=1;
			}
			this.lastUpdateTime = System.currentTimeMillis();
		}
	}

	public void clearFinger() {
		isRefreshHand = false;
	}

	/**
	 * Same next-level price lookup as in updateSelectSkill, without redrawing anything.
	 */
	public void clearSelect() {
		int skillpriceLevel=0;
		if(skill.getSkillLevel()==5){
			skillpriceLevel=5;
		}else{
			skillpriceLevel=skill.getSkillLevel()+1;
		}
		SkillPriceService skillPriceService=new SkillPriceService();
		this.skillPrice=skillPriceService.getSkillPriceAsNumberAndLvAndType(skill.getSkillNumber()+"", skillpriceLevel+"", "0");
	}

	/**
	 * 取手指头坐标
	 * 
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 */
	public float[] refreshFingerXY(float startX, float startY, float endX,
			float endY) {
		// The step is 25 design units scaled to the screen, and distance is rounded to an int.
		// Inside one step the function snaps to the target and leaves fingerX/Y unchanged, so the
		// next call snaps again. E.g. a distance of 60 becomes 35, then 10, and then it snaps.
		int moveStep = WarActivity.gameActivity.getStandardX(25);
		float tempX = 0;
		float tempY = 0;
		int distance = (int) (Math.sqrt((endX - startX) * (endX - startX)
				+ (endY - startY) * (endY - startY)) + 0.5);
		// 当前位置在目标位置
		if (distance < moveStep) {
			isFingerMoving = false;
			return new float[] { endX, endY };
		}
		// Moves travel as an "x@y" string and are parsed back here.
		String str[] = getFingerXY(startX, startY, endX, endY, moveStep).split("@");
		tempX = Float.parseFloat(str[0]);
		tempY = Float.parseFloat(str[1]);
		// Reaching the exact target ends the movement without storing it; any other point becomes
		// the new finger position.
		if (tempX == endX && tempY == endY) {
			isFingerMoving = false;
		} else {
			this.fingerX = tempX;
			this.fingerY = tempY;
			isFingerMoving = true;
		}
		return new float[] { tempX, tempY };
	}

	public String getFingerXY(float startX, float startY, float endX,
			float endY, int moveStep) {
		// Builds one step from start toward end and returns it as "x@y".
		float tempX = 0;
		float tempY = 0;
		int distance = (int) (Math.sqrt((endX - startX) * (endX - startX)
				+ (endY - startY) * (endY - startY)) + 0.5);
		if (distance < moveStep) {
			return endX + "@" + endY;
		}
		// 获取行走的方向
		int direction = WarActivity.gameActivity.uiView.gameFrame.battleLogic
				.getWalkDirection(startX, startY, endX, endY);
		switch (direction) {
		case 0:
			tempX = endX;
			tempY = endY;
			break;
		case 1:
			tempX = startX + moveStep;
			tempY = startY;
			break;
		case 2:
			tempX = startX;
			tempY = startY + moveStep;
			break;
		case 3:
			tempX = startX - moveStep;
			tempY = startY;
			break;
		case 4:
			tempX = startX;
			tempY = startY - moveStep;
			break;
		case 5:
			// Cases 5 to 8 all come to start + step * (end - start) / distance on each axis, i.e.
			// one step along the straight line; e.g. step 25 toward a point 60 right and 80 down
			// (distance 100) moves 15 right and 20 down.
			tempX = startX + moveStep * (endX - startX) / distance;
			tempY = startY - moveStep * (startY - endY) / distance;
			break;
		case 6:
			tempX = startX + moveStep * (endX - startX) / distance;
			tempY = startY + moveStep * (endY - startY) / distance;
			break;
		case 7:
			tempX = startX - moveStep * (startX - endX) / distance;
			tempY = startY - moveStep * (startY - endY) / distance;
			break;
		case 8:
			tempX = startX - moveStep * (startX - endX) / distance;
			tempY = startY + moveStep * (endY - startY) / distance;
			break;
		}
		return tempX + "@" + tempY;
	}

	/**
	 * The finger is drawn after the base layers so that it appears over them.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isRefreshHand) {
			refreshHand(canvas);
		}
	}

	/**
	 * Returns the description for skill numbers 1 to 6 and null for any other number.
	 */
	public String getEnString(int skillNumber) {
		String enString = null;
		switch (skillNumber) {
		case 1:
			enString = "Call a protective cover over own building.";
			break;
		case 2:
			enString = "Recruit new soldiers very quickly.";
			break;
		case 3:
			enString = "Release\u00a0marsh with poison gas on the battlefield.";
			break;
		case 4:
			enString = "Conjure fireball from sky  burning enemy’s buildin";
			break;
		case 5:
			enString = "Summon reinforcements who lie in wait outside.";
			break;
		case 6:
			enString = "Attack enemy’s building with lightning.";
			break;
		}
		return enString;
	}
}
