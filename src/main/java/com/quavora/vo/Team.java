/*
 * Holds a moving group of soldiers: leader point, per-soldier positions, animation frame, start
 * and target city numbers, remaining count, life, speed and state flags. Speed is stored as a raw
 * factor and scaled by FinalValue.initSpeed when read, so setSpeed and getSpeed do not return the
 * same number. The drawing position is taken from the top-left corner of teamsRange, not from the
 * leader point, so teamsRange must be set before getDrawX or getDrawY is called.
 */
package com.quavora.vo;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quavora.util.FinalValue;

import java.util.List;

/**
 * a team of soldiers
 */
public class Team {
	//team number
	private String teamNumber;
	//X,Y coordinates of the team leader
	private float teamPointX;
	private float teamPointY;
	//total number of soldiers
	private Integer soldierNumber;
	//direction of movement
	private int walkDirection;
	//positions of the soldiers
	private List<PointF> soldiersPosition;
	//current animation frame
	private int teamsFrame = 0;
	//starting and target city
	private int fromRound = 0;
	/**
	 * Both city numbers default to 0 until set.
	 */
	private int toRound = 0;
	//number of teams in battle
	private int fightTeamQuantity = 0;
	//team area
	private RectF teamsRange;
	//team destination
	private PointF teamsDestination;
	//total number of soldiers remaining
	private int currentSoldiers;
	//soldiers' life
	private Float soldiersLife;
	//soldiers' speed
	private Float speed;
	//whether they are in a special state
	private boolean isEffectState = false;
	//whether the position is synchronized
    private boolean isSynchroPoint = false;
    //team colour mark
    private String flagColor = null;
    //waiting for removal
    private boolean isWaitRemoving = false;
    
	
	public float getTeamPointX() {
		return teamPointX;
	}
	public void setTeamPointX(float teamPointX) {
		this.teamPointX = teamPointX;
	}
	public float getTeamPointY() {
		return teamPointY;
	}
	public void setTeamPointY(float teamPointY) {
		this.teamPointY = teamPointY;
	}
	public String getTeamNumber() {
		return teamNumber;
	}
	public void setTeamNumber(String teamNumber) {
		this.teamNumber = teamNumber;
	}
	/**
	 * Boxed Integer, so it is null until set; nothing in this class ties it to currentSoldiers.
	 */
	public Integer getSoldierNumber() {
		return soldierNumber;
	}
	public void setSoldierNumber(Integer soldierNumber) {
		this.soldierNumber = soldierNumber;
	}
	
	/**
	 * Returns the list object held by the team, so changes a caller makes to it change the team's
	 * soldier positions.
	 */
	public List<PointF> getSoldiersPosition() {
		return soldiersPosition;
	}
	public void setSoldiersPosition(List<PointF> soldiersPosition) {
		this.soldiersPosition = soldiersPosition;
	}
	/**
	 * A plain int starting at 0, kept separately from soldierNumber; nothing here keeps the two
	 * consistent.
	 */
	public int getCurrentSoldiers() {
		return currentSoldiers;
	}
	public void setCurrentSoldiers(int currentSoldiers) {
		this.currentSoldiers = currentSoldiers;
	}
	/**
	 * Boxed Float, null until setSoldiersLife is called.
	 */
	public Float getSoldiersLife() {
		return soldiersLife;
	}
	public void setSoldiersLife(Float soldiersLife) {
		this.soldiersLife = soldiersLife;
	}
	/**
	 * Multiplies the stored factor by FinalValue.initSpeed on each read; if initSpeed were 3,
	 * setSpeed(2f) would read back as 6. Unboxing a never-set null speed throws
	 * NullPointerException.
	 */
	public Float getSpeed() {
		return speed * FinalValue.initSpeed;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}
	public RectF getTeamsRange() {
		return teamsRange;
	}
	public void setTeamsRange(RectF teamsRange) {
		this.teamsRange = teamsRange;
	}
	public PointF getTeamsDestination() {
		return teamsDestination;
	}
	public void setTeamsDestination(PointF teamsDestination) {
		this.teamsDestination = teamsDestination;
	}
	public int getWalkDirection() {
		return walkDirection;
	}
	public void setWalkDirection(int walkDirection) {
		this.walkDirection = walkDirection;
	}
	/**
	 * Starts at frame 0; only setTeamsFrame changes it.
	 */
	public int getTeamsFrame() {
		return teamsFrame;
	}
	public void setTeamsFrame(int teamsFrame) {
		this.teamsFrame = teamsFrame;
	}
	public int getFromRound() {
		return fromRound;
	}
	public void setFromRound(int fromRound) {
		this.fromRound = fromRound;
	}
	public int getToRound() {
		return toRound;
	}
	public void setToRound(int toRound) {
		this.toRound = toRound;
	}

	public int getFightTeamQuantity() {
		return fightTeamQuantity;
	}

	public void setFightTeamQuantity(int fightTeamQuantity) {
		this.fightTeamQuantity = fightTeamQuantity;
	}
	public boolean isEffectState() {
		return isEffectState;
	}
	public void setEffectState(boolean isEffectState) {
		this.isEffectState = isEffectState;
	}
	public boolean isSynchroPoint() {
		return isSynchroPoint;
	}
	public void setSynchroPoint(boolean isSynchroPoint) {
		this.isSynchroPoint = isSynchroPoint;
	}
	public String getFlagColor() {
		return flagColor;
	}
	public void setFlagColor(String flagColor) {
		this.flagColor = flagColor;
	}
	public boolean isWaitRemoving() {
		return isWaitRemoving;
	}
	public void setWaitRemoving(boolean isWaitRemoving) {
		this.isWaitRemoving = isWaitRemoving;
	}
	
	/**
	 * Read from teamsRange, which is null until setTeamsRange is called; teamPointX is not
	 * consulted and not updated here.
	 */
	public float getDrawX() {
		return this.teamsRange.left;
	}
	
	/**
	 * Same rule as getDrawX: the top edge of teamsRange, independent of teamPointY.
	 */
	public float getDrawY() {
		return this.teamsRange.top;
	}
	
	
}
