/*
 * Holds one upgrade price row for a soldier type as a serializable bean: the type number, upgrade
 * type, target level, new life and speed caps, and gold cost. Unlike SkillPrice it has no crystal
 * cost, and the six-argument constructor leaves id null.
 */
package com.quavora.po;

import java.io.Serializable;

public class SoldierPrice implements Serializable {
	private Long id;
	private Integer number; // 兵种编号
	private Integer upType; // 升级类型
	private Integer upToLevel; // 升至等级
	private Float upLife; // 升至生命上限
	private Float upSpeed; // 升至速度上限
	private Integer costGold; // 升级花费金币

	public SoldierPrice() {
	};

	/**
	 * upLife and upSpeed are both Float and adjacent, so passing them in the wrong order compiles
	 * and stores swapped caps.
	 */
	public SoldierPrice(Integer number, Integer upType, Integer upToLevel, Float upLife, Float upSpeed, Integer costGold) {
		this.number = number;
		this.upType = upType;
		this.upToLevel = upToLevel;
		this.upLife = upLife;
		this.upSpeed = upSpeed;
		this.costGold = costGold;
	}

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

	public Integer getUpType() {
		return upType;
	}

	public void setUpType(Integer upType) {
		this.upType = upType;
	}

	public Integer getUpToLevel() {
		return upToLevel;
	}

	public void setUpToLevel(Integer upToLevel) {
		this.upToLevel = upToLevel;
	}

	public Float getUpLife() {
		return upLife;
	}

	public void setUpLife(Float upLife) {
		this.upLife = upLife;
	}

	public Float getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(Float upSpeed) {
		this.upSpeed = upSpeed;
	}

	public Integer getCostGold() {
		return costGold;
	}

	public void setCostGold(Integer costGold) {
		this.costGold = costGold;
	}

}
