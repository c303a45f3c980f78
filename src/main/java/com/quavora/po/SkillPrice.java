/*
 * Holds one upgrade price row for a skill as a serializable bean: which skill, the upgrade type,
 * target level and effect value, and the gold and crystal cost. Rows link to Skill only by
 * skillNumber; no lookup or check of that link happens here, and id stays null after the
 * six-argument constructor.
 */
package com.quavora.po;

import java.io.Serializable;

public class SkillPrice implements Serializable {
	private Long id;
	private Integer skillNumber; // 技能编号
	private Integer upType; // 升级类型
	private Integer upToLevel; // 升至等级
	private Float upToValue; // 升至效果值
	private Integer costGold; // 升级花费金币
	private Integer costCrystal; // 升级花费水晶

	public SkillPrice() {
	};

	/**
	 * costGold and costCrystal are adjacent Integers, as are upType and upToLevel, so swapping
	 * either pair compiles silently.
	 */
	public SkillPrice(Integer skillNumber, Integer upType, Integer upToLevel, Float upToValue, Integer costGold, Integer costCrystal) {
		this.skillNumber = skillNumber;
		this.upType = upType;
		this.upToLevel = upToLevel;
		this.upToValue = upToValue;
		this.costGold = costGold;
		this.costCrystal = costCrystal;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getSkillNumber() {
		return skillNumber;
	}

	public void setSkillNumber(Integer skillNumber) {
		this.skillNumber = skillNumber;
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

	public Float getUpToValue() {
		return upToValue;
	}

	public void setUpToValue(Float upToValue) {
		this.upToValue = upToValue;
	}

	public Integer getCostGold() {
		return costGold;
	}

	public void setCostGold(Integer costGold) {
		this.costGold = costGold;
	}

	public Integer getCostCrystal() {
		return costCrystal;
	}

	public void setCostCrystal(Integer costCrystal) {
		this.costCrystal = costCrystal;
	}

}
