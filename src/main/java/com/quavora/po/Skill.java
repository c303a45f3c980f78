/*
 * Holds one skill's definition as a serializable bean: its number, name, level, attack type,
 * target, position, effect value, cooldown, crystal cost, description and activation state. The
 * eleven-argument constructor sets all of these and leaves id null. Every field is a boxed wrapper
 * that may be null, and nothing in the class validates ranges.
 */
package com.quavora.po;

import java.io.Serializable;

public class Skill implements Serializable {
	private Long id;
	private Integer skillNumber; // 技能编号
	private String name; // 技能名字
	private Integer skillLevel; // 技能等级
	private Integer attackType; // 技能攻击类型
	private Integer effectGoal; // 技能作用对象
	private Integer effectPosition; // 技能作用位置
	/**
	 * Stored as Float while levels and costs are Integer; this class only holds the number and
	 * does not interpret it.
	 */
	private Float effectValue; // 技能作用值
	/**
	 * This class does not fix the unit of the cooldown.
	 */
	private Integer skillCd; // 技能CD时间
	private Integer costCrystal; // 技能花费水晶
	private String description; // 技能描述
	/**
	 * Integer rather than boolean, so any value can be stored; the class attaches no meaning to
	 * specific values.
	 */
	private Integer state; // 是否激活状态

	public Skill() {
	};

	/**
	 * Parameters are positional; effectGoal and effectPosition, and skillCd and costCrystal, are
	 * adjacent Integers, so a swapped pair compiles and goes unnoticed.
	 */
	public Skill(Integer skillNumber, String name, Integer skillLevel, Integer attackType, Integer effectGoal, Integer effectPosition, Float effectValue,
			Integer skillCd, Integer costCrystal, String description, Integer state) {
		this.skillNumber = skillNumber;
		this.name = name;
		this.skillLevel = skillLevel;
		this.attackType = attackType;
		this.effectGoal = effectGoal;
		this.effectPosition = effectPosition;
		this.effectValue = effectValue;
		this.skillCd = skillCd;
		this.costCrystal = costCrystal;
		this.description = description;
		this.state = state;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSkillLevel() {
		return skillLevel;
	}

	public void setSkillLevel(Integer skillLevel) {
		this.skillLevel = skillLevel;
	}

	public Integer getAttackType() {
		return attackType;
	}

	public void setAttackType(Integer attackType) {
		this.attackType = attackType;
	}

	public Integer getEffectGoal() {
		return effectGoal;
	}

	public void setEffectGoal(Integer effectGoal) {
		this.effectGoal = effectGoal;
	}

	public Integer getEffectPosition() {
		return effectPosition;
	}

	public void setEffectPosition(Integer effectPosition) {
		this.effectPosition = effectPosition;
	}

	public Float getEffectValue() {
		return effectValue;
	}

	public void setEffectValue(Float effectValue) {
		this.effectValue = effectValue;
	}

	public Integer getSkillCd() {
		return skillCd;
	}

	public void setSkillCd(Integer skillCd) {
		this.skillCd = skillCd;
	}

	public Integer getCostCrystal() {
		return costCrystal;
	}

	public void setCostCrystal(Integer costCrystal) {
		this.costCrystal = costCrystal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns null on a bean from the no-argument constructor until setState is called.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

}
