package com.quavora.vo;

import android.graphics.RectF;

import com.quavora.po.Skill;

/**
 * a skill in play
 */
public class SkillVo {
	//number of the skill's owner
	public int belongToNumber = 0;
	//skill
	public Skill skill = null;
	//area of the skill in use
	public RectF skillRange = null;
	//city the skill attacks
	public int attackToRound = 0;
	//how many times the skill is shown
	public int playTimes = 1;
	//whether the skill's effect has been handled
	public boolean isDealWithEffect = false;
	
	/**
	 * The fields are also public, so direct writes and these accessors act on the same state.
	 */
	public int getBelongToNumber() {
		return belongToNumber;
	}
	public void setBelongToNumber(int belongToNumber) {
		this.belongToNumber = belongToNumber;
	}
	public Skill getSkill() {
		return skill;
	}
	public void setSkill(Skill skill) {
		this.skill = skill;
	}
	public RectF getSkillRange() {
		return skillRange;
	}
	public void setSkillRange(RectF skillRange) {
		this.skillRange = skillRange;
	}
	public int getAttackToRound() {
		return attackToRound;
	}
	public void setAttackToRound(int attackToRound) {
		this.attackToRound = attackToRound;
	}
	/**
	 * Starts at 1, not 0, so a skill plays once unless changed.
	 */
	public int getPlayTimes() {
		return playTimes;
	}
	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}
	/**
	 * Starts false and nothing in this class resets it.
	 */
	public boolean isDealWithEffect() {
		return isDealWithEffect;
	}
	public void setDealWithEffect(boolean isDealWithEffect) {
		this.isDealWithEffect = isDealWithEffect;
	}

}
