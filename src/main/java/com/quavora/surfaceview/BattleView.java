/*
 * Runs one battle screen: it loads the current city's TMX map, soldier sprite sheets, skill
 * sprites and round (flag) data from the services, then draws the map, teams, bullets, HUD, skill
 * effects, cooldown covers and guide finger on every onDraw call. Touches choose a source round, a
 * target round or a skill slot, and the choice is passed to battleLogic on
 * WarActivity.gameActivity through createTeam or configSkillToPlay. init must build tmxTiles and
 * tmxBitMaps in initTmx, and the bitmaps map in initSoldierParameter, before initBaseParameter
 * writes round logos and HUD images into them. Other code shares teams, bulletList and the pending
 * add/remove lists with this class through public flags, and drawTeam and drawBullet apply those
 * changes only after each draw pass. Positions are given in fixed reference units and converted
 * with getStandardX/Y, and sizes with getScaleXY.
 */
package com.quavora.surfaceview;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.android.j2me.Graphics;
import com.android.spx.SpriteX;
import com.android.tmx.TileSet;
import com.android.tmx.Tmx;
import com.android.tmx.TmxImage;
import com.android.tmx.TmxLayer;
import com.android.tmx.TmxUtil;
import com.quavora.ancientwar.WarActivity;
import com.quavora.po.City;
import com.quavora.po.CityRound;
import com.quavora.po.Skill;
import com.quavora.po.Soldier;
import com.quavora.po.VisualArea;
import com.quavora.service.CityRoundService;
import com.quavora.service.CityService;
import com.quavora.service.SkillService;
import com.quavora.service.SoldierService;
import com.quavora.service.UserBaseService;
import com.quavora.service.VisualAreaService;
import com.quavora.ui.Tile;
import com.quavora.util.BitmapDecoder;
import com.quavora.util.FinalValue;
import com.quavora.util.UserData;
import com.quavora.view.ConfirmDialogView;
import com.quavora.view.OKCancelDialog;
import com.quavora.vo.Bullet;
import com.quavora.vo.CdVo;
import com.quavora.vo.CityRoundVo;
import com.quavora.vo.SkillVo;
import com.quavora.vo.Team;
import com.quavora.vo.Tower;
import com.quavora.vo.UserBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every piece of battle state that is drawn or hit-tested, and is fed by touch events from
 * the surface and by calls from battleLogic.
 */
public class BattleView{
	
	/**
	 * tmx对象
	 */
	public Tmx tmx=null;
	/**
	 * Tile id 0 marks an empty map cell, and drawByTmx draws only cells whose id is greater than
	 * it.
	 */
	final int TILE_NULL=0;
	public int userRoundCount;
	public  int npcRoundCount=0;
	/**
	 * Keyed by round number, and each value pairs the CityRound with its touch rectangle in screen
	 * pixels. Round numbers also serve as tile ids of 1000 or more in the map layers, which is how
	 * drawByTmx finds a round's counter and flag.
	 */
	public Map<Integer, CityRoundVo> cityRounds=null;//当前战旗
	/**
	 * Owner soldier number maps to the round number whose rank is above 0; when one owner has
	 * several such rounds, the last one loaded is kept.
	 */
	public Map<Integer, Integer> mainCityKey;//主城阶段记录
	/**
	 * A value of 1 means the round is open to the boss, 0 means it is not; updateRoundBitmap sets
	 * 1 for owned non-type-4 rounds and updateRound rewrites it on capture.
	 */
	public Map<Integer, Integer> bossAttackRound=null;//bosss可攻击战旗
	/**
	 * Round numbers of type-4 rounds, filled by updateRoundBitmap in load order.
	 */
	public List<Integer> bossRounds=null;//boss阶段道具战旗
	public int bossIndex=0;
	/**
	 * The same type-4 round numbers as strings, kept as a separate list from bossRounds.
	 */
	public List<String> remainBossRounds=null;//boss需要攻击的战旗集合
	/**
	 * Live teams keyed by team number; drawTeam iterates this map, so other code should stage
	 * changes in the two collections below instead of changing it mid-draw.
	 */
	public Map<String, Team> teams=null;//当前所有兵团
	/**
	 * Staged teams; drawTeam moves them into teams only when isAdding is true, and then clears
	 * both.
	 */
	public Map<String, Team> waitToAddTeams=null;
	/**
	 * Names of dead teams; drawTeam empties it into teams.remove unless isLockedRemoveList is set.
	 */
	public List<String> waitRemoveList=null;
	/**
	 * onDraw resets this to false at the end of every visible frame, so a removal request lasts a
	 * single frame.
	 */
	public boolean isRemovingSoldierImage=false;//为true时，绘制兵团后清理被击中的士兵
	public boolean isAdding=false;
	public boolean isLockedRemoveList=false;
	public Map<Integer, Tower> towers=null;//防御塔 key为战旗编号
	/**
	 * Bullets drawn each frame; destroyed ones go through bulletWaitToRemove and are removed after
	 * the loop.
	 */
	public List<Bullet> bulletList=null;//子弹攻击列表
	public List<Bullet> bulletWaitToRemove=new ArrayList<Bullet>();
	public boolean isLockedBulletToRemove=false;
	/**
	 * Holds one position per team; drawTeam removes that PointF from the team's list by equality,
	 * so the key must name a team still present in teams.
	 */
	public Map<String, PointF> removeOfSoldiersImage;//被攻击的兵团集合key为兵团名
	/**
	 * One entry per non-player soldier kind listed for the city, each starting at 0.
	 */
	public Map<Integer, Integer> npcTeamQuantity=null;
	/**
	 * 兵种属性
	 */
	public float userSoldierLife=0;
	/**
	 * Hex colour string from getFlagColor; assigned only when a round's owner matches the city's
	 * default player kind.
	 */
	public String flagColor=null;
	public float userSoldierSpeed=0;
	/**
	 * 道具属性
	 */
	public Map<String, SkillVo> skillsVo=null;
	public List<String> skillLocked=null;
	public Map<String, SpriteX> skillsSpx=null;
	/**
	 * Every named image, including the soldier frames keyed "soldier" + L or R + kind + "f" +
	 * frame index 0 to 7. onDestroy recycles all of them.
	 */
	public Map<String, Bitmap> bitmaps=null;
	/**
	 * 管理tmx地图和地块位图
	 */
	private LinkedHashMap<Integer,Tile> tmxTiles;
	/**
	 * Paired with tmxTiles and sharing its keys, which are tileset gids or round numbers; tmxTiles
	 * gives the size of a cell and this map gives its bitmap.
	 */
	private LinkedHashMap<Integer,Bitmap> tmxBitMaps;
	/**
	 * onDraw draws nothing while this is false; onDestroy clears it before recycling, so a late
	 * frame does not touch freed bitmaps.
	 */
	private boolean visibility=true;
	
	/**
	 * tmx对象偏移量
	 */
	private float flagX=0;
	/**
	 * flagX is recomputed for each round while drawing; this y offset is converted to screen units
	 * once in init and lifts the flag above the logo.
	 */
	private float flagY=-23;//y轴为负值,表示上移
	/**
	 * Recomputed per round to centre the soldier count; showSoldiersY is converted once in init.
	 */
	private float showSoldiersX=0;
	private float showSoldiersY=-7;
	private float userCrystalX=0;
	
	/**
	 * Starts as one sprite frame of 40 by 49 reference pixels and is scaled in init;
	 * cutSoldierImage still slices the raw sheets at 40 by 49.
	 */
	public int soldierWidth=40;
	public int soldierHeight=49;
	/**
	 * 引导模式
	 */
	public boolean isGuide=false;
	/**
	 * isGuideWaitting blocks taps until refreshGuide runs after the action; isFingerMoving blocks
	 * taps while the finger is gliding.
	 */
	public boolean isGuideWaitting=false;
	public boolean isFingerMoving=false;
	/**
	 * Current tutorial step, 1 to 9, with 0 meaning none; refreshGuide advances it and drawGuide
	 * and checkClickGuideAction branch on it.
	 */
	public int guide=0;
	/**
	 * Toggles between 1 and 2 to pick finger1 or finger2 every fingerDelay milliseconds.
	 */
	private int fingerFrame=1;
	private long fingerDelay=400;
	private long lastFingerRefresh=0;
	/**
	 * Last drawn finger position, which refreshFingerXY moves toward the current step's target.
	 */
	private float fingerX=0;
	private float fingerY=0;
	public boolean isBossFight=false;
	
	/**
	 * 操作项设定
	 */
	private int operate=0;//战斗操作符0--没有操作符||1--出兵||2--explode||3--lightning||4--shield||5--drive||6--restore||7--swamp
	/**
	 * Spent on skills; clickSkillLogo compares it with a fixed cost per slot, from 150 up to 300.
	 */
	public long userCrystal=0;
	public int selectSkillNumber=-1;//0-5;-1表示为选属性
	public int selectFromRound=-1;//选定出兵点
	public int selectToRound=-1;//选定目标点
	public boolean isShowMessage=false;
	public String message=null;
	public float messageX=0;
	public float messageY=0;
	public String userGold="00000";
	/**
	 * Shown on the victory panel; it stays 2 until getRewardGold replaces it on a win.
	 */
	private int rewardGold=2;
	/**
	 * 战况结果参数
	 */
	public boolean isShowResult=false;
	public boolean isUserWin=false;
	/**
	 * Both counts come from the city's roundQuantity string "user@npc", split in
	 * initBaseParameter.
	 */
	public int userRemainRounds=0;
	public int npcRemainRounds=0;

	/**
	 * 冷却时间集合
	 */
	public Map<String, CdVo> cdVos;
	/**
	 * Keys gathered while iterating cdVos and removed after the loop, because removing during the
	 * keySet loop would throw.
	 */
	public List<String> cdVosRemoveKeys;

	/**
	 * Reused by drawBitmap and refreshSkillCDTime on every call; each call overwrites both before
	 * drawing.
	 */
	private Rect srcRect = new Rect();
	private RectF destRect = new RectF();
	/**
	 * Cleared by the first doActionAfterFight call, so repeated taps on the result buttons act
	 * only once.
	 */
	public boolean isClickable = true;
	/**
	 * While true, drawCharge shows the charge panel, whose images showCharge loads.
	 */
	public boolean isCharging = false;
	
