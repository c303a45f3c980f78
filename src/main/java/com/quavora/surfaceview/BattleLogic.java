/*
 * Runs the battle simulation on a background thread, advancing one frame about every 30 ms against
 * the state held by a BattleView. Each frame applies pending one-shot skill effects, then moves
 * teams and resolves their arrival at rounds, then produces crystals and soldiers in rounds while
 * driving the NPC decisions, then fires tower bullets and moves them. Teams, rounds, skills,
 * bullets and counters all live in fields of the view, which this class reads and changes
 * directly, using boolean flags on the view to coordinate with the drawing side. wakeBattleLogic
 * must hand in a view before frames do anything, and sleepBattleLogic ends a battle and resets the
 * per-battle counters.
 */
package com.quavora.surfaceview;

import android.graphics.PointF;
import android.graphics.RectF;

import com.android.spx.SpriteX;
import com.quavora.ancientwar.WarActivity;
import com.quavora.po.CityRound;
import com.quavora.po.Skill;
import com.quavora.service.SkillService;
import com.quavora.service.UserBaseService;
import com.quavora.util.Calculate;
import com.quavora.util.FinalValue;
import com.quavora.util.PVector;
import com.quavora.util.UserData;
import com.quavora.view.ConfirmDialogView;
import com.quavora.vo.Bullet;
import com.quavora.vo.CdVo;
import com.quavora.vo.CityRoundVo;
import com.quavora.vo.SkillVo;
import com.quavora.vo.Team;
import com.quavora.vo.Tower;
import com.quavora.vo.UserBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Simulation thread for one battle at a time; start() must be called once, after which
 * wakeBattleLogic and sleepBattleLogic switch it between running frames and idling. The flags
 * below are plain fields read and written from several threads with no locking apart from the
 * wake/drop pair.
 */
