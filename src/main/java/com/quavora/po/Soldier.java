/*
 * Bean for one soldier kind: its kind number and group, image suffix, level, life, walking speed,
 * lock state and unlock price. Every field is a wrapper type, so a value that was never set stays
 * null rather than 0. Its public one-argument setters are the kind that DatabaseHelper.sqlToVOList
 * fills by column alias.
 */
package com.quavora.po;

import java.io.Serializable;

/**
 * One soldier kind, keyed by number.
 */
public class Soldier implements Serializable {
	private Long id;
	private Integer number; // soldier kind number
	private Integer type; // kind group (the shop lists type 1)
	private String logo; // image suffix
	private Integer level; // level
	private Float life; // life of one soldier
	private Float speed; // walking speed
	/**
	 * Only 1 and -1 are given a meaning; an unset state is null, which is neither of them.
	 */
	private Integer state; // 1 unlocked, -1 locked
	private Integer gold; // gold to unlock

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Float getLife() {
		return life;
	}

	public void setLife(Float life) {
		this.life = life;
	}

	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getGold() {
		return gold;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

}