	/**
	 * Does all loading on construction, so the map, sprites and round data are ready before the
	 * first onDraw.
	 */
	public BattleView(Resources resources) {
		init(resources);
	}
	/**
	 * The progress bar receives 20 + 30 + 30 + 20 = 100 across the four stages when progressView
	 * exists. The order matters: initTmx creates the tile maps that updateRoundBitmap writes into,
	 * and initSoldierParameter creates the bitmaps map that initBaseParameter adds to.
	 */
	public void init(Resources resources){
		
		// getScaleXY adds 1 after rounding up; for example a coefficient of 1.5 turns 40 into
		// ceil(60) + 1 = 61.
		soldierWidth=getScaleXY(soldierWidth, true);
		soldierHeight=getScaleXY(soldierHeight, false);
		// The reference offsets -23 and -7 become screen offsets here, so later drawing adds them
		// to screen positions as they are.
		flagY=getStandardY(flagY);
		showSoldiersY=getStandardY(showSoldiersY);
		
		removeOfSoldiersImage = new HashMap<String, PointF>();
		//初始化地图数据
		if(WarActivity.gameActivity.progressView!=null){//0 -20
			WarActivity.gameActivity.progressView.process+=20;
		}
		initTmx(resources);
		if(WarActivity.gameActivity.progressView!=null){//20--50
			WarActivity.gameActivity.progressView.process+=30;
		}
		initSoldierParameter();
		if(WarActivity.gameActivity.progressView!=null){//50--80
			WarActivity.gameActivity.progressView.process+=30;
		}
	    //初始化所有参数
		initBaseParameter(resources);
		if(WarActivity.gameActivity.progressView!=null){//80--100
			WarActivity.gameActivity.progressView.process+=20;
		}
		WarActivity.gameActivity.battleMusicStart();
	}
	/**
	 * 初始化游戏地图数据
	 * @param resources
	 */
	public void initTmx(Resources resources){
		// Builds the map name from the stored fight position, for example country 2 and city 5
		// give "c2c5.tmx".
		tmxBitMaps=new LinkedHashMap<Integer, Bitmap>();
		UserBaseService userBaseService=new UserBaseService();
		UserBase userBase=userBaseService.queryUserBase();
		String tmxName="c"+userBase.getFightCountry()+"c"+userBase.getFightCity()+".tmx";
		// Asks the VM to collect garbage before and after the bitmap-heavy load.
		System.gc();
		try {
			// A loading exception is only printed; tmx then stays null and the tile loop below is
			// skipped.
			tmx = new TmxUtil(resources).getTmxFile(tmxName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(tmx!=null){
			tmxTiles=new LinkedHashMap<Integer, Tile>();
	        Tile tile;
	        int cols;
	        int rows;
			// Each tileset's gids start at its firstgid and rise row by row, left to right; in a
			// 4-column set with firstgid 1, the tile at row 1, column 2 gets 1 + 1*4 + 2 = 7.
			for(TileSet tileSet:tmx.getTileSets().values()){
				TmxImage image=tileSet.getImage();
				int tile_w=tileSet.getTileWidth();
				int tile_h=tileSet.getTileHeight();
				// Integer division drops any partial row or column at the image edge.
				rows = image.getHeight() / tile_h;
                cols = image.getWidth() / tile_w;
				// A single Tile carries the width and height for every gid of this set, since all
				// its tiles share one size.
				tile=new Tile();
				tile.setWidth(tile_w);
				tile.setHeight(tile_h);
				//图块初始ID取自图块集的firstgid
				int tileImageID=tileSet.getFirstgid();
				// A set whose image holds exactly one tile is stored whole under its firstgid with
				// no cropping.
				if(rows==1&&cols==1){//如果tile里面只包含一块小图片的时候
					Bitmap resourceBitMap=BitmapDecoder.getBitmapOfReduce(image.getSource(),image.getWidth(),image.getHeight(),false);
					tmxBitMaps.put(tileImageID,resourceBitMap);
					tmxTiles.put(tileImageID,tile);
					tileImageID++;
					continue;
				}
				Bitmap resourceBitMap=BitmapDecoder.getBitmapOfReduce(image.getSource(),image.getWidth(),image.getHeight(),false);
				Bitmap bitMap;
				for(int i=0;i<rows;i++){
					for(int j=0;j<cols;j++){
						int x = j* tileSet.getTileWidth();
                        int y = i* tileSet.getTileHeight();
                        // Crops the tile_w by tile_h cell at (x, y) out of the decoded sheet.
                        bitMap=BitmapDecoder.getCreateBitmap(resourceBitMap,x,y,tile_w,tile_h);
                        tmxBitMaps.put(tileImageID,bitMap);
                        tmxTiles.put(tileImageID,tile);
                        tileImageID++;
					}
				}
			}
		}
		System.gc();
	}
	/**
	 * 初始化所有兵种数据
	 */
	@SuppressLint("UseSparseArrays")
	public void initSoldierParameter(){
		bitmaps=new HashMap<String, Bitmap>();
		/**
		 * 兵群数据初始化
		 */
		teams=new HashMap<String, Team>();
		waitToAddTeams=new HashMap<String, Team>();
		waitRemoveList=new ArrayList<String>();
		npcTeamQuantity=new HashMap<Integer, Integer>();
		/**
		 * 取得本地化当前用户兵种ID
		 */
		UserBaseService userBaseService=new UserBaseService();
		UserBase userBase=userBaseService.queryUserBase();
		/**
		 * 根据用户当前攻打的国家和城市获取对应的城市信息
		 */

		CityService cityService=new CityService();
		City city=cityService.getCityAsCityNumber(String.valueOf(userBase.getFightCountry()),String.valueOf(userBase.getFightCity()));
		
		String[] soldierKinds=city.getIncludeSoldiers().split("@");
		// Replacing entry 0 loads the player's chosen soldier sheets instead of the city's default
		// kind.
		soldierKinds[0]=String.valueOf(UserData.userSoldiersNumber);
		for(int i=0;i<soldierKinds.length;i++){
			if(i>0){
				npcTeamQuantity.put(Integer.valueOf(soldierKinds[i]), 0);
			}
			// Kinds above 5 get only right-facing frames, which matches drawTeam always picking R
			// frames for them.
			if(Integer.valueOf(soldierKinds[i])<=5){
				// Each sheet is decoded at 320 by 49 so that cutSoldierImage can cut eight 40-wide
				// frames from it.
				cutSoldierImage("L"+soldierKinds[i],BitmapDecoder.getBitmapOfReduce("soldier"+soldierKinds[i]+"L.png",320,49,false));
			}
			cutSoldierImage("R"+soldierKinds[i],BitmapDecoder.getBitmapOfReduce("soldier"+soldierKinds[i]+"R.png",320,49,false));
		}
	}
	
	/**
	 * Stores frames as "soldier" + prefix + "f" + j; for "L3" that is soldierL3f0 to soldierL3f7,
	 * cut at x = 0, 40, ..., 280.
	 */
	public void cutSoldierImage(String soldierNumber,Bitmap bitmap){
		for (int j = 0; j < 8; j++) {// 切出8帧动画
			bitmaps.put("soldier"+soldierNumber+"f"+j, BitmapDecoder.getCreateBitmap(bitmap, j * 40, 0,40, 49));
		}
	}
	/**
	 * 初始化所有基本参数
	 * @param resources
	 */
	@SuppressLint("UseSparseArrays")
	public void initBaseParameter(Resources resources){
		SoldierService soldierService=new SoldierService();
		// The soldier is looked up by the player's chosen kind, not by the city's default kind.
		Soldier soldier=soldierService.getSoldierAsNumber(String.valueOf(UserData.userSoldiersNumber));
		userSoldierLife=soldier.getLife();
		userSoldierSpeed=soldier.getSpeed();
		// 初始化所有等待cd集合
		cdVos = new HashMap<String, CdVo>();
		cdVosRemoveKeys=new ArrayList<String>();
		/**
		 * 初识化用户技能
		 */
		skillsSpx=new  HashMap<String,SpriteX>();
		skillsVo=new HashMap<String, SkillVo>();
		/**
		 * 初始化锁定技能
		 */
		skillLocked = new ArrayList<String>();
		// A skill with state -1 is listed in skillLocked under "user" + number, yet still gets its
		// sprite and SkillVo below unless its attack type skips them.
		SkillService skillService=new SkillService();
		for(Skill skill:skillService.queryAllSkill()){
			// 当前技能为加锁技能时
			if(skill.getState() == -1){
				
				// 将技能的Key保存至加锁技能List中
				skillLocked.add("user"+skill.getSkillNumber());
			}
			//运用于面板技能
			if(skill.getAttackType()==4||skill.getAttackType()==5){
				// Attack types 4 and 5 get no sprite and no SkillVo here.
				continue;
			}
			String spxPath="skill/spx/skill"+skill.getSkillNumber()+".sprite";
			// Attack type 3 uses a level-specific sprite file, for example skill number 4 at level
			// 2 gives "skill4l2.sprite".
			if(skill.getAttackType()==3){
				spxPath="skill/spx/skill"+skill.getSkillNumber()+"l"+skill.getSkillLevel()+".sprite";
			}
			SpriteX spriteX=new SpriteX(spxPath,"skill/image/skill"+skill.getSkillNumber()+".png", resources);
			// The sprite stays idle until something sets isPlay, so drawSkill draws nothing for it
			// at first.
			spriteX.isPlay=false;
			skillsSpx.put("user"+skill.getSkillNumber().toString(),spriteX);
			SkillVo skillVo=new SkillVo();
			skillVo.setBelongToNumber(UserData.userSoldiersNumber);
			skillVo.setSkill(skill);
			skillsVo.put("user"+skill.getSkillNumber().toString(), skillVo);
			
		}
		
		UserBaseService userBaseService=new UserBaseService();
		UserBase userBase=userBaseService.queryUserBase();
		/**
		 * 根据用户当前攻打的国家和城市获取对应的城市信息
		 */
		CityService cityService=new CityService();
		City city=cityService.getCityAsCityNumber(String.valueOf(userBase.getFightCountry()),String.valueOf(userBase.getFightCity()));
		
		// For example "3@4" gives userRemainRounds 3 and npcRemainRounds 4.
		String round_quantity=city.getRoundQuantity().toString();
		userRemainRounds=Integer.valueOf(round_quantity.split("@")[0]);
		npcRemainRounds=Integer.valueOf(round_quantity.split("@")[1]);
		userGold=String.valueOf(userBase.getUserGold());
		// Rounds owned by this configured kind are rewritten below as belonging to the player's
		// chosen kind.
		String userDefaultSolderNumber=city.getIncludeSoldiers().split("@")[0];
		
		mainCityKey=new HashMap<Integer, Integer>();
		cityRounds=new HashMap<Integer, CityRoundVo>();
		bossAttackRound=new HashMap<Integer, Integer>();
		bossRounds=new ArrayList<Integer>();
		remainBossRounds=new ArrayList<String>();
		towers=new HashMap<Integer, Tower>();
		bulletList=new ArrayList<Bullet>();
		bitmaps.put("mapbg", BitmapDecoder.getBitmapOfReduce("country"+userBase.getFightCountry()+"bg.png",800,480,false));//加载背景
		CityRoundService cityRoundService=new CityRoundService();
		// Each round is rewritten for the player if needed, given a logo tile, given a screen
		// touch rectangle, and turned into a Tower when it is of type 3.
		for(CityRound cityRound:cityRoundService.queryRoundAsMapID(userBase.getFightCountry(),userBase.getFightCity())){
			
			// 如果使用兵的Number对应自身兵Number的Round,则更换当前兵Number为配置文件兵Number
			if(cityRound.getBelongToNumber().toString().equals(userDefaultSolderNumber)){
				// The owner, walk speed, life, flag image and count colour are switched to the
				// player's kind so that ownership checks elsewhere compare against
				// UserData.userSoldiersNumber.
				flagColor=getFlagColor(UserData.userSoldiersNumber);
				cityRound.setBelongToNumber(UserData.userSoldiersNumber);
				cityRound.setSoldierWalkSpeed(userSoldierSpeed);
				cityRound.setSoldierLife(userSoldierLife);
				cityRound.setFlagName("flag"+UserData.userSoldiersNumber);
				cityRound.setMsgColor(flagColor);
			}
			// A rank above 0 marks the owner's main city.
			if(cityRound.getRoundRank()>0){
				mainCityKey.put(cityRound.getBelongToNumber(), cityRound.getRoundNumber());
			}
			// Must run before the touch rectangle is built, because for player-owned rounds it
			// overwrites visualX/Y/Width/Height from VisualAreaService.
			updateRoundBitmap(cityRound);
			CityRoundVo cityRoundVo=new CityRoundVo();
			cityRoundVo.setCityRound(cityRound);
			// The touch rectangle is the round origin plus its visual offset, converted to screen
			// units, with the visual size scaled by getScaleXY, which adds 1 pixel on each axis.
			float x=cityRound.getRoundX()+cityRound.getVisualX();
			float y=cityRound.getRoundY()+cityRound.getVisualY();
			x=getStandardX(x);
			y=getStandardY(y);
			float w=cityRound.getVisualWidth();
			float h=cityRound.getVisualHeight();
			w=getScaleXY(w, true);
			h=getScaleXY(h, false);
			cityRoundVo.setRoundsRange(new RectF(x, y, x+w, y+h));
			// Type-3 rounds become towers that start with owner 0, centred on the touch rectangle.
			if(cityRound.getRoundType()==3){
				Tower tower=new Tower();
				tower.setTowerNumber(cityRound.getRoundNumber());
				tower.setTowerNumber(cityRound.getRoundNumber());
				tower.setBelongToNumber(0);
				tower.setCenterX(x+w/2);
				tower.setCenterY(y+h/2);
				// Harm, speed and range come from the round's soldier limit.
				tower=getTowerMessage(tower,cityRound.getSoldierLimit());
				towers.put(cityRound.getRoundNumber(), tower);
			}
			cityRounds.put(cityRound.getRoundNumber(),cityRoundVo);
		}

		bitmaps.put("gold_logo", BitmapDecoder.getBitmapOfReduce("gold.png", 34, 30, false));
		bitmaps.put("gold_result", BitmapDecoder.getBitmapOfReduce("gold_result.png", 68, 60, false));
		bitmaps.put("cdCover", BitmapDecoder.getBitmapOfReduce("battle_cd_cover.png",58,57,false));
		bitmaps.put("battle_crystal", BitmapDecoder.getBitmapOfReduce("battle_crystal.png",75,73,false));
		bitmaps.put("battle_crystal_show_bg", BitmapDecoder.getBitmapOfReduce("battle_crystal_show_bg.png",135,38,false));
		bitmaps.put("battle_skill_logo1", BitmapDecoder.getBitmapOfReduce("battle_skill_logo1.png",58,57,false));//加载技能栏图标
		bitmaps.put("battle_skill_logo2", BitmapDecoder.getBitmapOfReduce("battle_skill_logo2.png",58,57,false));
		bitmaps.put("battle_skill_logo3", BitmapDecoder.getBitmapOfReduce("battle_skill_logo3.png",58,57,false));
		bitmaps.put("battle_skill_logo4", BitmapDecoder.getBitmapOfReduce("battle_skill_logo4.png",58,57,false));
		bitmaps.put("battle_skill_logo5", BitmapDecoder.getBitmapOfReduce("battle_skill_logo5.png",58,57,false));
		bitmaps.put("battle_skill_logo6", BitmapDecoder.getBitmapOfReduce("battle_skill_logo6.png",58,57,false));
		bitmaps.put("menu_bg", BitmapDecoder.getBitmapOfReduce("menu_bg.png",58,57,false));
		bitmaps.put("menu_selected", BitmapDecoder.getBitmapOfReduce("menu_selected.png", 58, 57,false));
		bitmaps.put("flag0", BitmapDecoder.getBitmapOfReduce("flag0.png", 54, 24,false));
		bitmaps.put("flag1", BitmapDecoder.getBitmapOfReduce("flag1.png", 54, 24,false));
		bitmaps.put("flag2", BitmapDecoder.getBitmapOfReduce("flag2.png", 54, 24,false));
		bitmaps.put("flag3", BitmapDecoder.getBitmapOfReduce("flag3.png", 54, 24,false));
		bitmaps.put("flag4", BitmapDecoder.getBitmapOfReduce("flag4.png", 54, 24,false));
		bitmaps.put("flag5", BitmapDecoder.getBitmapOfReduce("flag5.png", 54, 24,false));
		bitmaps.put("fight_blue_circle",BitmapDecoder.getBitmapOfReduce("fight_blue_circle.png",87,61,false));
		bitmaps.put("fight_red_circle",BitmapDecoder.getBitmapOfReduce("fight_red_circle.png",87,61,false));
		bitmaps.put("fight_hint",BitmapDecoder.getBitmapOfReduce("prompt_bg.png",307,38,false));
		bitmaps.put("battle_next",BitmapDecoder.getBitmapOfReduce("battle_next.png",73,26,false));
		bitmaps.put("battle_retry",BitmapDecoder.getBitmapOfReduce("battle_retry.png",60,26,false));
		bitmaps.put("battle_return",BitmapDecoder.getBitmapOfReduce("battle_return.png",60,26,false));
		bitmaps.put("buttonbg",BitmapDecoder.getBitmapOfReduce("button2.png",160,47,false));
		bitmaps.put("finger1",BitmapDecoder.getBitmapOfReduce("finger1.png",52,57,false));
		bitmaps.put("finger2",BitmapDecoder.getBitmapOfReduce("finger2.png",52,57,false));
		bitmaps.put("bullet",BitmapDecoder.getBitmapOfReduce("bullet.png",14,14,false));
	}
	/**
	 * 更新战旗图片
	 */
	public void updateRoundBitmap(CityRound cityRound){
		// Builds the logo name "t{type}s{owner}c{limit}.png", for example type 2, owner 1, limit
		// 15 gives "t2s1c15.png", and stores its tile and bitmap under the round number so the map
		// layer cell with that number draws it. Type-4 rounds always use c0 and are recorded as
		// boss rounds.
		Tile tile=new Tile();
		tile.setWidth(cityRound.getRoundLogoWidth());
		tile.setHeight(cityRound.getRoundLogoHeight());
		String logo="t"+cityRound.getRoundType()+"s"+cityRound.getBelongToNumber()+"c"+cityRound.getSoldierLimit()+".png";
		if(cityRound.getRoundType()==4){
			logo="t"+cityRound.getRoundType()+"s"+cityRound.getBelongToNumber()+"c0.png";
			bossRounds.add(cityRound.getRoundNumber());
			remainBossRounds.add(cityRound.getRoundNumber().toString());
			
		}else{
			// Owner 0 leaves the round out of bossAttackRound here.
			if(cityRound.getBelongToNumber()>0){
				bossAttackRound.put(cityRound.getRoundNumber(), 1);
			}
		}
		// The tile size comes from the round's configured logo size, and drawByTmx uses it to
		// bottom-align the logo.
		tmxTiles.put(cityRound.getRoundNumber(),tile);
		tmxBitMaps.put(cityRound.getRoundNumber(),BitmapDecoder.getBitmapOfReduce(logo,tile.getWidth(),tile.getHeight(),false));
		//存储切割信息
		if(cityRound.getBelongToNumber().intValue()==UserData.userSoldiersNumber){
			// The visual-area key is the logo name without its 4-character ".png" suffix, for
			// example "t2s1c15"; only player-owned rounds load it here.
			String visualAreaKey=logo.substring(0, logo.length()-4);
			VisualAreaService visualAreaService=new VisualAreaService();
			VisualArea visualArea=visualAreaService.getVisualAreaAsAreaKey(visualAreaKey);
			cityRound.setVisualX(visualArea.getVisualX());
			cityRound.setVisualY(visualArea.getVisualY());
			cityRound.setVisualWidth(visualArea.getVisualWidth());
			cityRound.setVisualHeight(visualArea.getVisualHeight());
		}
	}
	/**
	 * 根据兵种Number获取flagColor
	 */
	public String getFlagColor(int userSoldiersNumber){
		// Kinds 1, 2 and 5 get black count text and every other kind gets white; drawByTmx parses
		// the result with Color.parseColor.
		String result="";
		switch (userSoldiersNumber) {
		case 1:
			result="#000000";
			break;

		case 2:
			result="#000000";
			break;
		case 5:
			result="#000000";
			break;
		default:
			result="#ffffff";
			break;
		}
		return result;
	}
	
	/**
	 * 根据战旗士兵上限 装载塔数据
	 * @param tower
	 * @param soliderLimit
	 */
	public Tower getTowerMessage(Tower tower,int soliderLimit){
		// Soldier limits 10, 15 and 20 give harm 4, 5 and 6, bullet speed from reference 7, 11 and
		// 14, and a range box of half-size 90x75, 100x85 or 110x95 around the centre. Any other
		// limit leaves harm and speed unset and the range an empty rectangle at (0,0). Every tower
		// gets a 2000 ms cooldown.
		RectF towerRange=new RectF();
		float left=0;
		float top=0;
		float right=0;
		float bottom=0;
		int initHarm = 4;
		switch (soliderLimit) {
		case 10:
			tower.setHarm(initHarm);
			tower.setSpeed(getStandardX(7));
			left=tower.getCenterX()-getScaleXY(90, true);
			right=tower.getCenterX()+getScaleXY(90, true);
			top=tower.getCenterY()-getScaleXY(75, false);
			bottom=tower.getCenterY()+getScaleXY(75, false);
			break;
		case 15:
			// 4 * 1.25 gives 5 and 4 * 1.5 below gives 6.
			tower.setHarm(initHarm*1.25f);
			tower.setSpeed(getStandardX(11));
			left=tower.getCenterX()-getScaleXY(100, true);
			right=tower.getCenterX()+getScaleXY(100, true);
			top=tower.getCenterY()-getScaleXY(85, false);
			bottom=tower.getCenterY()+getScaleXY(85, false);
			break;
		case 20:
			tower.setHarm(initHarm*1.5f);
			tower.setSpeed(getStandardX(14));
			left=tower.getCenterX()-getScaleXY(110, true);
			right=tower.getCenterX()+getScaleXY(110, true);
			top=tower.getCenterY()-getScaleXY(95, false);
			bottom=tower.getCenterY()+getScaleXY(95, false);
			break;
		default:
			break;
		}
		towerRange.set(left, top, right, bottom);
		tower.setTowerRange(towerRange);
		tower.setCdTime(2000L);
		return tower;
	}
	/**
	 * 战旗攻击后更行战旗信息
	 */
	public void updateRound(Team team,Integer toRoundNumber,String roundLogo,int remainSoldiers){
		// Called after a team takes round toRoundNumber; it repaints the flag, copies the team's
		// colour, life and speed, clamps the garrison, and moves any tower to the new owner.
		// Soldier kinds above 5 are stored as owner 0, and the round is marked closed to the boss.
		int soldierNumber=team.getSoldierNumber();
		if(soldierNumber>5){
			soldierNumber=0;
			bossAttackRound.put(toRoundNumber,0);
		}else{
			bossAttackRound.put(toRoundNumber,1);
		}
		// Stored relative to FinalValue.initSpeed; for example a team speed of 6 with initSpeed 3
		// stores 2.0.
		float speed=team.getSpeed()/FinalValue.initSpeed;//中性单位，即战旗和兵团初始配置参数
		//检查攻取目标阵地为何属性，如果不为中性，更换属性后，将会把原有效果删除
		if(cityRounds.get(toRoundNumber).getCityRound().getRoundState()>0){
			// A captured round loses any active state, such as a shield.
			cityRounds.get(toRoundNumber).getCityRound().setRoundState(0);
		}
		// Reuses the round's existing tile size; roundLogo must end in a 4-character extension
		// because the key below strips it.
		tmxBitMaps.put(toRoundNumber,BitmapDecoder.getBitmapOfReduce(roundLogo,tmxTiles.get(toRoundNumber).getWidth(),tmxTiles.get(toRoundNumber).getHeight(),false));
		//存储战旗图切割信息
		String visualAreaKey=roundLogo.substring(0, roundLogo.length()-4);
		VisualAreaService visualAreaService=new VisualAreaService();
		VisualArea visualArea=visualAreaService.getVisualAreaAsAreaKey(visualAreaKey);
		cityRounds.get(toRoundNumber).getCityRound().setVisualX(visualArea.getVisualX());
		cityRounds.get(toRoundNumber).getCityRound().setVisualY(visualArea.getVisualY());
		cityRounds.get(toRoundNumber).getCityRound().setVisualWidth(visualArea.getVisualWidth());
		cityRounds.get(toRoundNumber).getCityRound().setVisualHeight(visualArea.getVisualHeight());
		cityRounds.get(toRoundNumber).getCityRound().setFlagName("flag"+soldierNumber);
		cityRounds.get(toRoundNumber).getCityRound().setMsgColor(team.getFlagColor());
		cityRounds.get(toRoundNumber).getCityRound().setFightTeamQuantity(team.getFightTeamQuantity());
		// The garrison is clamped to 0 to soldierLimit; with a limit of 10, a remainder of 14
		// stores 10 and a remainder of -3 stores 0.
		if(remainSoldiers<0){
			remainSoldiers=0;
		}
		if(remainSoldiers<=cityRounds.get(toRoundNumber).getCityRound().getSoldierLimit()){
			cityRounds.get(toRoundNumber).getCityRound().setCurrentQuantity(remainSoldiers);
		}else{
			cityRounds.get(toRoundNumber).getCityRound().setCurrentQuantity(cityRounds.get(toRoundNumber).getCityRound().getSoldierLimit());
		}
		cityRounds.get(toRoundNumber).getCityRound().setBelongToNumber(soldierNumber);
		cityRounds.get(toRoundNumber).getCityRound().setSoldierLife(team.getSoldiersLife());
		cityRounds.get(toRoundNumber).getCityRound().setSoldierWalkSpeed(speed);
		// Tower ownership follows the round, so the tower's owner changes with it.
		if(towers.containsKey(toRoundNumber)){
			towers.get(toRoundNumber).setBelongToNumber(soldierNumber);
		}
		// Lets a guided capture advance the tutorial to its next step.
		refreshGuide();
	}
	/**********************************************************************************************************************************************/
	/**
	 * 绘制游戏画面
	 * @param canvas
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		// Call order is draw order: map, teams, bullets, HUD, message, skills or result, cooldown
		// covers, guide finger, then charge panel on top.
		if(visibility){
			// 绘制地图
			drawByTmx(canvas, paint);
			// 所有兵
			drawTeam(canvas, paint);
			drawBullet(canvas, paint);
			// 绘制货币显示和技能菜单栏
			drawBasicMessage(canvas, paint);
			drawMessage(canvas, paint);
			// 技能效果、战况结果
			drawSkill(canvas, paint);
			
			// A null key makes refreshSkillCDTime draw and expire every cooldown cover.
			refreshSkillCDTime(canvas, paint, null);
			
			drawGuide(canvas, paint);
			
			drawCharge(canvas, paint);
			// Hit soldiers were already removed inside drawTeam, so the request is cleared for the
			// next frame.
			isRemovingSoldierImage=false;
		}
		
	}

	/**
	 * Draws the background, then every layer cell of a fixed 15 by 25 grid; round cells (id 1000
	 * or more) also get a flag and a soldier count.
	 */
	public void drawByTmx(Canvas canvas, Paint paint) {
		drawBitmap(canvas,bitmaps.get("mapbg"), 0, 0, paint);
		for(TmxLayer tmxLayer:tmx.getLayers().values()){
			// The user3 skill sprite and the selection circles are drawn before layer2's tiles, so
			// those tiles cover them.
			if(tmxLayer.getName().equals("layer2")){
				if(skillsSpx.get("user3")!=null&&skillsSpx.get("user3").isPlay){
					// The J2ME-style Graphics wraps this canvas with the screen size and scale
					// coefficients that the sprite library uses.
					Graphics g=new Graphics(canvas,0,0,UserData.screenWidth,UserData.screenHeight,UserData.x_Coefficient,UserData.y_Coefficient);
					skillsSpx.get("user3").startPlay(g,skillsVo.get("user3").getPlayTimes());
				}
				drawSelectedEffect(canvas, paint);
			}
			// The grid size is fixed here rather than read from the layer.
			for(int i=0;i<15;i++){
				for(int j=0;j<25;j++){
					if(tmxLayer.getTiles()[i][j]>TILE_NULL){
						Tile tile=tmxTiles.get(tmxLayer.getTiles()[i][j]);
						//这里需要重新调整下位置----下标为X 行+1表示Y ；  Y是最后显示的位置-图块的高度；
						float x = getStandardX(tmx.getTileWidth()*j);
						// Tiles are bottom-aligned to their row; with a map tile height of 32, row
						// 2 and an 80-tall logo, y = 32*3 - 80 = 16 in reference units, so tall
						// tiles reach upward.
						float y = getStandardY(tmx.getTileHeight()*(i+1)-tile.getHeight());
						if(tmxBitMaps.get(tmxLayer.getTiles()[i][j])==null){
							System.out.println(tmxLayer.getTiles()[i][j]+" is null");
						}else{
							drawBitmap(canvas, tmxBitMaps.get(tmxLayer.getTiles()[i][j]), x, y, paint);
							// Ids of 1000 or more are round numbers, so cityRounds must hold every
							// such id that appears in the layers.
							if(tmxLayer.getTiles()[i][j]>=1000){
								CityRound cityRound=cityRounds.get(tmxLayer.getTiles()[i][j]).getCityRound();
								//计算兵团数量为一位数、二位数还是三位数，来决定居中位置
								showSoldiersX=(cityRound.getRoundLogoWidth()-(7.5f*cityRound.getCurrentQuantity().toString().length()))/2;
								// Centring assumes 7.5 units per digit; a logo 60 wide with count
								// 12 gives (60 - 15) / 2 = 22.5. abs keeps the offset positive
								// when the text is wider than the logo.
								showSoldiersX=getStandardX(Math.abs(showSoldiersX));
								//绘制战旗旗帜
								flagX=(cityRound.getRoundLogoWidth()-54)/2;
								// The flag bitmap is 54 wide, so a logo 60 wide centres it at 3.
								flagX=getStandardX(Math.abs(flagX));							
								drawBitmap(canvas, bitmaps.get(cityRound.getFlagName()),x+flagX,y+flagY,paint);
								
								//绘制兵团数量
								canvas.save();
								paint.setTypeface(Typeface.DEFAULT_BOLD);
								paint.setFakeBoldText(true);
								paint.setTextSize(getStandardX(15));
								// msgColor must be a colour string that parseColor accepts, such
								// as the hex values from getFlagColor.
								paint.setColor(Color.parseColor(cityRound.getMsgColor()));
								canvas.drawText(cityRound.getCurrentQuantity().toString(), showSoldiersX+x, showSoldiersY+y, paint);
								canvas.restore();

							}							
						}
					}
				}
			}
		}
	}
	
	//绘制选定目标的特效
	public void drawSelectedEffect(Canvas canvas, Paint paint){
		// Draws a blue circle under the source round and a red one under the target, each aligned
		// to the bottom edge of its logo.
		float x,y;
		if(selectFromRound>0){
			if(tmxBitMaps.get(selectFromRound)==null||cityRounds.get(selectFromRound)==null){
				return;
			}
			int effectMapH=getScaleXY(bitmaps.get("fight_blue_circle").getHeight(), false);
			int roundLogoH=getScaleXY(tmxBitMaps.get(selectFromRound).getHeight(), false);
			x=getStandardX(cityRounds.get(selectFromRound).getCityRound().getRoundX());
			y=getStandardY(cityRounds.get(selectFromRound).getCityRound().getRoundY());
			// Moves the circle down so its bottom meets the logo bottom; a 61-high circle under a
			// 90-high logo moves down by 29.
			y+=roundLogoH-effectMapH;
			drawBitmap(canvas, bitmaps.get("fight_blue_circle"), x, y, paint);
		}
		if(selectToRound>0){
			if(tmxBitMaps.get(selectToRound)==null||cityRounds.get(selectToRound)==null){
				return;
			}
			int effectMapH=getScaleXY(bitmaps.get("fight_red_circle").getHeight(), false);
			int roundLogoH=getScaleXY(tmxBitMaps.get(selectToRound).getHeight(), false);
			x=getStandardX(cityRounds.get(selectToRound).getCityRound().getRoundX());
			y=getStandardY(cityRounds.get(selectToRound).getCityRound().getRoundY());
			y+=roundLogoH-effectMapH;
			drawBitmap(canvas, bitmaps.get("fight_red_circle"), x, y, paint);
		}
	}
	
	
	/**
	 * Draws each team's soldiers with the team's shared frame, then applies the staged changes in
	 * order: hit soldiers, then dead teams, then new teams. All of these happen after the values()
	 * loop, because changing teams inside it would throw.
	 */
	public void drawTeam(Canvas canvas, Paint paint){
		try{
			for(Team team:teams.values()){			
				if(team.isWaitRemoving()){//如果兵团已经死亡，把名称放在死亡队列等待删除
					// A dead team is queued once and skipped, so it is no longer drawn before
					// removal.
					if(!waitRemoveList.contains(team.getTeamNumber())){
						waitRemoveList.add(team.getTeamNumber());
					}
					continue;
				}
				int frame=team.getTeamsFrame();
				for(PointF point:team.getSoldiersPosition()){
					float x,y;
					// When both effect flags are set, positions are absolute; otherwise they are
					// offsets from the team's draw origin.
					if(team.isEffectState()&&team.isSynchroPoint()){
						x=point.x;
						y=point.y;
					}else{
						x=team.getDrawX()+point.x;
						y=team.getDrawY()+point.y;
					}
					// Directions 3, 7 and 8 use the left-facing frames, but only for kinds that
					// have them (5 or below).
					if(team.getSoldierNumber()<=5&&(team.getWalkDirection()==3||team.getWalkDirection()==8||team.getWalkDirection()==7)){
						drawBitmap(canvas, bitmaps.get("soldier"+"L"+team.getSoldierNumber()+"f"+frame), x, y, paint);
					}else{
						drawBitmap(canvas, bitmaps.get("soldier"+"R"+team.getSoldierNumber()+"f"+frame), x, y, paint);
					}
				}
				// The frame advances once per team per draw and wraps after 7, for example 7 goes
				// to 0.
				frame=(frame+1)>7?0:(frame+1);
				team.setTeamsFrame(frame);
			}
			if(isRemovingSoldierImage){//清理被击中的兵团
				for(String key:removeOfSoldiersImage.keySet()){
					teams.get(key).getSoldiersPosition().remove(removeOfSoldiersImage.get(key));
				}
			}
			// While another thread holds the lock, the queue is kept and retried on a later frame.
			if(waitRemoveList.size()>0&&!isLockedRemoveList){//清理死亡兵团
				for(String teamName:waitRemoveList){
					teams.remove(teamName);
				}
				if(!isLockedRemoveList){
					waitRemoveList.clear();
				}
			}		
			// Staged teams join only when isAdding is set, and the flag is always cleared
			// afterwards.
			if(isAdding){
				if(waitToAddTeams.size()>0){
					teams.putAll(waitToAddTeams);
					waitToAddTeams.clear();
				}
				isAdding=false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 绘制子弹
	 */
	public void drawBullet(Canvas canvas, Paint paint){
		// Destroyed bullets are queued once and skipped; removal waits until after the loop and is
		// skipped while isLockedBulletToRemove is set.
		for(Bullet bullet:bulletList){
			if(bullet.isDestroy()){
				if(!bulletWaitToRemove.contains(bullet)){
					bulletWaitToRemove.add(bullet);
				}
				continue;
			}
			drawBitmap(canvas, bitmaps.get("bullet"),bullet.getDrawX(), bullet.getDrawY(),paint);
		}
		if(bulletWaitToRemove.size()>0&&!isLockedBulletToRemove){
			bulletList.removeAll(bulletWaitToRemove);
			if(!isLockedBulletToRemove){
				bulletWaitToRemove.clear();
			}
		}
	}
	
	/**
	 * 绘制技能
	 * @param canvas
	 * @param paint
	 */
	public void drawSkill(Canvas canvas,Paint paint){
		// While the result screen shows, only the result is drawn and skill sprites are skipped.
		Graphics g=new Graphics(canvas,0,0,UserData.screenWidth,UserData.screenHeight,UserData.x_Coefficient,UserData.y_Coefficient);
		if(drawBattleResult(canvas,paint,g)){
			return;
		}
		// Keys to drop are joined with "@" behind a "-1" placeholder, so split always yields at
		// least one key.
		StringBuffer waitRemoveKey=new StringBuffer("-1");
		for(String key:skillsSpx.keySet()){
			SpriteX sprite=skillsSpx.get(key);
			if(sprite!=null){
				if(!key.equals("user3")){//user3在drawByTmx中绘制
					// A sprite without a SkillVo ends the whole pass for this frame.
					if(skillsVo.get(key)==null){
						return;
					}
					sprite.startPlay(g,skillsVo.get(key).getPlayTimes());
				}
				// Runs for user3 too, even though its sprite is drawn in drawByTmx.
				checkOnceSkillToEffect(skillsVo.get(key));
				if(!sprite.isPlay){
					refreshSkillCDTime(canvas, paint, "user"+skillsVo.get(key).getSkill().getSkillNumber());
					// A finished type-4 skill clears its target round's state and is queued for
					// removal from both skill maps after the loop.
					if(skillsVo.get(key).getSkill().getAttackType()==4){//技能结束后重置目标战旗状态并移除该技能
						cityRounds.get(skillsVo.get(key).getAttackToRound()).getCityRound().setRoundState(0);
						waitRemoveKey.append("@"+key);
					}					
				}
			}
		}
		for(String key:waitRemoveKey.toString().split("@")){
			skillsVo.remove(key);
			skillsSpx.remove(key);
		}
	}
	
	/**
	 * 绘制货币显示和操作栏
	 */
	public void drawBasicMessage(Canvas canvas, Paint paint){
		/**
		 * 绘制用户货币数量
		 */
		//绘制货币logo
		drawBitmap(canvas, bitmaps.get("gold_logo"), getStandardX(10), getStandardY(14), paint);
		//绘制货币数量
		canvas.save();
		paint.setTextSize(getStandardX(20));
		paint.setColor(Color.WHITE);
		canvas.drawText(userGold, getStandardX(50), getStandardY(37), paint);
		canvas.restore();
		
		/**
		 * 绘制操作菜单面板
		 */
		/**
		 * 操作栏中的6个btn坐标
		 * (738f,4f) (738f,4+63f) (738f,4+2*63f) (738f,4+3*63f) (738f,4+4*63f)  (738f,4+5*63f)
		 * 结束范围
		 * (798f,57+4f) (798f,57+4+63f) (798f,57+4+2*63f) (798f,57+4+3*63f) (798f,57+4+4*63f) (798f,57+4+5*63f)
		 */
		int initY=4;
		// Six skill buttons at reference x 739, one every 63 units from y 4; slot 2 sits at y 130,
		// and the selected slot gets the highlight background.
		for(int i=0;i<6;i++){
			if(selectSkillNumber==i){
				drawBitmap(canvas, bitmaps.get("menu_selected"), getStandardX(739), getStandardY(i*63+initY), paint);
			}else{
				drawBitmap(canvas, bitmaps.get("menu_bg"), getStandardX(739), getStandardY(i*63+initY), paint);
			}
			drawBitmap(canvas, bitmaps.get("battle_skill_logo"+(i+1)), getStandardX(739), getStandardY(i*63+initY), paint);
		}
		//绘制水晶背景条
		drawBitmap(canvas, bitmaps.get("battle_crystal_show_bg"), getStandardX(633), getStandardY(431), paint);
		//绘制水晶
		drawBitmap(canvas, bitmaps.get("battle_crystal"), getStandardX(722), getStandardY(396), paint);
		//绘制用户水晶数量
		canvas.save();
		paint.setColor(Color.WHITE);
		paint.setTextSize(getStandardY(14));
		//设置用户水晶居中
		userCrystalX=(70-7f*String.valueOf(userCrystal).length())/2;
		userCrystalX=getStandardX(userCrystalX);
		canvas.drawText(String.valueOf(userCrystal), getStandardX(652)+userCrystalX, getStandardY(454), paint);
		canvas.restore();
	}	
	/**
	 * The text width is estimated at 8 units per character to centre the message over the hint
	 * background.
	 */
	public void drawMessage(Canvas canvas, Paint paint){
		if(isShowMessage){
			//绘制背景
			float bw=getScaleXY(bitmaps.get("fight_hint").getWidth(), true);
			float bh=getScaleXY(bitmaps.get("fight_hint").getHeight(), false);
			float lw=message.length()*getStandardY(8);
			float fx=messageX+(bw-lw)/2;
			float fy=messageY+getStandardY(13)+(bh-getStandardY(16))/2;
			drawBitmap(canvas, bitmaps.get("fight_hint"), messageX, messageY, paint);
			canvas.save();
			paint.setTextSize(getStandardY(16));
			canvas.drawText(message, fx, fy, paint);
			canvas.restore();
		}
	}
	/**
	 * Every message is placed at reference (246, 70) and stays visible until dissmissMessage or
	 * reSetGameState hides it.
	 */
	public void showMessage(String message){
		this.message=message;
		this.messageX=getStandardX(246);
		this.messageY=getStandardY(70);
		this.isShowMessage=true;
	}
	public void dissmissMessage(){
		isShowMessage=false;
	}
	//引导标指
	public void drawGuide(Canvas canvas, Paint paint){
		// Alternates the finger image every 400 ms and glides it toward the current step's target.
		// Step 1 places it at the target at once, and later steps move from the last position. It
		// keeps moving while waiting but is not drawn.
		if(isGuide&&guide!=0){
			if(System.currentTimeMillis()-lastFingerRefresh>=fingerDelay){
				lastFingerRefresh=System.currentTimeMillis();
				if(fingerFrame==1){
					fingerFrame=2;
				}else{
					fingerFrame=1;
				}
			}
			//不同的新手阶段对应的指引位置
			float x=100,y=100;
			switch (guide) {
			case 1:
				x=getStandardX(619);
				y=getStandardY(346);
				fingerX=x;
				fingerY=y;
				break;
			case 2:
				x=getStandardX(390);
				y=getStandardY(379);
				break;
			case 3:
				x=getStandardX(619);
				y=getStandardY(346);
				break;
			case 4:
				x=getStandardX(556);
				y=getStandardY(185);
				break;
			case 5:
				x=getStandardX(760);
				y=getStandardY(434);
				break;
			case 6:
				x=getStandardX(769);
				y=getStandardY(35);
				break;	
			case 7:
				x=getStandardX(390);
				y=getStandardY(379);
				break;
			case 8:
				x=getStandardX(619);
				y=getStandardY(346);
				break;
			case 9:
				x=getStandardX(141);
				y=getStandardY(150);
				break;
			default:
				break;
			}
			float []postion=refreshFingerXY(fingerX, fingerY, x, y);
			if(!isGuideWaitting){
				drawBitmap(canvas,bitmaps.get("finger"+fingerFrame),postion[0],postion[1], paint);
			}		
		}
	}
/*********************************************触屏事件*************************************************************************/
	/**
	 * 点击出击点或者是要攻击目标
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event) {			
		// Uses raw screen coordinates; press highlights a target round, and release performs the
		// action and clears that highlight.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setSelectedRound(event.getRawX(), event.getRawY());
				break;
				
			case MotionEvent.ACTION_UP:
				doClickAction(event.getRawX(), event.getRawY());	
				selectToRound=-1;
				break;
			default:
				break;
		}
	}
	/**
	 * 限定数据区域内选项
	 * @param x
	 * @param y
	 */
	public void setSelectedRound(float x,float y){		
		// Runs only when a source round is chosen or a skill other than slot 2 is armed, and only
		// left of the skill bar. The first round hit that is not the source becomes the target, in
		// HashMap order when rectangles overlap.
		if(selectFromRound>0||(selectSkillNumber>-1&&selectSkillNumber!=2)){
			if(x<getStandardX(738)){	
				for(CityRoundVo cityRoundVo:cityRounds.values()){
					if(cityRoundVo.getRoundsRange().contains(x, y)){
						if(cityRoundVo.getCityRound().getRoundNumber()!=selectFromRound){
							selectToRound=cityRoundVo.getCityRound().getRoundNumber();
						}
						break;
					}
				}
			}
		}
	}
	/**
	 * The result buttons are checked first, then the guide gate, then, only while battleLogic is
	 * neither sleeping nor paused, rounds, the skill bar and open ground.
	 */
	public void doClickAction(float x,float y){
		if(isShowResult){
			// These boxes match the 160 by 47 button images drawn at (225, 319) and (414, 319),
			// for example 225 + 160 = 385.
			if(x>=getStandardX(225)&&x<=getStandardX(385)&&y>=getStandardY(319)&&y<=getStandardY(366)){
				doActionAfterFight("return");
				return;
			}
			else if(x>=getStandardX(414)&&x<=getStandardX(574)&&y>=getStandardY(319)&&y<=getStandardY(366)){
				if(isUserWin){
					doActionAfterFight("next");
				}else{
					doActionAfterFight("retry");
				}
				return;
			}
		}
		if(isGuide){
			// During the guide, taps are ignored while the finger moves or waits, and a tap
			// outside the guided spot only shows a hint.
			if(isFingerMoving||isGuideWaitting){				
				return;
			}else{
				if(checkClickGuideAction(x, y)){
					isGuideWaitting=true;
					dissmissMessage();
				}else{
					showMessage("Please operate according to guidance");
					return;
				}
			}
		}
		if(!WarActivity.gameActivity.uiView.gameFrame.battleLogic.isSleeping&&!WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause){
			if(x<getStandardX(738)){
				for(CityRoundVo cityRoundVo:cityRounds.values()){
					if(cityRoundVo.getRoundsRange().contains(x, y)){
						// With an armed operation the tapped round becomes its target. Otherwise a
						// player round with more than 2 soldiers becomes the source, with operate
						// 1. Any other round tap does nothing.
						if(operate!=0){
							checkAndDoSelectedAim(cityRoundVo.getCityRound(), x, y);
							return;
						}else{
							if(cityRoundVo.getCityRound().getBelongToNumber()==UserData.userSoldiersNumber&&cityRoundVo.getCityRound().getCurrentQuantity()>2){
								selectFromRound=cityRoundVo.getCityRound().getRoundNumber();	
								operate=1;
								refreshGuide();
							}
						}
						return;
					}
				}
			}
			//选中查询可触发效果范围
			if(x>=getStandardX(738)&&x<=getStandardX(798)&&clickSkillLogo(x, y)){
				// 点中技能栏，已在clickSkillLogo中处理
			}else{
				// Explode (2) and swamp (7) also accept taps on open ground and receive a null
				// round.
				if(operate==2||operate==7){
					checkAndDoSelectedAim(null, x, y);
				}
			}
		}
	}
	
	/**
	 * 检查引导放行拦截符
	 * @param x
	 * @param y
	 */
	public boolean checkClickGuideAction(float x,float y){
		// Steps 1 to 4 and 7 to 9 require a tap inside specific rounds (1005, 1003, 1004 or 1000),
		// while steps 5 and 6 require screen boxes. Any other step returns false.
		boolean checkResult=false;
		switch (guide) {
		case 1:
			checkResult=cityRounds.get(1005).getRoundsRange().contains(x, y);
			break;
		case 2:
			checkResult=cityRounds.get(1003).getRoundsRange().contains(x, y);
			break;
		case 3:
			checkResult=cityRounds.get(1005).getRoundsRange().contains(x, y);
			break;
		case 4:
			checkResult=cityRounds.get(1004).getRoundsRange().contains(x, y);
			break;
		case 5:
			if(x>=getStandardX(722)&&x<=UserData.screenWidth&&y>=getStandardY(393)&&y<=getStandardY(471)){
				checkResult=true;
			}else{
				checkResult=false;
			}
			break;
		case 6:
			// The box is the first skill slot, the one that arms the shield.
			if(x>=getStandardX(738)&&x<=getStandardX(798)&&y>=getStandardY(4)&&y<=getStandardY(4)+getScaleXY(57, false)){
				checkResult=true;
			}else{
				checkResult=false;
			}
			break;
		case 7:
			checkResult=cityRounds.get(1003).getRoundsRange().contains(x, y);
			break;	
		case 8:
			checkResult=cityRounds.get(1005).getRoundsRange().contains(x, y);
			break;
		case 9:
			checkResult=cityRounds.get(1000).getRoundsRange().contains(x, y);
			break;
		default:
			break;
		}
		return checkResult;
	}
	/**
	 * Shows the hint for the current step and then advances; step 4 jumps to 6, and step 9 becomes
	 * 10 and then 0, which ends the guide. Clearing isGuideWaitting lets the next tap through.
	 */
	public void refreshGuide(){
		
		if(isGuide){
			switch (guide) {
			case 1:
				showMessage("Please tap ruin");
				break;
			case 2:
				showMessage("Please tap own building");
				break;
			case 3:
				showMessage("occupy mines for crystal");
				break;
			case 4:
				showMessage("Please tap shield skill icon");
				break;
			case 7:
				showMessage("tap start building");
				break;	
			case 8:
				showMessage("tap destination building");
				break;
			default:
				break;
			}
			guide=(guide==4)?6:(guide+1);
			guide=guide>9?0:guide;
			isGuideWaitting=false;
		}
	}	
	public void doActionAfterFight(String operate){
		// Reads the stored position once and acts on "retry", "next" or anything else, which
		// returns to the map.
		if(isClickable){
			isClickable=false;
			UserBaseService userBaseService=new UserBaseService();
			UserBase userBase=userBaseService.queryUserBase();
			if(operate.equals("retry")){// 重打本关
				WarActivity.gameActivity.sceneProgress(3, "retry");
			}else if(operate.equals("next")){//前往下一关
				// When fighting at or past the saved position, both saved progress and fight
				// position advance; city 9 rolls over to city 1 of the next country, for example
				// 3-9 becomes 4-1. Country 8 city 9 changes nothing.
				if(userBase.getFightCountry()>=userBase.getCountry()&&userBase.getFightCity()>=userBase.getCity()){//如果正攻打已有国家和城市,挑战成功后,前进一关
					int currentCity=userBase.getCity();
					currentCity++;
					if(currentCity>9){
						int country=userBase.getCountry();
						if(country!=8){
							country++;
							currentCity=1;
							userBaseService.updateFightPosition(country,currentCity);
							userBaseService.saveOrUpdatePosition(country,currentCity);
						}
					}else{		
						userBaseService.updateFightPosition(userBase.getCountry(),currentCity);	
						userBaseService.saveOrUpdatePosition(userBase.getCountry(),currentCity);	
					}
				}else{
					// Replaying an earlier city only moves the fight position; saved progress is
					// untouched. Overflow past city 9 moves on from the country just fought.
					int currentFightCity=userBase.getFightCity();
					currentFightCity++;
					if(currentFightCity>9){
						int country=userBase.getFightCountry();
						if(country<8){
							country++;
							currentFightCity=1;
							userBaseService.updateFightPosition(country,currentFightCity);
						}
					}else{		
						userBaseService.updateFightPosition(userBase.getFightCountry(),currentFightCity);	
					}
				}
				userBaseService.queryUserBase();
				WarActivity.gameActivity.sceneProgress(3, "next");
			}else{
				if(isUserWin){
					// A win at exactly the saved position saves the next position but leaves the
					// fight position as it is.
					if(userBase.getFightCountry()==userBase.getCountry()&&userBase.getFightCity()==userBase.getCity()){//如果正攻打已有国家和城市,挑战成功后,前进一关
						int currentCity=userBase.getCity();
						currentCity++;
						if(currentCity>9){
							int country=userBase.getCountry();
							if(country!=8){
								country++;
								currentCity=1;
								userBaseService.saveOrUpdatePosition(country,currentCity);
							}
						}else{		
							userBaseService.saveOrUpdatePosition(userBase.getCountry(),currentCity);	
						}
					}
				}
				WarActivity.gameActivity.sceneProgress(3, "return");//返回地图
			}
			WarActivity.gameActivity.battleMusicStop();
		}
	}
	/**
	 * Hit-tests the six slot rows; the caller has already checked x. Slots 0 to 5 arm operate 4,
	 * 6, 7, 2, 5 and 3, check cooldown skills 1 to 6, and cost 150, 180, 220, 250, 270 and 300
	 * crystal. It returns true for any row hit, even when nothing gets armed.
	 */
	public boolean clickSkillLogo(float x, float y){
		boolean isSkillOn=true;
		int initY=4;
		for(int i=0;i<6;i++){
			if(y>=getStandardY(i*63+initY)&&y<=getStandardY(i*63+initY)+getScaleXY(57, false)){//Y 向下
				//如果选中相同技能栏-表示此时取消操作
				if(selectSkillNumber==i){
					// Tapping the armed slot again cancels it.
					reSetGameState();
				}else{//如果操作是其他技能
					reSetGameState();
					switch (i) {
					case 0://护盾
						if(checkCdTime(1)){
							selectSkillNumber=i;
							// Crystal is only compared here; this method does not change
							// userCrystal.
							if(userCrystal>=150){ 
								showMessage("select one of your building");
								operate=4;//选中友方阵地，执行护盾
								refreshGuide();
							}else{
								reSetGameState();
								ConfirmDialogView.showMessage("Not enough crystal",null,0);
							}
						}
						break;
					case 1://补充
						if(checkCdTime(2)){
							selectSkillNumber=i;
							if(userCrystal>=180){
								showMessage("select reinforcement building");
								operate=6;
							}else{
								reSetGameState();
								ConfirmDialogView.showMessage("Not enough crystal",null,0);
							}
						}
						break;
					case 2://沼泽
						if(checkCdTime(3)){
							selectSkillNumber=i;
							if(userCrystal>=220){
								showMessage("tap the area outside buildings");
								operate=7;
							}else{
								reSetGameState();
								ConfirmDialogView.showMessage("Not enough crystal",null,0);
							}
						}
						break;
					case 3://爆炸
						if(checkCdTime(4)){
							selectSkillNumber=i;
							if(userCrystal>=250){
								showMessage("tap building or soldier to attack");
								operate=2;
							}else{
								reSetGameState();
								ConfirmDialogView.showMessage("Not enough crystal",null,0);
							}
						}
						break;
					case 4://加锁技能提示
						// Locked slots pause the battle and open the unlock dialog instead of
						// arming.
						if(checkSkillIsLocked(5)){
							WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=true;
							reSetGameState();
							OKCancelDialog.showOKCancelDialog("Tips", "Unlock reinforcement?","unlockSkill5");
						}else{
							if(checkCdTime(5)){
								selectSkillNumber=i;
								if(userCrystal>=270){
									showMessage("tap enemy's building to attack");
									operate=5;
								}else{
									reSetGameState();
									ConfirmDialogView.showMessage("Not enough crystal",null,0);
								}
							}					
						}
						break;
					case 5://加锁技能提示
						if(checkSkillIsLocked(6)){
							WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=true;
							reSetGameState();
							OKCancelDialog.showOKCancelDialog("Tips", "Unlock lightning?","unlockSkill6");
						}else{
							if(checkCdTime(6)){
								selectSkillNumber=i;
								if(userCrystal>=300){
									showMessage("tap enemy's building to attack");
									operate=3;
								}else{
									reSetGameState();
									ConfirmDialogView.showMessage("Not enough crystal",null,0);
								}
							}						
						}
						break;
					default:
						break;
					}
				}
				return isSkillOn;
			}
		}
		return isSkillOn=false;
	}
	public void drawCharge(Canvas canvas, Paint paint){
		// Both images exist only after showCharge has loaded them.
		if(isCharging){
			drawBitmap(canvas, bitmaps.get("battle_charge"), getStandardX(160), getStandardY(115), paint);
			drawBitmap(canvas, bitmaps.get("battle_charge_close"), getStandardX(590), getStandardY(115), paint);
		}
	}
	//显示-充值提示
	public void showCharge(){
		// Pauses the battle and loads the panel images the first time only, checking just the
		// close image key.
		WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=true;
		if(bitmaps.get("battle_charge_close")==null){
			bitmaps.put("battle_charge_close",BitmapDecoder.getBitmapOfReduce("battle_charge_close.png",49,47,false));
			bitmaps.put("battle_charge",BitmapDecoder.getBitmapOfReduce("battle_charge.png",480,250,false));
		}
		isCharging=true;
	}
	//充值成功后调用
	public void rechargeSuccess(Long currentGold){
		// Shows the new gold amount and resumes the battle.
		userGold=currentGold.toString();
		WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=false;
	}
	/**
	 * 获取技能是否被锁
	 * @param skillNumber
	 */
	public boolean checkSkillIsLocked(int skillNumber){
		// True while the "user" + number key is still in skillLocked.
		return skillLocked.contains("user"+skillNumber);
	}
	/**
	 * 解锁技能
	 * @param skillNumber 加锁技能编号
	 * @param remainGold 解锁后剩余金钱
	 */
	public void unLockSkill(int skillNumber,String remainGold){
		// Saves state 1, drops the lock key so the slot can be armed, updates the gold text and
		// resumes.
		SkillService skillService = new SkillService();
		Skill skill = skillService.querySkill(skillNumber);
		skill.setState(1);
		skillService.updateSkill(skill);
		skillLocked.remove("user"+skillNumber);
		userGold=remainGold;
		WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=false;
	}
	/**
	 * 获取当前技能是否已不在冷却中
	 * @param skillNumber
	 * @return
	 */
	public boolean checkCdTime(int skillNumber){
		// A skill is ready when it has no cooldown entry; refreshSkillCDTime deletes entries once
		// they expire.
		String keyNumber="user"+skillNumber;
		return cdVos.containsKey(keyNumber)?false:true;
	}
	/**
	 * Acts on the armed operation; cityRound is null only for explode and swamp taps on open
	 * ground. The skill codes sent to configSkillToPlay are shield 1, restore 2, swamp 3, explode
	 * 4, drive 5 and lightning 6. A rejected target shows a hint and leaves the operation armed.
	 */
	public void checkAndDoSelectedAim(CityRound cityRound,float x,float y){
		switch (operate) 
		{
			case 1:
				// Tapping the source round again cancels; any other round launches a team from the
				// source round.
				if(selectFromRound!=cityRound.getRoundNumber()){
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.createTeam(cityRounds.get(selectFromRound).getCityRound(),cityRound.getRoundNumber());
					reSetGameState();
				}else{
					reSetGameState();
				}
				break;
				
			case 2://爆炸效果
				if(cityRound!=null){
					if(UserData.userSoldiersNumber!=cityRound.getBelongToNumber()){
						WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(4,x,y, UserData.userSoldiersNumber, cityRound.getRoundNumber());
						reSetGameState();
					}else{
						showMessage("don't attack your own building");
					}
				}else{//未点中战旗
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(4,x,y, UserData.userSoldiersNumber, 0);
					reSetGameState();
				}
				break;
			case 3://闪电效果
				if(UserData.userSoldiersNumber!=cityRound.getBelongToNumber()){
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(6,x,y, UserData.userSoldiersNumber, cityRound.getRoundNumber());
					reSetGameState();
				}else{
					showMessage("don't attack your own building");
				}
				break;
			case 4://护盾效果
				// The shield targets only the player's own rounds without an active state; tapping
				// any other round does nothing.
				if(cityRound.getBelongToNumber()==UserData.userSoldiersNumber){
					if(cityRound.getRoundState()>0){
						showMessage("The building has been protected.");
					}else{
						WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(1,x,y, UserData.userSoldiersNumber, cityRound.getRoundNumber());
						refreshGuide();
						reSetGameState();
					}
				}
				break;			
			case 5:
				if(cityRound.getBelongToNumber()!=UserData.userSoldiersNumber){
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(5,x,y, UserData.userSoldiersNumber, cityRound.getRoundNumber());
					reSetGameState();
				}else{
					showMessage("don't attack your own building");
				}
			break;
			case 6://恢复效果
				if(cityRound.getBelongToNumber()==UserData.userSoldiersNumber){
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(2,x,y, UserData.userSoldiersNumber, cityRound.getRoundNumber());
					reSetGameState();
				}else{
					showMessage("use it just on your building.");
				}
			break;
			case 7://沼泽效果
				if(cityRound==null){
					WarActivity.gameActivity.uiView.gameFrame.battleLogic.configSkillToPlay(3,x,y, UserData.userSoldiersNumber, 0);
					reSetGameState();
				}else{
					showMessage("Swamp can't effect on building.");
				}
			break;
			
			default:
			break;
		}
	}
	/**
	 * 重置状态
	 */
	public void reSetGameState(){
		// Clears every selection; the hint stays on screen during the guide so the instruction
		// remains visible.
		selectSkillNumber=-1;
		selectFromRound=-1;
		selectToRound=-1;
		operate=0;
		if(!isGuide){
			dissmissMessage();
		}
	}
/***************************************************************************************************/
	//指路标指移动
	public float[] refreshFingerXY(float fromX,float fromY,float ltx,float lty){
		// Moves the finger 25 reference units per call; within one step it snaps to the target and
		// stops. From (100,100) toward (100,160) the distance is 60, so the next point is
		// (100,125).
		int vx=getStandardX(25);
		int distance=(int)(Math.sqrt((ltx-fromX)*(ltx-fromX)+(lty-fromY)*(lty-fromY))+0.5);
		float[] result;
		if(distance<vx){
			isFingerMoving=false;
			result=new float[]{ltx,lty};
		}else{		
			String []postion=getFingerXY(fromX, fromY, ltx, lty, vx).split("@");
			float fx=Float.parseFloat(postion[0]);
			float fy=Float.parseFloat(postion[1]);
			// When the step lands on the target, fingerX/Y keep their old value.
			if(fx==ltx&&fy==lty){
				isFingerMoving=false;
			}else{
				fingerX=fx;fingerY=fy;
				isFingerMoving=true;
			}
			result=new float[]{fx,fy};
		}
		return result;
	}
	/**
	 * Returns the next point as "x@y", using battleLogic's direction code to choose an axis step
	 * or a diagonal step along the unit vector. From (0,0) to (30,40), distance 50 and vx 25, a
	 * diagonal step gives (15,20). Code 0 jumps to the target, and any unlisted code yields 0@0.
	 */
	public String getFingerXY(float fx,float fy,float tx,float ty,int vx){
		float x=0,y=0;
		String result;
		// The distance is rounded to an int, so the diagonal steps divide by the rounded value.
		int distance=(int)(Math.sqrt((tx-fx)*(tx-fx)+(ty-fy)*(ty-fy))+0.5);
		if(distance<vx){
			result = ""+tx+"@"+ty;
		}else{
			int tempDirection= WarActivity.gameActivity.uiView.gameFrame.battleLogic.getWalkDirection(fx, fy, tx, ty);
			switch (tempDirection) {
			case 0:
				x=tx;
				y=ty;
				break;
			case 1:
				x=fx+vx;
				y=fy;
				break;
			case 2:
				x=fx;
				y=fy+vx;
				break;
			case 3:
				x=fx-vx;
				y=fy;
				break;
			case 4:
				x=fx;
				y=fy-vx;
				break;
			case 5:
				x=fx+vx*(tx-fx)/distance;
				y=fy-vx*(fy-ty)/distance;
				break;
			case 6:
				x=fx+vx*(tx-fx)/distance;
				y=fy+vx*(ty-fy)/distance;
				break;
			case 7:
				x=fx-vx*(fx-tx)/distance;
				y=fy-vx*(fy-ty)/distance;
				break;
			case 8:
				x=fx-vx*(fx-tx)/distance;
				y=fy+vx*(ty-fy)/distance;
				break;
			default:
				break;
			}
			result = ""+x+"@"+y;
		}
		return result;
	}
	/***************************************************************************************************/
	/**
	 * 绘制战况结果
	 * @param canvas
	 * @param paint
	 * @return
	 */
	public boolean drawBattleResult(Canvas canvas,Paint paint,Graphics g){
		// On a win, plays the victory sprite once, then holds its last frame and draws the gold
		// reward. On a loss, draws the failed banner. Both draw the return button and next or
		// retry. The return value lets drawSkill skip the skill sprites.
		if(isShowResult){
			/**
			 * 根据用户是否获胜，选择显示胜利效果，还是失败效果
			 */
			if(isUserWin){
				skillsSpx.get("battleResult").startPlay(g,1);
				//绘制结果面板
				if(!skillsSpx.get("battleResult").isPlay){
					skillsSpx.get("battleResult").setFrame((byte) (skillsSpx.get("battleResult").getFrameCount()-1));//设置最后一张图作为结束背景
					skillsSpx.get("battleResult").paint(g);
					//绘制获得的货币金币
					float goldOffsetX=0;//用户偏移量X
					// A one-digit reward is shifted 7.5 units right to stay centred.
					if(rewardGold<10){
						goldOffsetX=7.5f;
					}
					drawBitmap(canvas, bitmaps.get("gold_result"), getStandardX(335+goldOffsetX), getStandardY(244), paint);
					canvas.save();
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setFakeBoldText(true);
					paint.setTextSize(getStandardX(31f));
					paint.setColor(Color.WHITE);
					// Four white copies offset by one unit, drawn under a red copy, give the
					// number an outline.
					canvas.drawText("+"+rewardGold, getStandardX(408+goldOffsetX-1), getStandardY(288), paint);
					canvas.drawText("+"+rewardGold, getStandardX(408+goldOffsetX+1), getStandardY(288), paint);
					canvas.drawText("+"+rewardGold, getStandardX(408+goldOffsetX), getStandardY(287), paint);
					canvas.drawText("+"+rewardGold, getStandardX(408+goldOffsetX), getStandardY(289), paint);
					paint.setColor(Color.RED);
					canvas.drawText("+"+rewardGold, getStandardX(408+goldOffsetX), getStandardY(288), paint);
					canvas.restore();
				}
			}
			//返回本地图界面
			drawBitmap(canvas,bitmaps.get("buttonbg"),getStandardX(225),getStandardY(319),paint);
			drawBitmap(canvas,bitmaps.get("battle_return"),getStandardX(275),getStandardY(329),paint);
			//继续攻打下一关
			drawBitmap(canvas,bitmaps.get("buttonbg"),getStandardX(414),getStandardY(319),paint);
			// The button images at 225 and 414 line up with the tap boxes in doClickAction.
			if(isUserWin){
				drawBitmap(canvas,bitmaps.get("battle_next"),getStandardX(457),getStandardY(329),paint);
			}else{
				// battle_failed is loaded by showBattleResult just before isShowResult is set.
				drawBitmap(canvas, bitmaps.get("battle_failed"), getStandardX(254), getStandardY(93), paint);
				//重打
				drawBitmap(canvas,bitmaps.get("battle_retry"),getStandardX(464),getStandardY(329),paint);
			}
		}
		return isShowResult;
	}
	/**
	 * 每次赢得挑战后-获得金币数量
	 */
	public int getRewardGold(){
		// A win at the newest uncleared level pays 2 * country + 8, for example 14 in country 3;
		// any other win pays 2. Winning country 8 city 9 also marks the game as cleared. The
		// reward is added to the stored gold and shown at once.
		int userRewardGold=2;
		UserBaseService userBaseService=new UserBaseService();
		UserBase userBase=userBaseService.queryUserBase();
		// 如果尚未通关且正在攻打当前最新关卡
		if(userBase.getIsClearance()==0&&userBase.getFightCountry()==userBase.getCountry()&&userBase.getFightCity()==userBase.getCity()){
			//如果是最后一个国家的最后一关，记录为已通关
			int currentCity=userBase.getCity();
			currentCity++;
			if(currentCity>9){
				int country=userBase.getCountry();
				if(country==8){
					if(userBase.getIsClearance()==0){
						userBaseService.updateClearanceState(1);
						userRewardGold=(userBase.getFightCountry()*2)+8;
					}
				}else{
					userRewardGold=(userBase.getFightCountry()*2)+8;
				}
			}else{
				userRewardGold=(userBase.getFightCountry()*2)+8;
			}
		}
		// Gold is saved through the service and userGold is refreshed, so each call pays out
		// again.
		userBase.setUserGold(userBase.getUserGold()+userRewardGold);
		userBaseService.saveOrUpdateGold(userBase.getUserGold());
		userGold=String.valueOf(userBase.getUserGold());
		return userRewardGold;
	}
	/**
	 * 展示本轮战况
	 */
	public void showBattleResult(boolean isUserWin){
		// Prepares the result screen and sets isShowResult last, so drawBattleResult finds the
		// sprite or failed image already in place.
		if(isUserWin){
			if(isGuide){
				UserBaseService userBaseService=new UserBaseService();
				UserBase userBase=userBaseService.queryUserBase();
				if(userBase.getGuide()==1){
					// The first guided win halves FinalValue.initSpeed and records guide stage 2
					// so this happens once.
					FinalValue.initSpeed/=2;
					userBaseService.updateGuide(2);
				}
			}
			SpriteX spriteX=new SpriteX("skill/spx/battle_victory.sprite", "skill/image/battle_victory.png",WarActivity.gameActivity.getResources());
			// The victory sprite is placed at the screen centre, 35 scaled units higher.
			spriteX.setPosition(UserData.screenWidth/2,UserData.screenHeight/2-getStandardX(35));
			skillsSpx.put("battleResult",spriteX);
			rewardGold=getRewardGold();
		}else{
			bitmaps.put("battle_failed", BitmapDecoder.getBitmapOfReduce("battle_failed.png", 291, 223, false));
		}
		this.isUserWin=isUserWin;
		isShowResult=true;
	}
	
	
	/************************************************************************************************/
	/**
	 * checkOnceSkillToEffect
	 * @param skillVo
	 */
	public void checkOnceSkillToEffect(SkillVo skillVo){
		// The sprite key uses "user" or "npc" depending on whether the skill's owner is the
		// player's kind.
		boolean isUser= skillVo.getBelongToNumber()==UserData.userSoldiersNumber?true:false;
		String baseKey=isUser?"user":"npc";
		Skill skill=skillVo.getSkill();
		SpriteX spx;
		switch (skill.getAttackType()) {
		
		case 1:
			spx=skillsSpx.get(baseKey+skill.getSkillNumber());
			// Because this runs on every draw, the effect flag is set on every frame the sprite
			// sits on a trigger frame.
			if(spx.getFrame()==12){//在第12帧，开始判定效果
				skillVo.setDealWithEffect(true);
			}	
			break;
		case 3:
			spx=skillsSpx.get(baseKey+skill.getSkillNumber());
			if(spx.getFrame()==12){//在第12帧开始判定效果
				skillVo.setDealWithEffect(true);
			}
			break;
		case 6:
			spx=skillsSpx.get(baseKey+skill.getSkillNumber());
			// Type 6 triggers three times per play, on frames 5, 9 and 13.
			if(spx.getFrame()==5||spx.getFrame()==9||spx.getFrame()==13){//在技能动效的第5、9、13帧时进行判定
				skillVo.setDealWithEffect(true);
			}
			break;			
		default:
			break;
		}
	}
	/**
	 * 本画面内，所有冷却时间更新，冷却更新的画面效果渲染都在这里执行操作
	 */
	public void refreshSkillCDTime(Canvas canvas,Paint paint,String skillsVoKey){
		// With a null key, draws each cooldown cover growing from the top in proportion to elapsed
		// time, and drops entries that have both expired and finished playing. With a key, only
		// marks that skill's animation as finished.
		if(skillsVoKey==null){
			Long currentTime,width,height;
			CdVo cdVo;
			for(String key:cdVos.keySet()){
				cdVo=cdVos.get(key);
				currentTime=System.currentTimeMillis()-cdVo.getStartTime();
				if (currentTime >= cdVo.getTotalTime()) {
					cdVo.setEndCdTime(true);
				}
				if(cdVo.isEndCdTime&&cdVo.isFinishPlaying){
					cdVosRemoveKeys.add(cdVo.getSkillsVoKey());
					continue;
				}
				width=(long) (cdVo.getWidth());
				// For example a total of 10000 ms, 2500 ms elapsed and a cover 57 high give
				// int(14.25) = 14 rows.
				height=(long) (int) (cdVo.getHeight()*currentTime.floatValue()/cdVo.getTotalTime().floatValue());
				if(height>cdVo.getHeight()){
					height=(long) cdVo.getHeight();
				}
				// The cover stops one row short of full until the animation finishes, so it stays
				// visibly drawn.
				if(!cdVo.isFinishPlaying&&(height>=cdVo.getHeight())){
					height=(long) (cdVo.getHeight()-1);
				}
				srcRect.set(0, 0,width.intValue(),height.intValue());
				destRect.set(cdVo.getX(), cdVo.getY(),cdVo.getX()+getScaleXY(width.intValue(), true),cdVo.getY()+getScaleXY(height.intValue(), false));
				canvas.drawBitmap(bitmaps.get("cdCover"), srcRect, destRect, paint);
			}
			// Entries are removed by each entry's own getSkillsVoKey after the loop.
			if(cdVosRemoveKeys.size()>0){
				for(String skillKeys:cdVosRemoveKeys){
					cdVos.remove(skillKeys);
				}
				cdVosRemoveKeys.clear();
			}
		}else{
			if(cdVos.containsKey(skillsVoKey)){
				cdVos.get(skillsVoKey).setFinishPlaying(true);
			}
		}		
	}
	
	/**
	 * 绘制位图
	 * @param canvas
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param paint
	 */
	public void drawBitmap(Canvas canvas,Bitmap bitmap,float x, float y, Paint paint){
		// Stretches the whole bitmap into a box scaled by getScaleXY; the bitmap must exist, so
		// every key drawn must be loaded first.
		srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		destRect.set(x, y, getScaleXY(bitmap.getWidth(), true)+x, getScaleXY(bitmap.getHeight(), false)+y);
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
	}
	/**
	 * 根据像素密度等比例缩放绘制的X轴y轴
	 * @param initX
	 * @return
	 */
	public int getScaleXY(double initX,boolean isX){
		// Rounds up the coefficient times the size and adds 1; 57 at 1.5 gives ceil(85.5) + 1 =
		// 87.
		return isX?(int) (Math.ceil(UserData.x_Coefficient*initX))+1:(int) (Math.ceil(UserData.y_Coefficient*initX))+1;
	}
	/**
	 *根据像素密度获得修正的标准坐标
	 * @param x
	 * @return
	 */
	public int getStandardX(float x){
		// Converts a reference coordinate to a screen coordinate through the activity.
		return WarActivity.gameActivity.getStandardX(x);
	}
	/**
	 *根据像素密度获得修正的标准坐标
	 * @param y
	 * @return
	 */
	public int getStandardY(float y){
		return WarActivity.gameActivity.getStandardY(y);
	}
	//回收
	public void onDestroy(){
		// Drawing stops first, then every decoded bitmap is recycled and the maps are cleared and
		// nulled, so this view must not be initialised or drawn again.
		visibility=false;
		for(Bitmap bitmap:bitmaps.values()){
			bitmap.recycle();
		}
		bitmaps.clear();
		bitmaps=null;
		for(Bitmap bitmap:tmxBitMaps.values()){
			bitmap.recycle();
		}
		tmxBitMaps.clear();
		tmxBitMaps=null;	
		skillsVo.clear();
		skillsVo=null;
		skillsSpx.clear();
		skillsSpx=null;
		cityRounds.clear();
		cityRounds=null;
		tmxTiles=null;
	}
}