public class BattleLogic extends Thread implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * flag:线程是否继续运行
	 */
	public boolean flag = true;
	
	
	/**
	 * isSleeping:游戏逻辑是否休眠状态，(这里要特别注意：不是游戏中的暂停，而是逻辑线程进入休眠状态) 
	 */
	public boolean isSleeping = true;
	
	
	/**
	 * isPause:游戏条件里面的暂停，为了更新游戏一些数据(弹出弹框、游戏失败) 
	 */
	public boolean isPause = false;
	
	/**
	 * teamNumber:部队编号计数
	 */
	private long teamNumber = 0;
	
	/**
	 * startTime:游戏开始的时间 
	 */
	public long startTime = 0;
	
	
	/**
	 * lastRefreshWalkTime:部队最后一次更新位置时间 
	 */
	public long lastRefreshWalkTime = 0;
	
	
	/**
	 * refreshWalkDelay:部队位置刷新间隔
	 */
	public long refreshWalkDelay = 0;
	
	
	/**
	 * bossLastAttackTime:boss最后一次攻击城池的时间 
	 */
	public long bossLastAttackTime = 0;
	
	
	/**
	 * isFirstRefresh:当前是否是第一次刷新 
	 */
	public boolean isFirstRefresh = true;

	
	/**
	 * battleView:(视图对象) 
	 */
	private BattleView battleView = null;
	
	
	/**
	 * isNPCFight:NPC是否已开始战斗
	 */
	public boolean isNPCFight = false;
	
	public BattleLogic(){
		this.setName("jxt-BattleLogic...");
	}

	@Override
	public void run() {
		
		// Each pass catches and prints any exception, so a failing frame is skipped and the loop
		// keeps running until flag is set false.
		while (flag) {
			try {
				
				// While UserData.isEditable is false the thread only polls every 2 seconds and
				// runs no logic.
				if(UserData.isEditable){
					if (isSleeping || isPause) {
						// Dropping the view makes refreshLogic do nothing until
						// wakeBattleLogic sets it again; the lock keeps a wake that comes between
						// the check and the drop from losing its view.
						synchronized (this) {
							if(isSleeping){
								battleView = null;
							}
						}
						// Sleeping or paused: poll every 30 ms so a wake or unpause is picked up
						// quickly.
						Thread.sleep(30);
					}else{
						// Frames are paced to about 30 ms: if refreshLogic took 12 ms the thread
						// sleeps 18 ms, and if it took 30 ms or more the next frame starts at
						// once.
						long refreshStartTime = System.currentTimeMillis();
						
						refreshLogic();
						
						long refreshEndTime = System.currentTimeMillis();
						if (refreshEndTime - refreshStartTime < 30) {
							Thread.sleep(30 - (refreshEndTime - refreshStartTime));
						}
					}
				}else{
					Thread.sleep(2000);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * wakeBattleLogic:唤醒整个游戏，开始由sleep状态变为游戏逻辑运行状态<br/>
	 * 
	 * @param curBattleView   游戏视图 
	 */
	public synchronized void wakeBattleLogic(BattleView curBattleView) {
		// isPause stays true while the view is being set up, so the run loop keeps skipping
		// refreshLogic until the last line clears it.
		isPause = true;
		isSleeping = false;

		UserBaseService userBaseService = new UserBaseService();
		UserBase userBase = userBaseService.queryUserBase();

		battleView = curBattleView;
		
		// The user record's guide value 1 turns on guide mode, which later disables NPC AI and
		// empties non-user barracks in refreshRound.
		battleView.isGuide = userBase.getGuide() == 1 ? true : false;

		if (battleView.isGuide) {
			battleView.guide = 1;
			// FinalValue.initSpeed is static and multiplied in place, so each guided wake doubles
			// whatever value it already had.
			FinalValue.initSpeed = FinalValue.initSpeed * 2;
			battleView.userCrystal = 2000;
			battleView.showMessage("tap start building");
		}

		// Resetting these makes the next refreshRound restamp startTime and makes the NPCs wait
		// another 5 seconds before fighting.
		isFirstRefresh = true;
		isNPCFight = false;
		isPause = false;
	}

	
	/**
	 * 
	 * sleepBattleLogic:让游戏线程逻辑进入休眠状态，一般是结束游戏时执行 
	 */
	public void sleepBattleLogic() {
		// Not synchronized: it only sets flags, and the run loop drops battleView on its next pass
		// because isSleeping is now true.
		isSleeping = true;
		isPause = false;
		
		// The team counter restarts, so ids such as "user1" or "npc1" are handed out again in the
		// next battle.
		teamNumber = 0;
		startTime = 0;
		lastRefreshWalkTime = 0;
		isFirstRefresh = true;
		isNPCFight = false;
	}
	
	
	/**
	 * 
	 * refreshLogic:刷新一帧的游戏逻辑
	 */
	public void refreshLogic(){
		
		// battleView is null while the thread is asleep, so a frame does nothing until
		// wakeBattleLogic sets it.
		if(battleView != null){
			// A frame runs only while isRemovingSoldierImage is false and sets it true at the end,
			// so no further frame runs until the flag is cleared again.
			if(!battleView.isRemovingSoldierImage){
				
				// The removal map is emptied first so it holds only the soldier images removed
				// during this frame.
				battleView.removeOfSoldiersImage.clear();
				
				// One-shot skill damage is applied before movement, arrivals are resolved before
				// rounds produce soldiers, and towers fire before bullets move so a new bullet
				// takes its first step in the same frame.
				checkOnceSkillResult();
				
				refreshTeamPosition();
				
				refreshRound();
				
				refreshTower();
				
				refreshBullet();
				
				battleView.isRemovingSoldierImage = true;
			}
			
		}
		
	}
	
	

	/**
	 * 
	 * refreshRound:刷新城池士兵逻辑数据<br/>
	 * 水晶城池为用户增加水晶，兵营城池按间隔加兵，并调用NPC逻辑
	 */
	public void refreshRound() {
		
		// startTime is the reference for the NPC 5-second delay and for the boss start delay in
		// npcAILogic.
		if(isFirstRefresh){
			startTime = System.currentTimeMillis();
		}
		
		for (CityRoundVo roundVo : battleView.cityRounds.values()) {
			
			
			if(isFirstRefresh){
				//第一次刷新，按城池号错开首次加兵时间
				roundVo.setLastRefreshTime(roundVo.getCityRound().getRoundNumber() * 900);
				startTime = System.currentTimeMillis();
			}
			
			// A round acts only when its own add delay has passed since its last stamp; type 2
			// rounds yield crystals and type 1 rounds yield soldiers.
			if (System.currentTimeMillis() - roundVo.getLastRefreshTime() >= roundVo.getCityRound().getSoldiersAddDelay()) {

				if (roundVo.getCityRound().getRoundType() == 2) {
					if(roundVo.getCityRound().getBelongToNumber() == UserData.userSoldiersNumber){
						// Crystals only go to the user and are capped at 99999: holding 99950 and
						// gaining 80 gives 99999.
						long crystal = battleView.userCrystal + roundVo.getCityRound().getSoldiersAddQuantity();
						if(crystal > 99999){
							crystal = 99999;
						}
						
						battleView.userCrystal = crystal;
					}
					
				} else if (roundVo.getCityRound().getRoundType() == 1) {
					
					if (roundVo.getCityRound().getBelongToNumber() > 0) {

						// In guide mode barracks not owned by the user are emptied each time their
						// timer fires instead of growing.
						if(battleView.isGuide && (roundVo.getCityRound().getBelongToNumber() != UserData.userSoldiersNumber)){
							roundVo.getCityRound().setCurrentQuantity(0);
						}else{
							// The new count is capped at the limit: with 45 soldiers, 10 added and
							// a limit of 50, the sum 55 is not below 50, so the round is set to
							// 50.
							if (roundVo.getCityRound().getCurrentQuantity()+ roundVo.getCityRound().getSoldiersAddQuantity() < roundVo.getCityRound().getSoldierLimit()) {
								roundVo.getCityRound().setCurrentQuantity(roundVo.getCityRound().getCurrentQuantity() + roundVo.getCityRound().getSoldiersAddQuantity());
							} else {
								roundVo.getCityRound().setCurrentQuantity(roundVo.getCityRound().getSoldierLimit());
							}
						}
					}
				}
				
				// The stamp moves only when the timer fired, so a round whose delay has not passed
				// keeps its old stamp.
				roundVo.setLastRefreshTime(System.currentTimeMillis());
			}
			
			// 调用NPC逻辑
			if(!battleView.isGuide){
				if(UserData.userSoldiersNumber != roundVo.getCityRound().getBelongToNumber() && roundVo.getCityRound().getBelongToNumber() > 0){
					npcAILogic(roundVo.getCityRound());
				}
			}
		}
		
		if(isFirstRefresh){
			isFirstRefresh = false;
		}
		
	}
	
	
	/**
	 * 
	 * refreshTeamPosition:刷新所有的部队的位置<br/>
	 * 注：只刷新部队范围，部队目标点不刷新。
	 */
	public void refreshTeamPosition(){
		
		// isLockedRemoveList is set for the whole movement pass so the view can tell the team map
		// is being walked.
		battleView.isLockedRemoveList = true;//游戏移除部队时，锁住位置不让操作。
		
		//判断行军间隔
		if(System.currentTimeMillis() - lastRefreshWalkTime >= refreshWalkDelay){
			
			lastRefreshWalkTime = System.currentTimeMillis();
			
			for(String teamNO : battleView.teams.keySet()){
				if(battleView.teams.get(teamNO).isEffectState()){
					// A team that has already reached its destination no longer walks;
					// roundEffects instead pulls its soldier images into the round.
					roundEffects(battleView.teams.get(teamNO));
				}else{
					// The next point is computed from the position before the arrival test, but is
					// applied only if the team neither arrived nor was removed this frame.
					String postion = getPointForWalk(battleView.teams.get(teamNO));
					// Arrival at the destination round takes precedence; the skill hit test runs
					// only for teams that did not arrive this frame.
					int roundNumber = isBuildingCollision(battleView.teams.get(teamNO));
					if (roundNumber > 0) {
						dealWithRoundResult(roundNumber, battleView.teams.get(teamNO));
					}else{
						String skillKey = isSkillCollision(battleView.teams.get(teamNO).getTeamsRange());
						if(skillKey != null){
							dealWithSkillResult(skillKey, battleView.teams.get(teamNO));
						}
					}
					
					// Teams waiting for removal or that just entered effect state keep their
					// current position.
					if(battleView.teams.get(teamNO).isWaitRemoving() || battleView.teams.get(teamNO).isEffectState()){}else{
						// getPointForWalk returns "x@y", so the string is split back into the two
						// coordinates.
						float x = Float.valueOf(postion.split("@")[0]);
						float y = Float.valueOf(postion.split("@")[1]);
						float width = battleView.teams.get(teamNO).getTeamsRange().width();
						float height = battleView.teams.get(teamNO).getTeamsRange().height();
						
						
						battleView.teams.get(teamNO).setTeamPointX(x);
						battleView.teams.get(teamNO).setTeamPointY(y);
						
						// The hit box keeps its width and height and is re-centred on the new team
						// point.
						x = x - width/2;
						y = y - height/2;
						
						battleView.teams.get(teamNO).getTeamsRange().set(x,y,x + width,y + height);
					}
				}
				

			}
		}
		
		battleView.isLockedRemoveList = false;//游戏移除部队时，锁住位置不让操作。
		
	}
	
	
	/**
	 * 
	 * npcAILogic:NPC游戏逻辑<br/>
	 * 规则：游戏开始5秒后NPC才开始战斗；boss城池到达出战时间后轮流出兵；
	 * 普通城池兵力达到75%时出兵进攻或支援。
	 */
	public void npcAILogic(CityRound cityRound){
		
		// NPCs do nothing for 5 seconds after startTime; isNPCFight is shared by all rounds, so
		// the first call after that sets it and the following frames act.
		if(!isNPCFight){
			
			if(System.currentTimeMillis() - startTime >= 5000){ //游戏开始5秒之后才攻击
				isNPCFight = true;
			}
		}else{//如果开始攻击
			
			// A boss round waits as many seconds as its soldiersAddQuantity before boss fighting
			// starts: a value of 60 means 60 seconds after startTime.
			if(cityRound.getRoundType() == 4 && !battleView.isBossFight){
				
				if(System.currentTimeMillis() - startTime > cityRound.getSoldiersAddQuantity() * 1000){
					battleView.isBossFight = true;
				}
			}else{
				
				if(cityRound.getRoundType() == 4){ //boss城池
					
					// The index is clamped back into the list because randomBoss or the branch
					// below can shrink bossRounds.
					if(battleView.bossIndex >= battleView.bossRounds.size()){
						battleView.bossIndex = battleView.bossRounds.size()-1;
					}
					
					//只有当前轮到的boss城池才出兵
					if(battleView.bossIndex < 0 || cityRound.getRoundNumber().intValue() != battleView.bossRounds.get(battleView.bossIndex).intValue()){
						return ;
					}
				}
				
				// Each NPC owner may have at most fightTeamQuantity teams on the map;
				// npcTeamQuantity is the live count per owner number.
				if(battleView.npcTeamQuantity.get(cityRound.getBelongToNumber()) < cityRound.getFightTeamQuantity()){
					
					if(cityRound.getRoundType() == 4){ //boss城池
						
						//boss城池兵力大于20时出兵攻击，每次间隔3秒
						if(battleView.isBossFight && System.currentTimeMillis() - bossLastAttackTime > 3000){
							
							if(cityRound.getCurrentQuantity() > 20){
								
								// A boss keeps 20 soldiers: with 50 it sends 20 and keeps 30, with
								// 32 it sends 12 and keeps 20.
								int attackQuantity = 20;
								if(cityRound.getCurrentQuantity() < 40){
									//不够40就只派出多于20的兵
									attackQuantity = cityRound.getCurrentQuantity() - 20;
								}
								
								// If no attackable round remains, nothing is sent and
								// bossLastAttackTime is not updated, so the attempt repeats next
								// frame.
								CityRound toRound = getBossAttackRound();
								
								
								if (toRound != null) {
									//产生兵
									createBossTeam(cityRound, toRound.getRoundNumber(), attackQuantity);
									
									// 随机boss
									randomBoss(cityRound);
									
									// 记录最近一次攻击时间
									bossLastAttackTime = System.currentTimeMillis();
								}
								
							}else{
								
								// 兵力不足时移出boss轮换列表
								if(battleView.bossRounds.contains(cityRound.getRoundNumber())){
									// A boss at 20 soldiers or fewer leaves the rotation.
									battleView.bossRounds.remove(cityRound.getRoundNumber());
								}
							}
						}
						
					}else{
					
						int toRoundNumber = 0;
						
						// Fill is a percentage: 30 soldiers in a round limited to 40 gives 75,
						// which is enough to send a team.
						float fillPercent = (cityRound.getCurrentQuantity() * 100.0f) / (cityRound.getSoldierLimit());
						if(fillPercent >= 75){
							//8%的几率进攻，其余情况支援己方城池
							toRoundNumber = getAroundCityRound(cityRound, new Random().nextInt(100) < 8 ? true : false );
							
							createTeam(cityRound, toRoundNumber);
						}
					}
					
				}

			}
			
		}
		
		
	}
	
	
	/**
	 * 
	 * randomBoss:轮换到下一个boss城池<br/>
	 * 注：当前boss城池兵力不足20时移出列表，列表为空时索引为-1。
	 *    
	 * @param cityRound
	 */
	public void randomBoss(CityRound cityRound){
		
		
		// The boss that just attacked leaves the rotation once it is down to 20 soldiers or fewer.
		if(cityRound.getCurrentQuantity() <= 20){
			battleView.bossRounds.remove(cityRound.getRoundNumber());
		}
		
		
		// The index wraps around: with three bosses, index 2 becomes 3 and then 0; an empty list
		// sets -1, which npcAILogic reads as no boss.
		if(battleView.bossRounds.size() == 0){
			battleView.bossIndex = -1;
		}else{
			battleView.bossIndex ++;
			battleView.bossIndex = battleView.bossIndex < battleView.bossRounds.size() ? battleView.bossIndex : 0;
		}
	}
	
	
	/**
	 * 
	 * refreshTower:刷新塔的状态<br/>
	 */
	public void refreshTower(){
		
		for(Tower tower : battleView.towers.values()){
			
			// A tower fires when more than its cooldown has passed, and the timer restarts even if
			// no target is found, so an idle tower waits a full cooldown after a team enters
			// range.
			if(System.currentTimeMillis() - tower.getLastTime() > tower.getCdTime()){
				tower.setLastTime(System.currentTimeMillis());
				
				createBullet(tower);
			}
		}
	}
	
	
	/**
	 * 
	 * refreshBullet:刷新所有子弹<br/>
	 */
	public void refreshBullet(){
		
		// isLockedBulletToRemove is set while the bullet list is walked so the view can tell the
		// list is in use.
		battleView.isLockedBulletToRemove = true;//移除子弹时加锁
		
		// Each bullet is first checked for hit or loss of target and only then moved.
		for (Bullet bullet : battleView.bulletList) {
			updateBullet(bullet);
		}
		
		battleView.isLockedBulletToRemove = false;
	}
	
	
	/**
	 * 
	 * createBullet:塔向最近的敌方部队发射子弹<br/>
	 * 
	 * @param tower
	 */
	public void createBullet(Tower tower){
		
		// No enemy team in range means no bullet is created.
		String teamKey = getNearestTeam(tower);
		if(teamKey != null){
			Bullet bullet = new Bullet();
			bullet.setTowerNumber(tower.getTowerNumber());
			bullet.setTargetTeamKey(teamKey);
			bullet.setDestroy(false);
			
			bullet.setHarm(tower.getHarm());
			bullet.setSpeed(tower.getSpeed());
			
			// The bullet is 14 by 14 design units, scaled to the screen by the view.
			bullet.setWidth(battleView.getScaleXY(14.0, true));
			bullet.setHeight(battleView.getScaleXY(14.0, false));
			
			// Bullets start from the tower's centre.
			bullet.updatePosition(tower.getCenterX(), tower.getCenterY());
			
			bullet.setBulletRange(new RectF());
			
			battleView.bulletList.add(bullet);
		}
	}
	
	
	/**
	 * 
	 * getNearestTeam:返回距离塔最近的部队Key<br/>
	 * 
	 * @param tower
	 * @return
	 */
	public String getNearestTeam(Tower tower){
		String nearestTeamNO = null;
		// Starting at 1000 means a team whose centre is 1000 or more pixels from the tower is
		// never chosen, even if its box touches the tower range.
		double minDistance = 1000;
		
		for(String teamNO : battleView.teams.keySet()){
			Team team = battleView.teams.get(teamNO);
			// Candidates are teams of another owner that are not waiting for removal and whose box
			// intersects the tower range.
			if(team.getSoldierNumber().intValue() != tower.getBelongToNumber() && !battleView.teams.get(teamNO).isWaitRemoving()){
				if(RectF.intersects(tower.getTowerRange(), team.getTeamsRange())){
					double distance = Calculate.getDistance(tower.getCenterX(), tower.getCenterY(), team.getTeamsRange().centerX(), team.getTeamsRange().centerY());
					// The comparison is strict, so on equal distances the team found first is
					// kept.
					if(distance < minDistance){
						minDistance = distance;
						nearestTeamNO = teamNO;
					}
				}
			}
		}
		
		return nearestTeamNO;
	}
	
	
	
	/**
	 * 
	 * updateBullet:检测子弹是否销毁并更新子弹轨迹<br/>
	 * 
	 * @param bullet
	 */
	public void updateBullet(Bullet bullet){
		
		checkBulletDead(bullet);
		
		updateBulletLine(bullet);
	}
	
	
	/**
	 * 
	 * checkBulletDead:检测子弹是否命中或失去目标，是则销毁<br/>
	 * 
	 * @param bullet
	 */
	public void checkBulletDead(Bullet bullet){
		
		// A bullet is destroyed when its target team is gone, when it hits the target (after the
		// damage is applied), or when the target has left the firing tower's range.
		if(battleView.teams.containsKey(bullet.getTargetTeamKey())){
			if(checkIsBulletCollision(bullet, battleView.teams.get(bullet.getTargetTeamKey()))){
				dealWithSoldierInBullet(bullet);
				bullet.setDestroy(true);
			}else{
				
				Tower tower = battleView.towers.get(bullet.getTowerNumber());
				Team team = battleView.teams.get(bullet.getTargetTeamKey());
				
				// Leaving the tower's range cancels the bullet even though it may still be in
				// flight.
				if(!RectF.intersects(tower.getTowerRange(), team.getTeamsRange())){
					bullet.setDestroy(true);
				}
			}
		}else{
			bullet.setDestroy(true);
		}
	}
	
	
	
	/**
	 * 
	 * checkIsBulletCollision:检测子弹与部队是否有有碰撞现象<br/>
	 * 
	 * @param bullet
	 * @param team
	 * @return
	 */
	public boolean checkIsBulletCollision(Bullet bullet, Team team){
		
		// A hit needs the bullet's whole box inside the team's box; a partial overlap does not
		// count.
		if(team.getTeamsRange().contains(bullet.getBulletRange())){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 
	 * updateBulletLine:更新子弹轨迹<br/>
	 * 
	 * @param bullet
	 */
	public void updateBulletLine(Bullet bullet){
		
		// Destroyed bullets are not moved; because checkBulletDead runs first, this also keeps
		// getTargetVector from being called for a team that is gone.
		if(!bullet.isDestroy()){
			
			PVector targetV = getTargetVector(bullet.getTargetTeamKey());
			
			PVector aimV = new PVector(targetV.x - bullet.getCenterX(), targetV.y - bullet.getCenterY());
	        
	        // Homing step: the raw offset to the target is added to the current unit direction and
	        // the sum normalized, so when far away the offset dominates; a direction (1,0) with
	        // the target 100 below gives (1,100), about (0.01,1) after normalizing.
	        bullet.initV = bullet.initV.add(aimV).normalize();
	        
	        // The bullet advances speed pixels per frame along the new direction.
	        float centerX = bullet.getCenterX() + bullet.initV.x * bullet.getSpeed();
	        float centerY = bullet.getCenterY() + bullet.initV.y * bullet.getSpeed();
	        
	        bullet.updatePosition(centerX, centerY);
		}
		
		
	}
	
	/**
	 * 
	 * getTargetVector:获取目标点数据<br/>
	 * 
	 * @param targetKey
	 * @return
	 */
	public PVector getTargetVector(String targetKey){
		
		// The key must be present in the team map; callers ensure this by checking the bullet
		// first.
		Team team = battleView.teams.get(targetKey);
		
		return new PVector(team.getTeamsRange().centerX(),team.getTeamsRange().centerY());
	}
	
	
	/**
	 * 
	 * dealWithSoldierInBullet:被子弹击中后部队士兵减少<br/>
	 *  算法：
	 *  (1)、由攻击力与士兵生命值计算击中的士兵数<br/>
	 *  (2)、移除与子弹相交的士兵图片<br/>
	 *  
	 * @param bullet
	 */
	public void dealWithSoldierInBullet(Bullet bullet){
		
		Team team = battleView.teams.get(bullet.getTargetTeamKey());
		
		Float attackValue = bullet.getHarm();
		// Damage is counted in whole soldiers: harm 30 against life 5 gives 6, and fewer than 3
		// hits leave the team untouched.
		int hitSoldiers = (int)(attackValue / team.getSoldiersLife());
		if(hitSoldiers >= 3){
			
			int remainSoldiers = team.getCurrentSoldiers() - hitSoldiers;
			remainSoldiers = remainSoldiers < 0 ? 0 : remainSoldiers;
			// The images left after the hit follow getSoldierImages: 20 soldiers minus 6 leaves
			// 14, which maps to ceil(4.76) = 5 images.
			int remainSoldiersImage = getSoldierImages(remainSoldiers);
			remainSoldiersImage = remainSoldiersImage < 0 ? 0 : remainSoldiersImage;
			
			// Only this many images may be removed; a team drawing 7 images with 5 remaining loses
			// at most 2.
			int attackImageLimit = team.getSoldiersPosition().size() - remainSoldiersImage;
			
			
			// Each removed image takes 3 soldiers from the team, regardless of the computed hit
			// count.
			int perHit = 3;
			int attackLimit = 1; //小于这个数才会有攻击效果,以最里面的部队图片计算
			
			RectF soldierRange = new RectF();
			for(PointF point : team.getSoldiersPosition()){
				
				float left = team.getDrawX() + point.x;
				float top = team.getDrawY() + point.y;
				float right = left + battleView.soldierWidth;
				float bottom = top + battleView.soldierHeight;
				
				soldierRange.set(left,top,right,bottom);
				
				// Only images that overlap the bullet box are candidates, in list order.
				if(RectF.intersects(bullet.getBulletRange(), soldierRange)){
					if (attackLimit <= attackImageLimit) {
						
						battleView.removeOfSoldiersImage.put(team.getTeamNumber(), point);
						
						// A team with 3 or fewer soldiers left is not reduced further but marked
						// for removal.
						if(team.getCurrentSoldiers() > perHit){
							team.setCurrentSoldiers(team.getCurrentSoldiers() - 3);
							attackLimit ++;
						}else{
							// The NPC team count is lowered only on the first transition to
							// waitRemoving, and never below zero, so a team is not counted twice.
							if (team.getSoldierNumber() != UserData.userSoldiersNumber) {
								if (team.isWaitRemoving() == false) {
									int quantity = battleView.npcTeamQuantity.get(team.getSoldierNumber());
									quantity = quantity - 1;
									quantity = quantity < 0 ? 0 : quantity;
									battleView.npcTeamQuantity.put(team.getSoldierNumber(), quantity);
								}
							}
							team.setWaitRemoving(true);
							// Once the team is marked for removal no further images are processed.
							return;
						}
					}else{
						// The image limit is reached, so the remaining overlapping images survive.
						break;
					}
					
				}
			}
		}
		
		
	}
	
	
	/**
	 * 
	 * getBossAttackRound:产生boss要攻击的城池<br/>
	 * 可攻击的城池中随机选取一个，不可攻击的从列表中移除
	 * 
	 * @return
	 */
	public CityRound getBossAttackRound(){
		//存放要攻击的城池
		StringBuffer validKeys = new StringBuffer();
		// Keys are gathered into "@"-joined strings and removed after the loop, so the map is not
		// changed while its key set is being iterated.
		StringBuffer removeKeys = new StringBuffer();
		
		for(Integer key : battleView.bossAttackRound.keySet()){
			
			// A value of 1 marks a round the boss may attack; any other value drops the round from
			// the map for good.
			if(battleView.bossAttackRound.get(key) == 1){
				
				if(validKeys.length() >  0){
					validKeys.append("@" + key);
				}else{
					validKeys.append(key);
				}
				
			}else{
				if (removeKeys.length() > 0) {
					removeKeys.append("@" + key);
				} else {
					removeKeys.append(key);
				}
			}
		}
		
		if(removeKeys.length() > 0){
			
			String[] removeKey = removeKeys.toString().split("@");
			
			for(String roundNumber : removeKey){
				battleView.bossAttackRound.remove(Integer.valueOf(roundNumber));
			}
		}
		
		CityRound cityRound = null;
		
		if(validKeys.length() > 0){
			
			String[] validKey = validKeys.toString().split("@");
			
			Random random = new Random();
			//随机选取一个可攻击的城池
			Integer roundNumber = Integer.valueOf(validKey[random.nextInt(validKey.length)]);
			
			
			cityRound = battleView.cityRounds.get(roundNumber).getCityRound();
		}
		
		return cityRound;
	}
	
	
	
	/**
	 * 
	 * getAroundCityRound:从主城向两侧搜索，获取部队要前往的城池<br/>
	 * 
	 * 进攻时：最近的无主城池，没有则兵力比例最小的敌方城池<br/>
	 * 支援时：兵力不超过33%的己方城池，没有则无主城池，再没有则兵力比例最小的敌方城池
	 * 
	 * @return
	 */
	public int getAroundCityRound(CityRound cityRound, boolean isAttack){
		
		//存兵比例最低的己方城池号
		int leastSelfCityRound = 0;
		//兵力比例最小的敌方城池
		int leastOtherCityRound = 0;
		//没有部队占领的城池号
		int nullCityRound = 0;
		
		//己方城池的最小兵力比例
		float leastSelfScale = 34;
		
		//记录敌方建筑中最小比例
		float leastOtherScale = 100;
		
		// The search bounds treat round numbers as running contiguously from 1000 up to 1000 +
		// size - 1.
		int roundQuantity = battleView.cityRounds.size();
		
		// The search is centred on the main round of the team owner, not on the round that is
		// sending the team.
		int mainCityRoundNumber = battleView.mainCityKey.get(cityRound.getBelongToNumber());
		
		boolean searching = true;
		// Offsets start at 1, so the main round itself is never examined.
		int offsetValue = 1;  //偏点值，搜索中心点的往左和往右移动
		
		while(searching){
			
			
			CityRound currentRound = null;   //当前周围的城池
			float currentScale = 0;      //当前城池的兵力比例
			
			//mainCityRound左边
			if(mainCityRoundNumber - offsetValue >= 1000){
				
				// Left side at the current offset; boss rounds (type 4) are skipped on both sides.
				currentRound = battleView.cityRounds.get(mainCityRoundNumber - offsetValue).getCityRound();
				
				if(currentRound.getRoundType() != 4){  //如果不为Boss城池
					
					if(currentRound.getBelongToNumber().intValue() != cityRound.getBelongToNumber().intValue()){ //如果不为己方的，就找兵力最小的城池
						
						// The first unowned round found is the nearest one; in attack mode it is
						// returned at once.
						if(currentRound.getBelongToNumber() == 0){ //如果没有部队占领
							if(nullCityRound == 0){
								nullCityRound = currentRound.getRoundNumber();
								
								if(isAttack){  //进攻时直接返回
									return  nullCityRound;
								}
							}
						}else{
							
							// Enemy fill is a fraction from 0 to 1, and the starting value of 100
							// lets any enemy round replace it.
							currentScale = 1.0f * currentRound.getCurrentQuantity() / currentRound.getSoldierLimit();
							
							if(currentScale < leastOtherScale){//取最小的城池号
								leastOtherScale = currentScale;
								leastOtherCityRound = currentRound.getRoundNumber();
							}
						}
						
					}else{  //如果为己方城池，计算是否能支援
						
						// Own fill is a percentage, and only rounds at 33% or below qualify for
						// support; among them the emptiest wins.
						currentScale = 100.0f * currentRound.getCurrentQuantity() / currentRound.getSoldierLimit();
						
						if(currentScale < leastSelfScale && currentScale <= 33){// 找兵力小于33%的地方
							leastSelfScale = currentScale;
							leastSelfCityRound = currentRound.getRoundNumber();
						}
					}
					
				}
			}
			
			//mainCityRound右边
			if(mainCityRoundNumber + offsetValue < roundQuantity + 1000){
				
				// The right side is checked after the left, so at equal distance an unowned round
				// on the left wins in attack mode.
				currentRound = battleView.cityRounds.get(mainCityRoundNumber + offsetValue).getCityRound();
				
				if(currentRound.getRoundType() != 4){  //如果不为Boss城池
					
					if(currentRound.getBelongToNumber().intValue() != cityRound.getBelongToNumber().intValue()){ //如果不为己方的，就找兵力最小的城池
						
						if(currentRound.getBelongToNumber() == 0){ //如果没有部队占领
							if(nullCityRound == 0){
								nullCityRound = currentRound.getRoundNumber();
								
								if(isAttack){  //进攻时直接返回
									return  nullCityRound;
								}
							}
						}else{
							
							currentScale = 1.0f * currentRound.getCurrentQuantity() / currentRound.getSoldierLimit();
							
							if(currentScale < leastOtherScale){//取最小的城池号
								leastOtherScale = currentScale;
								leastOtherCityRound = currentRound.getRoundNumber();
							}
						}
						
					}else{  //如果为己方城池，计算是否能支援
						
						currentScale = 100.0f * currentRound.getCurrentQuantity() / currentRound.getSoldierLimit();
						
						if(currentScale < leastSelfScale && currentScale <= 33){// 找兵力小于33%的地方
							leastSelfScale = currentScale;
							leastSelfCityRound = currentRound.getRoundNumber();
						}
					}
					
				}
			}
			
			// The loop ends once both sides are out of range: with main round 1002 among 5 rounds,
			// offset 1 checks 1001 and 1003, offset 2 checks 1000 and 1004, and offset 3 stops.
			if(mainCityRoundNumber - offsetValue < 1000 &&
					mainCityRoundNumber + offsetValue >= roundQuantity + 1000){
				searching = false;
			}
			offsetValue ++;
		}//end of while
		
		
		//攻击时，找最小，防御时，找没有的，没有就最小
		return isAttack ? leastOtherCityRound : leastSelfCityRound == 0 ? (nullCityRound > 0 ? nullCityRound : leastOtherCityRound) : leastSelfCityRound;
	}
	
	
	/**
	 * 
	 * createBossTeam:创建BOSS要攻击的部队<br/>
	 * 
	 * @param round
	 * @param toRoundNumber
	 * @param attackQuantity
	 */
	public void createBossTeam(CityRound round, int toRoundNumber, int attackQuantity){
		
		// The target must exist in the round map because its range centre becomes the destination.
		CityRoundVo toRound = battleView.cityRounds.get(toRoundNumber);
		
		Team team = new Team();
		
		team.setFromRound(round.getRoundNumber());
		team.setFlagColor(round.getMsgColor());
		team.setToRound(toRoundNumber);
		
		// The counter is shared by user and NPC teams, so the number part of every id is unique
		// within a battle.
		teamNumber = teamNumber + 1;
		
		String teamNO = "npc" + teamNumber;
		team.setTeamNumber(teamNO);
		
		team.setCurrentSoldiers(attackQuantity);
		team.setTeamsFrame(0);
		team.setSoldierNumber(round.getBelongToNumber());
		team.setSoldiersLife(round.getSoldierLife());
		
		// The team starts at the centre of the round's visual image, converted to screen
		// coordinates.
		float x = battleView.getStandardX(round.getRoundX() + round.getVisualX()) + battleView.getScaleXY(round.getVisualWidth()/2, true);
		float y = battleView.getStandardY(round.getRoundY() + round.getVisualY()) + battleView.getScaleXY(round.getVisualHeight()/2, false);
		
		team.setTeamPointX(x);
		team.setTeamPointY(y);
		
		team.setFightTeamQuantity(round.getFightTeamQuantity());
		
		PointF destination = new PointF(toRound.getRoundsRange().centerX(),toRound.getRoundsRange().centerY());
		
		team.setTeamsDestination(destination);
		
		// The initial direction is one of the nine codes from getWalkDirection.
		team.setWalkDirection(getWalkDirection(team.getTeamPointX(), team.getTeamPointY(), destination.x, destination.y));
		team.setSpeed(round.getSoldierWalkSpeed());
		
		// The hit box is sized from the soldier count, and the soldier images are scattered inside
		// it.
		team.setTeamsRange(getClickTeamRange(team.getTeamPointX(), team.getTeamPointY(), team.getCurrentSoldiers()));
		team.setSoldiersPosition(getSoldierPosition(team.getTeamsRange(),team.getCurrentSoldiers()));
		
		// The boss round loses exactly the soldiers sent.
		round.setCurrentQuantity(round.getCurrentQuantity() - attackQuantity);
		
		// The NPC team count for this owner rises by one; it is lowered again when the team is
		// marked for removal.
		battleView.npcTeamQuantity.put(team.getSoldierNumber(), (battleView.npcTeamQuantity.get(team.getSoldierNumber()) + 1));
		
		battleView.teams.put(teamNO, team);
	}
	
	/**
	 * 
	 * createTeam:创建部队，带走城池一半的兵力<br/>
	 * 
	 * @param round
	 * @param toRoundNumber
	 */
	public void createTeam(CityRound round, int toRoundNumber){
		
		// Unowned rounds cannot send teams.
		if(round.getBelongToNumber() != 0){
			
			boolean isUserSelf = round.getBelongToNumber() == UserData.userSoldiersNumber ? true : false;
			
			if(battleView == null){
				return ;
			}
			
			CityRoundVo toRound = battleView.cityRounds.get(toRoundNumber);
			
			Team team = new Team();
			
			team.setFromRound(round.getRoundNumber());
			team.setFlagColor(round.getMsgColor());
			team.setToRound(toRoundNumber);
			
			teamNumber = teamNumber + 1;
			
			String teamNO = isUserSelf ? "user" + teamNumber : "npc" + teamNumber;
			team.setTeamNumber(teamNO);
			
			// Half the garrison leaves with integer division, and the round keeps the same half,
			// so odd counts lose one: 45 gives a team of 22 and leaves 22.
			team.setCurrentSoldiers(round.getCurrentQuantity() / 2);
			team.setTeamsFrame(0);
			team.setSoldierNumber(round.getBelongToNumber());
			team.setSoldiersLife(round.getSoldierLife());
			
			float x = battleView.getStandardX(round.getRoundX() + round.getVisualX()) + battleView.getScaleXY(round.getVisualWidth()/2, true);
			float y = battleView.getStandardY(round.getRoundY() + round.getVisualY()) + battleView.getScaleXY(round.getVisualHeight()/2, false);
			
			team.setTeamPointX(x);
			team.setTeamPointY(y);
			
			team.setFightTeamQuantity(round.getFightTeamQuantity());
			
			PointF destination = new PointF(toRound.getRoundsRange().centerX(),toRound.getRoundsRange().centerY());
			
			team.setTeamsDestination(destination);
			
			team.setWalkDirection(getWalkDirection(team.getTeamPointX(), team.getTeamPointY(), destination.x, destination.y));
			team.setSpeed(round.getSoldierWalkSpeed());
			
			team.setTeamsRange(getClickTeamRange(team.getTeamPointX(), team.getTeamPointY(), team.getCurrentSoldiers()));
			team.setSoldiersPosition(getSoldierPosition(team.getTeamsRange(),team.getCurrentSoldiers()));
			
			round.setCurrentQuantity(round.getCurrentQuantity() / 2);
			
			// The first user team goes to waitToAddTeams and raises isAdding; while isAdding is
			// true, further user teams go straight into the team map.
			if(isUserSelf){
				if(battleView.isAdding == false){
					battleView.waitToAddTeams.put(teamNO, team);
					battleView.isAdding = true;
				}else{
					battleView.teams.put(teamNO, team);
				}
			}else{
				
				battleView.npcTeamQuantity.put(team.getSoldierNumber(), (battleView.npcTeamQuantity.get(team.getSoldierNumber()) + 1));
				battleView.teams.put(teamNO, team);
			}
		}
	}
	
	/**
	 * 
	 * getSoldierPosition:在部队范围内随机生成士兵图片的位置<br/>
	 * 
	 * @param range
	 * @param attackSoldiers
	 * @return
	 */
	public List<PointF> getSoldierPosition(RectF range,int attackSoldiers){
		
		List<PointF> positionList = new ArrayList<PointF>();
		
		Float left = 0.0f;
		// Offsets are relative to the box's top-left corner and leave room for one soldier image
		// so images stay inside the box.
		Float right = range.right - range.left - battleView.soldierWidth;
		Float top = 0.0f;
		Float bottom = range.bottom - range.top - battleView.soldierHeight;
		
		Random random = new Random();
        
        // Each new coordinate must differ from the previously drawn one, whether that was an X or
        // a Y value.
        int lastgrain = -1;
        
        // The number of images comes from the soldier count, not one per soldier.
        int soldiers = getSoldierImages(attackSoldiers);
        
        for(int i = 0; i < soldiers; i++){
        	
        	// Random.nextInt needs a positive bound, so the box must be wider and taller than one
        	// soldier image.
        	int grainX = random.nextInt(right.intValue() - left.intValue());
            while(grainX == lastgrain){  
                grainX = random.nextInt(right.intValue() - left.intValue());  
            }  
            
            lastgrain = grainX;  
            
            int grainY = random.nextInt(bottom.intValue() - top.intValue());
            while(grainY == lastgrain){  
                grainY = random.nextInt(bottom.intValue() - top.intValue());  
            }  
            
            lastgrain = grainY;
            
        	positionList.add(new PointF(grainX + left, grainY + top));
        }
        
		return positionList;
	}
	

	/**
	 * 
	 * getSoldierImages:兵数相对于画面的兵的数目<br/>
	 * 
	 * @param soldiers
	 * @return
	 */
	public int getSoldierImages(int soldiers){
		// 17 images per 50 soldiers, rounded up: 20 soldiers give 6.8, so 7 images, and 0 soldiers
		// give 0.
		Float soldiersImagesFloat = 1.0f * soldiers * 17 / 50 ;
		return (int)Math.ceil(soldiersImagesFloat.floatValue());
	}
	
	
	/**
	 * 
	 * getClickTeamRange:计算部队的点击区域<br/>
	 * 
	 * @param attackSoldiers
	 * @return
	 */
	public RectF getClickTeamRange(float x,float y,int attackSoldiers){
		
		int teamRangeWidth = 0;
		int teamRangeHeight = 0;
		
		// With 10-pixel soldiers, 40 soldiers exceed 80 in both directions and get an 80 box,
		// while 5 soldiers give 80 * 5 / 50 = 8.
		if(battleView.soldierWidth * attackSoldiers > 80 && battleView.soldierHeight * attackSoldiers > 80){
			teamRangeWidth = 80;
			teamRangeHeight = 80;
		}else{
			teamRangeWidth = 80 * attackSoldiers / 50;
			teamRangeHeight = 80 * attackSoldiers / 50;
		}
		
		// Boxes are never smaller than 52 design units, so the 5-soldier case above becomes 52 by
		// 52.
		teamRangeWidth = teamRangeWidth < 52 ? 52 : teamRangeWidth;
		teamRangeHeight = teamRangeHeight < 52 ? 52 : teamRangeHeight;
		
		teamRangeWidth = battleView.getScaleXY(teamRangeWidth, true);
		teamRangeHeight = battleView.getScaleXY(teamRangeHeight, false);
		
		// The box is centred on the given point; the half size uses integer division.
		float left = (x - teamRangeWidth/2);
		float top = (y - teamRangeHeight/2);
		return new RectF(left,top,left + teamRangeWidth,top + teamRangeHeight);
	}
	
	
	/**
	 * 
	 * isSkillCollision:判断部队与技能是否碰撞<br/>
	 * 
	 * @param teamRange
	 * @return
	 */
	public String isSkillCollision(RectF teamRange){
		
		for(String key : battleView.skillsVo.keySet()){
			
			// Only type 2 skills whose sprite is currently playing and that have a range can hit
			// walking teams.
			if(battleView.skillsVo.get(key).getSkill().getAttackType() == 2 && battleView.skillsSpx.get(key).isPlay){
				
				if(battleView.skillsVo.get(key).getSkillRange() != null){
					
					// Both boxes are shrunk to their middle 80% first, so edges merely touching do
					// not count.
					if(RectF.intersects(getCoreRange(battleView.skillsVo.get(key).getSkillRange(),10), getCoreRange(teamRange,10))){
						
						return key;
						
					}
				}
			}
			
		}
		
		// With several matching skills, the first key in map iteration order is returned.
		return null;
	}
	
	
	/**
	 * 
	 * isBuildingCollision:判断部队是否与建筑碰撞,如果碰撞返回建筑号<br/>
	 * 
	 * @return
	 */
	public int isBuildingCollision(Team team){
		
		int roundNumber = -1;
		
		for(CityRoundVo cityRoundVo : battleView.cityRounds.values()){
			// A team counts as arrived when its centre point lies inside a round's range and that
			// round is its destination; passing over other rounds has no effect.
			if(cityRoundVo.getRoundsRange().contains(team.getTeamPointX(), team.getTeamPointY())){
				
				int currentRoundNumber = cityRoundVo.getCityRound().getRoundNumber();
				
				if(currentRoundNumber == team.getToRound()){
					return cityRoundVo.getCityRound().getRoundNumber();
				}
			}
		}
				
		return roundNumber;
	}
	
	
	
	/**
	 * 
	 * getPointForWalk:获取要行走的点X,Y。<br/>
	 * 
	 * @param team
	 */
	public String getPointForWalk(Team team){
		
		//当前队列位置，如队列X,Y坐标
		float x1 = team.getTeamPointX();
		float y1 = team.getTeamPointY();
		
		//目标城池的X,Y坐标
		float x2 = team.getTeamsDestination().x;
		float y2 = team.getTeamsDestination().y;
		
		float speed = team.getSpeed();
		
		float toX = 0;
		float toY = 0;
		// The distance is rounded to a whole number before being compared with the speed.
		int distance = (int) (Math.sqrt((x2- x1)*(x2- x1)+(y2- y1)*(y2- y1)) + 0.5);
		
		// Within one step of the destination the team lands exactly on it.
		if(distance < speed){  //小于行走速度就直接等于目标点
			
			toX = x2;
			toY = y2;
			
		}else{
			
			switch (getWalkDirection(x1, y1, x2, y2)) {
			
			case 0: //行走到目标点完成
				
				toX = x2;
				toY = y2;
				
				break;
				
			// Axis moves (codes 1 to 4) step the full speed along one axis.
			case 1: //right
				toX = x1 + speed;
				toY = y1;
				break;
				
				
			case 2: //bottom
				toX = x1;
				toY = y1 + speed;
				break;
				
				
			case 3: //left
				toX = x1 - speed;
				toY = y1;
				break;
				
			case 4: //top
				toX = x1;
				toY = y1 - speed;
				break;

			case 5: //right_top
				// Diagonal moves step speed pixels along the straight line: from (0,0) to (30,40)
				// at speed 5 the distance is 50, giving (3,4).
				toX = x1 + (x2 - x1)*speed/distance;
				toY = y1 - (y1 - y2)*speed/distance;;
				break;
				
			case 6: //right_bottom
				toX = x1 + (x2 - x1)*speed/distance;
				toY = y1 + (y2 - y1)*speed/distance;
				break;
				
			case 7: //left_top
				toX = x1 - (x1 - x2)*speed/distance;
				toY = y1 - (y1 - y2)*speed/distance;
				break;
				
			case 8: //left_bottom
				toX = x1 - (x1 - x2)*speed/distance;
				toY = y1 + (y2 - y1)*speed/distance;
				break;

			default:
				break;
			}
		}
		
		// The result is returned as "x@y" and split again by the caller.
		return toX+"@"+ toY;
	}
	
	
	/**
	 * 
	 * getEffectStateWalkPoint:获取士兵向目标点行走的下一个点<br/>
	 * 
	 * @param startPoint 当前点
	 * @param position   目标点，格式为"x@y"
	 * @param speed      行走速度
	 * @return
	 */
	public String getEffectStateWalkPoint(PointF startPoint, String position, float speed){
		
		float toX = 0;
		float toY = 0;
		
		//当前队列位置，如队列X,Y坐标
		float x1 = startPoint.x;
		float y1 = startPoint.y;
		
		// The target arrives as an "x@y" string, as produced by getCorePoint.
		float x2 = Float.valueOf(position.split("@")[0]);
		float y2 = Float.valueOf(position.split("@")[1]);
		
		// Same stepping rules as getPointForWalk, but starting from a single soldier image's
		// point.
		int distance = (int) (Math.sqrt((x2- x1)*(x2- x1)+(y2- y1)*(y2- y1)) + 0.5);
		
		if(distance < speed){  //小于行走速度就直接等于目标点
			
			toX = x2;
			toY = y2;
			
		}else{
			
			switch (getWalkDirection(x1, y1, x2, y2)) {
			
			case 0: //行走到目标点完成
				
				toX = x2;
				toY = y2;
				
				break;
				
			case 1: //right
				toX = x1 + speed;
				toY = y1;
				break;
				
				
			case 2: //bottom
				toX = x1;
				toY = y1 + speed;
				break;
				
				
			case 3: //left
				toX = x1 - speed;
				toY = y1;
				break;
				
			case 4: //top
				toX = x1;
				toY = y1 - speed;
				break;

			case 5: //right_top
				toX = x1 + (x2 - x1)*speed/distance;
				toY = y1 - (y1 - y2)*speed/distance;;
				break;
				
			case 6: //right_bottom
				toX = x1 + (x2 - x1)*speed/distance;
				toY = y1 + (y2 - y1)*speed/distance;
				break;
				
			case 7: //left_top
				toX = x1 - (x1 - x2)*speed/distance;
				toY = y1 - (y1 - y2)*speed/distance;
				break;
				
			case 8: //left_bottom
				toX = x1 - (x1 - x2)*speed/distance;
				toY = y1 + (y2 - y1)*speed/distance;
				break;

			default:
				break;
			}
		}
		
		return toX + "@" + toY;
	}
	
	
	/**
	 * 
	 * getWalkDirection:获取士兵当前的行进方向<br/>
	 * 
	 * @param x1    当前点X
	 * @param y1	当前点Y
	 * @param x2	目标点X
	 * @param y2	目标点Y
	 * @return
	 */
	public int getWalkDirection(float x1,float y1,float x2,float y2){
		
		// Differences within 0.1 pixel count as aligned; screen Y grows downward, so a larger
		// target Y means moving down (code 2).
		float distance = 0.1f;
		
		int direction = 0;
		
		if(x2 - x1 > distance){
			
			if(y2 - y1 > distance){
				direction = 6;
			}else if(y2 - y1 < -distance){
				direction = 5;
			}else{
				direction = 1;
			}
			
		}else if(x2 - x1 < -distance){
			
			if(y2 - y1 > distance){
				direction = 8;
			}else if(y2 - y1 < -distance){
				direction = 7;
			}else{
				direction = 3;
			}
			
		}else{
			
			if(y2 - y1 > distance){
				direction = 2;
			}else if(y2 - y1 < -distance){
				direction = 4;
			}
		}
		
		// Code 0 means the target is within 0.1 on both axes, which the walkers treat as arrived.
		return direction;
	}
	
	
	/**
	 * 
	 * dealWithSkillResult:被技能击中后部队士兵减少<br/>
	 *  算法：
	 *  (1)、由技能效果值与士兵生命值计算击中的士兵数<br/>
	 *  (2)、移除技能范围内的士兵图片<br/>
	 *  
	 * @param skillKey
	 * @param team
	 */
	public void dealWithSkillResult(String skillKey,Team team){
		
		// Skills never hurt teams of their own owner.
		if (battleView.skillsVo.get(skillKey).getBelongToNumber() != team.getSoldierNumber()) {
			
			Skill skill = battleView.skillsVo.get(skillKey).getSkill();
			
			if(skill.getAttackType() == 2){
				Float attackValue = skill.getEffectValue();
				// Soldiers hit = effect value / soldier life, truncated; fewer than 3 means no
				// effect.
				int hitSoldiers = (int)(attackValue / team.getSoldiersLife());
				if(hitSoldiers >= 3){
					
					int remainSoldiers = team.getCurrentSoldiers() - hitSoldiers;
					remainSoldiers = remainSoldiers < 0 ? 0 : remainSoldiers;
					int remainSoldiersImage = getSoldierImages(remainSoldiers);
					remainSoldiersImage = remainSoldiersImage < 0 ? 0 : remainSoldiersImage;
					
					// The image budget is computed as in dealWithSoldierInBullet and handed to the
					// range pass.
					int reduceSoldiersImage = team.getSoldiersPosition().size() - remainSoldiersImage;
					
					dealWithSoldierInSkillRange(team,battleView.skillsVo.get(skillKey).getSkillRange() ,reduceSoldiersImage);
					
				}
				
			}
		}
	}
	
	
	/**
	 * 
	 * dealWithSoldierInSkillRange:移除技能范围内的士兵图片并扣减兵力<br/>
	 */
	public void dealWithSoldierInSkillRange(Team team,RectF skillRange,int attackImageLimit){
		
		// Each image removed takes 3 soldiers.
		int perHit = 3;
		int attackLimit = 1; //小于这个数才会有攻击效果,以最里面的部队图片计算
		
		RectF soldierRange = new RectF();
		for(PointF point : team.getSoldiersPosition()){
			
			float left = team.getDrawX() + point.x;
			float top = team.getDrawY() + point.y;
			float right = left + battleView.soldierWidth;
			float bottom = top + battleView.soldierHeight;
			
			soldierRange.set(left,top,right,bottom);
			
			// An image is hit when its centre lies in the middle 80% of the skill range.
			if(getCoreRange(skillRange,10).contains(soldierRange.centerX(), soldierRange.centerY())){
				
				if (attackLimit <= attackImageLimit) {
					
					battleView.removeOfSoldiersImage.put(team.getTeamNumber(), point);
					
					if(team.getCurrentSoldiers() > perHit){
						team.setCurrentSoldiers(team.getCurrentSoldiers() - 3);
						attackLimit ++;
					}else{
						if (team.getSoldierNumber() != UserData.userSoldiersNumber) {
							if (team.isWaitRemoving() == false) {
								int quantity = battleView.npcTeamQuantity.get(team.getSoldierNumber());
								quantity = quantity - 1;
								quantity = quantity < 0 ? 0 : quantity;
								battleView.npcTeamQuantity.put(team.getSoldierNumber(), quantity);
							}
						}
						
						// A team down to 3 soldiers or fewer is marked for removal, the NPC count
						// is lowered once, and the pass ends.
						team.setWaitRemoving(true);
						break;
					}
				}else{
					// Budget used up; remaining images in range survive.
					break;
				}
				
				
			}
		}
		
	}
	
	
	/**
	 * 
	 * dealWithRoundResult:部队进入城池时，处理产生结果<br/>
	 * 1、处理兵力的增减变化<br/>
	 * 2、处理攻击力与防御力的计算关系<br/>
	 * 
	 * @param team
	 */
	public void dealWithRoundResult(Integer roundNumber,Team team){
		
		CityRound round = battleView.cityRounds.get(roundNumber).getCityRound();
		
		// A team entering a round of its own owner reinforces it; otherwise it fights.
		boolean isSelf = team.getSoldierNumber().intValue() == round.getBelongToNumber().intValue() ? true : false;
		
		// roundState above 0 marks a shielded round; configSkillToPlay sets it together with the
		// "city"+number shield entry.
		if(round.getRoundState() > 0){
			
			if(isSelf){
				// Reinforcement is capped at the round's limit.
				if(round.getCurrentQuantity() + team.getCurrentSoldiers() >= round.getSoldierLimit()){
					round.setCurrentQuantity(round.getSoldierLimit());
				}else{
					round.setCurrentQuantity(round.getCurrentQuantity() + team.getCurrentSoldiers());
				}
			}else{
				
				//城池有护盾技能，攻击力乘以护盾效果值
				String keyNumber = "city"+roundNumber;
				float soldierCount = team.getCurrentSoldiers();
				// Shielded attack strength is life × soldiers × the shield's effect value, read
				// from the "city"+number skill entry.
				float attackValue = team.getSoldiersLife()*soldierCount*battleView.skillsVo.get(keyNumber).getSkill().getEffectValue();
				
				
				float defenseValue = round.getCurrentQuantity()*round.getSoldierLife();
				// Defence counts as zero when the round is unowned and the attacker's owner number
				// is above 5.
				defenseValue = round.getBelongToNumber() == 0 && team.getSoldierNumber() > 5 ? 0 : defenseValue;
				
				// Ties go to the defender, which is left with 0 soldiers.
				if(attackValue <= defenseValue){
					// A losing attack leaves the defence surplus as soldiers: defence 120 against
					// attack 100 with life 4 leaves (120 - 100) / 4 = 5.
					int remainQuantity = (int)((defenseValue - attackValue) / round.getSoldierLife());
					round.setCurrentQuantity(remainQuantity);
					
				}else{
					int oldSoldierNumber = round.getBelongToNumber();
					
					// A captured boss round is simply emptied and keeps its owner value.
					if(round.getRoundType() == 4){ //怪物城池被占领后只有兵力为0（没有归属）
						round.setCurrentQuantity(0);
					}else{
						
						// If the attacker's own main round is a boss round, the captured round
						// becomes unowned instead of changing hands.
						CityRoundVo cityRoundVo = battleView.cityRounds.get(battleView.mainCityKey.get(team.getSoldierNumber()));
						
						if(cityRoundVo.getCityRound().getRoundType() == 4){
							
							//攻击方为怪物时，城池变为无主并加上剩余兵力
							int remainQuantity = (int)((attackValue - defenseValue) / team.getSoldiersLife());
							
							// Round images are named from type, owner and limit: type 1, owner 0,
							// limit 50 gives "t1s0c50.png".
							String roundLogo = "t"+round.getRoundType()+"s0c"+ round.getSoldierLimit()+".png";
							battleView.updateRound(team,round.getRoundNumber(),roundLogo,round.getCurrentQuantity() + remainQuantity);
							
						}else{
							
							//城池归攻击方所有，兵力为剩余兵力
							int remainQuantity = (int)((attackValue - defenseValue) / team.getSoldiersLife());
							
							// The attacker takes the round with the surplus: 20 soldiers of life 5
							// (100) against 15 of life 4 (60) leave (100 - 60) / 5 = 8.
							String roundLogo = "t"+round.getRoundType()+"s"+team.getSoldierNumber()+"c"+ round.getSoldierLimit()+".png";
							battleView.updateRound(team,round.getRoundNumber(),roundLogo,remainQuantity);
						}
					}
					
					// Every won fight updates the round counts and may end the battle.
					checkFightResult(team.getSoldierNumber(),round,oldSoldierNumber);
				}
			}
			
		}else{
			
			if (isSelf) {
				if (round.getCurrentQuantity() + team.getCurrentSoldiers() >= round.getSoldierLimit()) {
					round.setCurrentQuantity(round.getSoldierLimit());
				} else {
					round.setCurrentQuantity(round.getCurrentQuantity() + team.getCurrentSoldiers());
				}
			} else {
				
				// Without a shield, attack strength is simply soldiers × life.
				float attackValue = team.getCurrentSoldiers()*team.getSoldiersLife();
				float defenseValue = round.getCurrentQuantity()*round.getSoldierLife();
				
				defenseValue = round.getBelongToNumber() == 0 && team.getSoldierNumber() > 5 ? 0 : defenseValue;
				
				if (attackValue <= defenseValue) {
					int remainQuantity = (int) ((defenseValue - attackValue) / round.getSoldierLife());
					round.setCurrentQuantity(remainQuantity);
					
				} else {
					int oldSoldierNumber = round.getBelongToNumber();
					
					// Here the boss-attacker test comes before the boss-round test, the reverse of
					// the shielded branch.
					CityRoundVo cityRoundVo = battleView.cityRounds.get(battleView.mainCityKey.get(team.getSoldierNumber()));
					
					if (cityRoundVo.getCityRound().getRoundType()==4) {
						//攻击方为怪物时，城池变为无主并加上剩余兵力
						int remainQuantity = (int)((attackValue - defenseValue) / team.getSoldiersLife());
						
						String roundLogo = "t"+round.getRoundType()+"s0c"+round.getSoldierLimit()+".png";
						battleView.updateRound(team,round.getRoundNumber(),roundLogo,round.getCurrentQuantity() + remainQuantity);
						
						
					}else{
						
						if(round.getRoundType() == 4){ //怪物城池被占领后只有兵力为0（没有归属）
							round.setCurrentQuantity(0);
						}else{
							
							//城池归攻击方所有，兵力为剩余兵力
							int remainQuantity = (int) ((attackValue - defenseValue) / team.getSoldiersLife());
							
							String roundLogo = "t"+round.getRoundType()+"s"+team.getSoldierNumber()+"c"+ round.getSoldierLimit()+".png";
							battleView.updateRound(team,round.getRoundNumber(),roundLogo,remainQuantity);
						}
						
						
					}
					
					checkFightResult(team.getSoldierNumber(),round,oldSoldierNumber);
				}
			}
		}
		
		// Effect state makes the next movement pass run roundEffects for this team instead of
		// walking it.
		team.setEffectState(true);
	}
	
	
	/**
	 * 
	 * getCorePoint:获取城池图片的中心点（减去半个士兵尺寸）<br/>
	 */
	public String getCorePoint(CityRound cityRound){
		
		// Centre of the round's visual image in screen coordinates, moved by half a soldier so an
		// image drawn there is centred.
		float x = cityRound.getRoundX() + cityRound.getVisualX();
		float y = cityRound.getRoundY() + cityRound.getVisualY();
		
		x = battleView.getStandardX(x) + battleView.getScaleXY(cityRound.getVisualWidth() / 2, true);
		y = battleView.getStandardY(y) + battleView.getScaleXY(cityRound.getVisualHeight() / 2, false);
		
		x = x - battleView.soldierWidth / 2;
		y = y - battleView.soldierHeight / 2;
		
		// Coordinates are clamped at 0.
		if(x < 0){
			x = 0;
		}
		
		if(y < 0){
			y = 0;
		}
		
		return x+"@"+y;
	}
	
	
	/**
	 * 
	 * getCoreRange:获取碰撞区域内缩后的核心区域<br/>
	 * 
	 * @param range
	 * @param scale 分割份数，四周各去掉一份
	 * @return
	 */
	public RectF getCoreRange(RectF range,int scale){
		
		// One slice of width/scale is cut from each side: scale 10 on a box from 0 to 100 gives 10
		// to 90, its middle 80%.
		float perWidth = range.width() / scale;
		float perHeight = range.height() / scale;
		
		return new RectF(range.left + perWidth, range.top + perHeight, range.left + ((scale-1) *perWidth), range.top + ((scale-1)*perHeight));
	}
	
		
	/**
	 * 
	 * checkFightResult:城池易主后更新双方城池数并检查游戏胜负<br/>
	 * 
	 * @return
	 */
	public boolean checkFightResult(int attackSoldierNumber,CityRound cityRound,int oldSoldierNumber){
		
		// Three cases: the user captured a round, the user lost a round, or NPCs fought each
		// other.
		if(UserData.userSoldiersNumber == attackSoldierNumber){
			
			switch (cityRound.getRoundType()) {
			case 4://boss城池被打败后不归属用户
				
				//原先有归属才计算
				if(oldSoldierNumber > 0){
					//防止重复减
					if(battleView.remainBossRounds.contains(cityRound.getRoundNumber().toString())){
						battleView.npcRemainRounds --;
						battleView.remainBossRounds.remove(cityRound.getRoundNumber().toString());
					}

					if(battleView.npcRemainRounds <= 0){
						// isPause stops frames at once; sleepBattleLogic then sets isSleeping and
						// clears isPause, and the run loop drops the view on its next pass.
						isPause = true;
						battleView.showBattleResult(true);
						sleepBattleLogic();
					}
				}
				
				break;
				
			default:
				
				// The user's count rises for every captured normal round; the NPC count falls only
				// if the round had an owner.
				battleView.userRemainRounds = battleView.userRemainRounds + 1;
				
				//原先有归属才计算
				if(oldSoldierNumber > 0){
					battleView.npcRemainRounds --;
					
					if(battleView.npcRemainRounds <= 0){
						isPause = true;
						battleView.showBattleResult(true);
						sleepBattleLogic();
					}
				}

				break;
			}
			
		} else if (oldSoldierNumber == UserData.userSoldiersNumber) {
			//用户失去城池
			battleView.userRemainRounds --;
			//攻击方为普通NPC时NPC城池数加一
			battleView.npcRemainRounds = attackSoldierNumber > 5 ? battleView.npcRemainRounds : battleView.npcRemainRounds + 1;
			
			// The user's count falls on every loss; the NPC count rises only when the attacker's
			// number is 5 or below, and the user loses at 0.
			if(battleView.userRemainRounds <= 0){
				isPause = true;
				battleView.showBattleResult(false);
				sleepBattleLogic();
			}
			
		}else{
			// Between NPCs: an attacker above 5 lowers the NPC count when it takes an owned round,
			// while an attacker of 5 or below raises it when it takes an unowned round.
			if(attackSoldierNumber > 5){//boss攻击
				if(oldSoldierNumber > 0){
					battleView.npcRemainRounds --;
				}
			}else if(oldSoldierNumber == 0){
				battleView.npcRemainRounds = battleView.npcRemainRounds + 1;
			}
			
		}
		
		// The result is always false; the outcome is carried by the view counters and the result
		// dialog.
		return false;
	}
	
	
	/**
	 * 
	 * configSkillToPlay:扣除水晶并配置技能的位置与碰撞范围<br/>
	 */
	public void configSkillToPlay(int skillNumber,float clickX,float clickY,int soldiersNumber,int toAttackCityNumber){
		
		// Skills are keyed "user"+number or "npc"+number depending on the caster.
		boolean isUserSelf = UserData.userSoldiersNumber == soldiersNumber ? true : false;
		SkillService skillService = new SkillService();
		Skill skill = skillService.querySkill(skillNumber);
		
		String keyBase = isUserSelf ? "user" : "npc" ;
		
		// Crystals are taken before the skill type is looked at; a shield cast on a round that
		// already has one (case 4) gives them back.
		if(doCostCrysta(skill)){
			
			// Skill 1 ignores the click and aims at the centre of the target round's logo.
			if(skillNumber == 1){
				CityRound cityRound = battleView.cityRounds.get(toAttackCityNumber).getCityRound();
				
				clickX = battleView.getStandardX(cityRound.getRoundX()) + battleView.getScaleXY(cityRound.getRoundLogoWidth()/2, true);
				clickY = battleView.getStandardY(cityRound.getRoundY()) + battleView.getScaleXY(cityRound.getRoundLogoHeight()/2, false);;
			}
			
			// The point is first shifted to where the sprite is drawn, then to the top-left of the
			// collision box.
			clickX = getSkillXY(skill.getAttackType(),clickX,true);
			clickY = getSkillXY(skill.getAttackType(),clickY,false);
			
			float x = getSkillRangeXY(skill.getAttackType(), clickX, true);
			float y = getSkillRangeXY(skill.getAttackType(), clickY, false);
			
			
			switch (skill.getAttackType()) {
			case 1:
				
				// Each caster and skill number reuses one SkillVo; only its range, target and
				// owner are updated on later casts.
				SkillVo skillVo1 = battleView.skillsVo.containsKey(keyBase+skillNumber) ? battleView.skillsVo.get(keyBase+skillNumber):new SkillVo();
				RectF skillRange1 = new RectF(x,y,x + battleView.getScaleXY(120.0,true),y + battleView.getScaleXY(100.0,false));
				
				skillVo1.setSkillRange(skillRange1);
				skillVo1.setAttackToRound(toAttackCityNumber);
				skillVo1.setBelongToNumber(soldiersNumber);
				
				//首次使用时登记技能
				if(!battleView.skillsVo.containsKey(keyBase+skillNumber)){
					
					skillVo1.setSkill(skill);
					battleView.skillsVo.put(keyBase+skillNumber, skillVo1);
				}
				
				changeSkillPostion(keyBase+skillNumber, skill, clickX, clickY);
				
				break;
				
			case 2:
				
				SkillVo skillVo2 = battleView.skillsVo.containsKey(keyBase+skillNumber) ? battleView.skillsVo.get(keyBase+skillNumber):new SkillVo();
				
				RectF skillRange2 = new RectF(x,y,x + battleView.getScaleXY(86.0,true),y + battleView.getScaleXY(45.0,false));
				// Type 2 skills store their effect value as the number of times the animation
				// plays.
				skillVo2.setPlayTimes(skill.getEffectValue().intValue()); //播放次数
				skillVo2.setSkillRange(skillRange2);
				skillVo2.setAttackToRound(0);
				skillVo2.setBelongToNumber(soldiersNumber);
				
				//首次使用时登记技能
				if(!battleView.skillsVo.containsKey(keyBase+skillNumber)){
					
					skillVo2.setSkill(skill);
					battleView.skillsVo.put(keyBase+skillNumber, skillVo2);
				}
				
				changeSkillPostion(keyBase+skillNumber, skill, clickX, clickY);
				
				break;
			case 3:

				SkillVo skillVo3 = battleView.skillsVo.containsKey(keyBase+skillNumber) ? battleView.skillsVo.get(keyBase+skillNumber):new SkillVo();
				RectF skillRange3 = new RectF(x,y,x + battleView.getScaleXY(120.0, true),y + battleView.getScaleXY(110.0, false));
				
				skillVo3.setSkillRange(skillRange3);
				skillVo3.setAttackToRound(toAttackCityNumber);
				skillVo3.setBelongToNumber(soldiersNumber);
				
				//首次使用时登记技能
				if(!battleView.skillsVo.containsKey(keyBase+skillNumber)){
					
					skillVo3.setSkill(skill);
					battleView.skillsVo.put(keyBase+skillNumber, skillVo3);
				}
				
				changeSkillPostion(keyBase+skillNumber, skill, clickX, clickY);
				
				break;
				
			case 4://城池护盾
				
				String keyNumber = "city" + toAttackCityNumber;
				
				// Only one shield per round: a second cast while the entry exists refunds the
				// crystals.
				if(!battleView.skillsVo.containsKey(keyNumber)){
					RectF skillRange = new RectF(x,y,x + battleView.getScaleXY(120.0, true),y + battleView.getScaleXY(110.0, false));
					
					SkillVo skillVo = new SkillVo();
					skillVo.setPlayTimes(12);
					skillVo.setSkillRange(skillRange);
					skillVo.setAttackToRound(toAttackCityNumber);
					skillVo.setBelongToNumber(soldiersNumber);
					skillVo.setSkill(skill);
					
					battleView.skillsVo.put(keyNumber, skillVo);
					battleView.cityRounds.get(toAttackCityNumber).getCityRound().setRoundState(1);
					changeSkillPostion(keyNumber, skill, clickX, clickY);
				}else{
					battleView.userCrystal = battleView.userCrystal + skill.getCostCrystal();
				}
				break;
				
			case 5://闪电		
				// Type 5 creates no SkillVo; it sends a team instead.
				lightningAttack(skill,toAttackCityNumber);
				break;
				
			case 6:

				SkillVo skillVo6 = battleView.skillsVo.containsKey(keyBase+skillNumber) ? battleView.skillsVo.get(keyBase+skillNumber):new SkillVo();
				// Type 6 has no range and plays twice; its damage is applied later to the target
				// round by checkOnceSkillResult.
				skillVo6.setPlayTimes(2); //播放次数
				skillVo6.setSkillRange(null);
				skillVo6.setAttackToRound(toAttackCityNumber);
				skillVo6.setBelongToNumber(soldiersNumber);
				
				//首次使用时登记技能
				if(!battleView.skillsVo.containsKey(keyBase+skillNumber)){
					
					skillVo6.setSkill(skill);
					battleView.skillsVo.put(keyBase+skillNumber, skillVo6);
				}
				
				changeSkillPostion(keyBase+skillNumber, skill, clickX, clickY);
				
				break;
				
			default:
				break;
			}
			
		}else{
			// Too few crystals pauses the logic and shows a message instead of casting.
			isPause = true;
			ConfirmDialogView.showMessage("水晶不足，点击右下角增加水晶", null, 0);
		}

	}
	
	/**
	 * 
	 * getSkillXY:根据技能类型修正技能图片的显示位置<br/>
	 * 
	 * @param skillType
	 * @param clickXY		点击点的XY坐标
	 * @param isX			是X点还是Y点
	 * @return
	 */
	public float getSkillXY(int skillType,float clickXY,boolean isX){
		
		// Per-type offsets in design units, scaled to the screen; types without a case keep the
		// click point.
		switch (skillType) {
		
		case 1:
			clickXY = isX ? clickXY - battleView.getScaleXY(5.0, true) : clickXY;
			break;
			
		case 2:
			clickXY = isX ? clickXY + battleView.getScaleXY(5.0, true) : (clickXY + battleView.getScaleXY(40.0, false));
			break;
			
		case 3:
			clickXY = !isX ? clickXY + battleView.getScaleXY(15.0, false) : clickXY;
			break;
			
		case 4:
			clickXY = isX ? clickXY - battleView.getScaleXY(5.0, true) : clickXY;
			break;
			
		case 6:
			clickXY = isX ? clickXY - battleView.getScaleXY(2.0, true) : clickXY - battleView.getScaleXY(76.0, false);
			break;
			
		default:
			break;
		}
		
		return clickXY;
	}
	
	
	/**
	 * 
	 * getSkillRangeXY:由技能图片位置计算技能碰撞区的左上角<br/>
	 * 
	 * @param skillType
	 * @param playXY		技能图片的X,Y
	 * @param isX			是X点还是Y点
	 * @return
	 */
	public float getSkillRangeXY(int skillType,float playXY,boolean isX){
		
		// Per-type offsets from the sprite point to the collision box's top-left corner; other
		// types are unchanged.
		switch (skillType) {
		case 1:
			playXY = isX ? playXY - battleView.getScaleXY(60.0, true) : playXY - battleView.getScaleXY(70.0, false); 
			break;
			
		case 2:
			playXY = isX ? playXY - battleView.getScaleXY(46.0, true) : playXY - battleView.getScaleXY(59.0, false); 
			break;
			
		case 3:
			playXY = isX ? playXY - battleView.getScaleXY(60.0, true) : playXY - battleView.getScaleXY(60.0, false); 
			break;
			
		case 4:
			playXY = isX ? playXY - battleView.getScaleXY(60.0, true) : playXY - battleView.getScaleXY(55.0, false); 
			break;
		default:
			break;

		}
		
		return playXY;
	}
	
	
	/**
	 * 
	 * changeSkillPostion:记录技能CD并在指定位置播放技能动画<br/>
	 * 
	 * @param key
	 */
	public void changeSkillPostion(String key,Skill skill,Float x1,Float y1){
		
		CdVo cdvo = new CdVo();
		
		// Skill 1's cooldown is always stored under "user1" and starts already finished.
		if(skill.getSkillNumber() == 1){
			cdvo.setSkillsVoKey("user" + skill.getSkillNumber());
			cdvo.setFinishPlaying(true);
		}else{
			cdvo.setSkillsVoKey(key);
		}
	
		// Cooldown length is the skill's cd in seconds converted to milliseconds.
		cdvo.setTotalTime(skill.getSkillCd() * 1000L);
		cdvo.setStartTime(System.currentTimeMillis());
		cdvo.setWidth(58);
		cdvo.setHeight(57);
		
		cdvo.setX(battleView.getStandardX(738.0F));
		int index = skill.getSkillNumber() - 1;
		// Cooldown icons stack down the right edge at design X 738, 63 units apart: skill 3 sits
		// at Y 2 * 63 + 4 = 130.
		cdvo.setY(battleView.getStandardY(index * 63 + 4));
		
		battleView.cdVos.put(cdvo.getSkillsVoKey(), cdvo);
		
		// An existing sprite for the key is moved and replayed; otherwise one is loaded from the
		// skill's sprite and image assets and stored.
		if(battleView.skillsSpx.containsKey(key)){
			battleView.skillsSpx.get(key).setPosition(x1.intValue(), y1.intValue());
			battleView.skillsSpx.get(key).rePlay();
		}else{
			SpriteX spx = new SpriteX("skill/spx/skill" + skill.getSkillNumber() + ".sprite","skill/image/skill" + skill.getSkillNumber() + ".png", WarActivity.gameActivity.getResources());
			spx.setPosition(x1.intValue(), y1.intValue());
			
			battleView.skillsSpx.put(key, spx);
			battleView.skillsSpx.get(key).rePlay();
		}
	}
	
	
	/**
	 * 
	 * doCostCrysta:水晶足够时扣除技能消耗，返回是否扣除成功<br/>
	 * 
	 * @return
	 */
	public boolean doCostCrysta(Skill skill){
		boolean enough = true;
		// Crystals are deducted only when enough are held; holding exactly the cost is enough.
		if(battleView.userCrystal >= skill.getCostCrystal()){
			battleView.userCrystal = battleView.userCrystal - skill.getCostCrystal();
		}else{
			enough = false;
		}
		
		return enough;
	}
	
	
	/**
	 * 
	 * checkOnceSkillResult:处理待生效技能的一次性效果<br/>
	 */
	public void checkOnceSkillResult(){
		
		if(battleView != null){
			for (SkillVo skillVo : battleView.skillsVo.values()) {
				
				if (skillVo.isDealWithEffect) {
					
					// The flag is cleared before the effect is applied, so each pending effect is
					// applied only once.
					skillVo.setDealWithEffect(false);
					
					switch (skillVo.getSkill().getAttackType()) {
					// 范围武器
					case 1:
						// 对兵力城池伤害

						if (skillVo.getAttackToRound() > 0) {
							// A targeted type 1 skill hits the round: effect 100 against life 5
							// removes 20 soldiers, and a shield factor of 0.5 halves this to 10.
							Float attackValue = skillVo.getSkill().getEffectValue();

							CityRound round = battleView.cityRounds.get(skillVo.getAttackToRound()).getCityRound();

							if(round.getRoundState() > 0){
								
								String keyNumber = "city"+round.getRoundNumber();
								SkillVo shieldVo = battleView.skillsVo.get(keyNumber);
								
								if(shieldVo != null){
									attackValue = attackValue*shieldVo.getSkill().getEffectValue();
								}
							}
							
							// Damage is truncated to whole soldiers and the round never drops
							// below 0.
							int hitSoldiers = (int)(attackValue / round.getSoldierLife());
							
							if(round.getCurrentQuantity() >= hitSoldiers){
								
								round.setCurrentQuantity(round.getCurrentQuantity() - hitSoldiers);
								
							}else{
								round.setCurrentQuantity(0);
							}
						}else{
							// Without a target round, type 1 hits every enemy team whose middle
							// 80% overlaps the skill's middle 80%, using the same image budget as
							// other hits.
							for (Team team : battleView.teams.values()) {
								if (skillVo.getBelongToNumber() != team.getSoldierNumber() && RectF.intersects(getCoreRange(skillVo.getSkillRange(),10), getCoreRange(team.getTeamsRange(),10))) {
									Float attackValue = skillVo.getSkill().getEffectValue();
									int hitSoldiers = (int) (attackValue / team.getSoldiersLife());
									if (hitSoldiers >= 3) {

										int remainSoldiers = team.getCurrentSoldiers()- hitSoldiers;
										remainSoldiers = remainSoldiers < 0 ? 0 : remainSoldiers;
										int remainSoldiersImage = getSoldierImages(remainSoldiers);
										remainSoldiersImage = remainSoldiersImage < 0 ? 0 : remainSoldiersImage;

										int reduceSoldiersImage = team.getSoldiersPosition().size()- remainSoldiersImage;
										dealWithSoldierInSkillRange(team,skillVo.getSkillRange(),reduceSoldiersImage);
									}
								}
							}
						}
					
						break;

					case 3:
						// 为城池增加兵力
						CityRound toRound = battleView.cityRounds.get(skillVo.getAttackToRound()).getCityRound();
						
						int addSoldiers = skillVo.getSkill().getEffectValue().intValue();
						
						// Reinforcement is capped at the round's limit.
						if(toRound.getCurrentQuantity() + addSoldiers <= toRound.getSoldierLimit()){
							toRound.setCurrentQuantity(toRound.getCurrentQuantity() + addSoldiers);
						}else{
							toRound.setCurrentQuantity(toRound.getSoldierLimit());
						}
						
						break;
						
					case 6: 							
						// 对兵力城池伤害
						Float attackValue = skillVo.getSkill().getEffectValue();

						// Type 6 damages its target round the same way as a targeted type 1 skill,
						// including the shield factor.
						CityRound round = battleView.cityRounds.get(skillVo.getAttackToRound()).getCityRound();
						
						if(round.getRoundState() > 0){
							
							String keyNumber = "city"+round.getRoundNumber();
							SkillVo shieldVo = battleView.skillsVo.get(keyNumber);
							
							if(shieldVo != null){
								attackValue = attackValue*shieldVo.getSkill().getEffectValue();
							}
						}
						
						int hitSoldiers = (int)(attackValue / round.getSoldierLife());
						
						if(round.getCurrentQuantity() >= hitSoldiers){
							
							round.setCurrentQuantity(round.getCurrentQuantity() - hitSoldiers);
							
						}else{
							round.setCurrentQuantity(0);
						}
						
						break;
					default:
						break;
					}
				}
			}
		}
		
	}
	
	
	/**
	 * 
	 * lightningAttack:闪电攻击技能处理，生成一支用户部队攻击目标城池<br/>
	 * 
	 * @param skill
	 */
	public void lightningAttack(Skill skill,int toRoundNumber){
		
		CdVo cdvo = new CdVo();
		
		// Lightning's cooldown is registered under "user"+number and starts finished, like skill
		// 1.
		cdvo.setFinishPlaying(true);
		cdvo.setSkillsVoKey("user" + skill.getSkillNumber());
		
	
		cdvo.setTotalTime(skill.getSkillCd() * 1000L);
		cdvo.setStartTime(System.currentTimeMillis());
		cdvo.setWidth(58);
		cdvo.setHeight(57);
		
		cdvo.setX(battleView.getStandardX(738.0F));
		int index = skill.getSkillNumber() - 1;
		cdvo.setY(battleView.getStandardY(index * 63 + 4));
		
		battleView.cdVos.put(cdvo.getSkillsVoKey(), cdvo);
		
		CityRoundVo toRound = battleView.cityRounds.get(toRoundNumber);
		
		Team team = new Team();
		
		team.setFromRound(0);
		team.setFlagColor(battleView.flagColor);
		team.setToRound(toRoundNumber);
		
		teamNumber = teamNumber + 1;
		
		String teamNO = "user" + teamNumber;
		team.setTeamNumber(teamNO);
		
		// The team's size is the skill's effect value, using the user's soldier life and speed.
		team.setCurrentSoldiers(skill.getEffectValue().intValue());
		team.setTeamsFrame(0);
		team.setSoldierNumber(UserData.userSoldiersNumber);
		team.setSoldiersLife(battleView.userSoldierLife);
		
		// The team starts at fixed design point (800, 100), scaled to the screen.
		float x = battleView.getStandardX(800.0F);
		float y = battleView.getStandardY(100.0F);
		
		team.setTeamPointX(x);
		team.setTeamPointY(y);
		
		team.setFightTeamQuantity(0);
		
		PointF destination = new PointF(toRound.getRoundsRange().centerX(),toRound.getRoundsRange().centerY());
		
		team.setTeamsDestination(destination);
		
		team.setWalkDirection(getWalkDirection(team.getTeamPointX(), team.getTeamPointY(), destination.x, destination.y));
		team.setSpeed(battleView.userSoldierSpeed);
		
		team.setTeamsRange(getClickTeamRange(team.getTeamPointX(), team.getTeamPointY(), team.getCurrentSoldiers()));
		team.setSoldiersPosition(getSoldierPosition(team.getTeamsRange(),team.getCurrentSoldiers()));

		// Handed to the view in the same way as user teams in createTeam.
		if (battleView.isAdding == false) {
			battleView.waitToAddTeams.put(teamNO, team);
			battleView.isAdding = true;
		} else {
			battleView.teams.put(teamNO, team);
		}
	}
	
	
	/**
	 * 
	 * roundEffects:部队到达城池后，士兵逐个向城池中心移动并移除<br/>
	 */
	public void roundEffects(Team team){
		// While images remain, each walks into the destination round; once the list is empty the
		// team is marked for removal.
		if(team.getSoldiersPosition().size() != 0){
			
			CityRoundVo cityRoundVo = battleView.cityRounds.get(team.getToRound());
			
			//士兵向城池中心点移动，进入核心区域后移除
			RectF soldiersRange = new RectF();
			for(int index = 0; index < team.getSoldiersPosition().size(); index ++){
				
				PointF currentPoint = team.getSoldiersPosition().get(index);
				
				// On the first call, image offsets relative to the team are turned into absolute
				// points by adding the draw origin; synchroPoint keeps this from happening twice.
				if(!team.isSynchroPoint()){
					float x = currentPoint.x + team.getDrawX();
					float y = currentPoint.y + team.getDrawY();
					
					currentPoint.set(x, y);
				}
				
				float left = currentPoint.x;
				float top = currentPoint.y;
				float right = currentPoint.x + battleView.soldierWidth;
				float bottom = currentPoint.y + battleView.soldierHeight;
				
				soldiersRange.set(left,top,right,bottom);
				
				// An image whose centre reaches the middle 80% of the round's range is queued for
				// removal instead of moving.
				if(getCoreRange(cityRoundVo.getRoundsRange(),10).contains((left + right)/2,(top + bottom)/2)){
					battleView.removeOfSoldiersImage.put(team.getTeamNumber(), team.getSoldiersPosition().get(index));
				}else{
					// Other images step toward the round's core point at the team's speed.
					String postion = getEffectStateWalkPoint(currentPoint,getCorePoint(cityRoundVo.getCityRound()),team.getSpeed());
					
					float x = Float.valueOf(postion.split("@")[0]);
					float y = Float.valueOf(postion.split("@")[1]);
					
					team.getSoldiersPosition().get(index).set(x, y);
				}
			}
			
			team.setSynchroPoint(true);
		}else{
			
			// The NPC team count is lowered once, on the first transition to waitRemoving, and
			// never below zero.
			if (team.getSoldierNumber() != UserData.userSoldiersNumber) {
				if (team.isWaitRemoving() == false) {
					int quantity = battleView.npcTeamQuantity.get(team.getSoldierNumber());
					quantity = quantity - 1;
					quantity = quantity < 0 ? 0 : quantity;
					battleView.npcTeamQuantity.put(team.getSoldierNumber(), quantity);
				}
			}
			team.setWaitRemoving(true);
		}
		
	}
	
}
