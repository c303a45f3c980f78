/*
 * Holds the configuration and live counters of one patrol point inside a city as a serializable
 * bean. The country, city and round numbers identify it. The other fields cover its type, rank,
 * logo image and size, float map position, owner, soldier stats and spawn settings, state, flag,
 * message colour and an integer display rectangle. All fields are boxed wrappers that start null,
 * and no method checks or links them; the long constructor fills every field except id.
 */
package com.quavora.po;

import java.io.Serializable;

public class CityRound implements Serializable {
	private Long id;
	private Integer countryNumber; // 所属国家编号
	private Integer cityNumber; // 城市编号
	private Integer roundNumber; // 巡逻编号
	private Integer roundType; // 巡逻类型
	private Integer roundRank; // 巡逻等级
	private String roundLogo; // 巡逻logo
	private Integer roundLogoWidth; // 巡逻logo宽度
	private Integer roundLogoHeight;// 巡逻logo高度
	/**
	 * Map position is kept as Float while the visual rectangle below uses Integer, so the two
	 * coordinate sets need conversion before they can be compared.
	 */
	private Float roundX; // 巡逻坐标x
	private Float roundY; // 巡逻坐标y
	/**
	 * Set independently of countryNumber; neither the constructor nor the setters require the two
	 * to match.
	 */
	private Integer belongToNumber; // 所属国家编号
	private Float soldierLife; // 士兵血量
	/**
	 * Nothing in this class keeps currentQuantity at or below this limit or keeps either value
	 * non-negative; callers own those rules.
	 */
	private Integer soldierLimit; // 士兵数量上限
	private Float soldierWalkSpeed; // 士兵行走速度
	private Integer currentQuantity; // 现存士兵数量
	/**
	 * Read together with soldiersAddDelay; a null in either must be handled by the caller before
	 * any arithmetic, since unboxing null throws.
	 */
	private Integer soldiersAddQuantity;// 士兵每次增加数量
	/**
	 * Held as Long, unlike the other counts; this class does not fix the unit of the interval.
	 */
	private Long soldiersAddDelay; // 士兵增加间隔
	private Integer fightTeamQuantity; // 现存战队数量
	private Integer roundState; // 巡逻状态
	private String flagName; // 旗帜名字
	private String msgColor; // 消息颜色
	/**
	 * These four describe a rectangle in integer display units, separate from roundX and roundY;
	 * width and height are not checked for being positive.
	 */
	private Integer visualX;// 上下城CITYROUND的显示X坐标
	private Integer visualY;// 上下城CITYROUND的显示Y坐标
	private Integer visualWidth;// 上下城CITYROUND的显示宽度
	private Integer visualHeight;// 上下城CITYROUND的显示高度

	/**
	 * Leaves every field null, so each value must be set through its setter before it is read as a
	 * primitive.
	 */
	public CityRound() {
	};

	/**
	 * Arguments are positional and many neighbours share a type, such as roundLogoWidth and
	 * roundLogoHeight or visualX and visualY. Swapping two of them still compiles and stores wrong
	 * values without notice, and id is left null for setId.
	 */
	public CityRound(Integer countryNumber, Integer cityNumber, Integer roundNumber, Integer roundType, Integer roundRank, String roundLogo,
			Integer roundLogoWidth, Integer roundLogoHeight, Float roundX, Float roundY, Integer belongToNumber, Float soldierLife,
			Integer soldierLimit, Float soldierWalkSpeed, Integer currentQuantity, Integer soldiersAddQuantity, Long soldiersAddDelay,
			Integer fightTeamQuantity, Integer roundState, String flagName, String msgColor, Integer visualX, Integer visualY, Integer visualWidth,
			Integer visualHeight) {
		this.countryNumber = countryNumber;
		this.cityNumber = cityNumber;
		this.roundNumber = roundNumber;
		this.roundType = roundType;
		this.roundRank = roundRank;
		this.roundLogo = roundLogo;
		this.roundLogoWidth = roundLogoWidth;
		this.roundLogoHeight = roundLogoHeight;
		this.roundX = roundX;
		this.roundY = roundY;
		this.belongToNumber = belongToNumber;
		this.soldierLife = soldierLife;
		this.soldierLimit = soldierLimit;
		this.soldierWalkSpeed = soldierWalkSpeed;
		this.currentQuantity = currentQuantity;
		this.soldiersAddQuantity = soldiersAddQuantity;
		this.soldiersAddDelay = soldiersAddDelay;
		this.fightTeamQuantity = fightTeamQuantity;
		this.roundState = roundState;
		this.flagName = flagName;
		this.msgColor = msgColor;
		this.visualX = visualX;
		this.visualY = visualY;
		this.visualWidth = visualWidth;
		this.visualHeight = visualHeight;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getCountryNumber() {
		return countryNumber;
	}

	public void setCountryNumber(Integer countryNumber) {
		this.countryNumber = countryNumber;
	}

	public Integer getCityNumber() {
		return cityNumber;
	}

	public void setCityNumber(Integer cityNumber) {
		this.cityNumber = cityNumber;
	}

	public Integer getRoundNumber() {
		return roundNumber;
	}

	public void setRoundNumber(Integer roundNumber) {
		this.roundNumber = roundNumber;
	}

	public Integer getRoundType() {
		return roundType;
	}

	public void setRoundType(Integer roundType) {
		this.roundType = roundType;
	}

	public Integer getRoundRank() {
		return roundRank;
	}

	public void setRoundRank(Integer roundRank) {
		this.roundRank = roundRank;
	}

	public String getRoundLogo() {
		return roundLogo;
	}

	public void setRoundLogo(String roundLogo) {
		this.roundLogo = roundLogo;
	}

	public Integer getRoundLogoWidth() {
		return roundLogoWidth;
	}

	public void setRoundLogoWidth(Integer roundLogoWidth) {
		this.roundLogoWidth = roundLogoWidth;
	}

	public Integer getRoundLogoHeight() {
		return roundLogoHeight;
	}

	public void setRoundLogoHeight(Integer roundLogoHeight) {
		this.roundLogoHeight = roundLogoHeight;
	}

	public Float getRoundX() {
		return roundX;
	}

	public void setRoundX(Float roundX) {
		this.roundX = roundX;
	}

	public Float getRoundY() {
		return roundY;
	}

	public void setRoundY(Float roundY) {
		this.roundY = roundY;
	}

	public Integer getBelongToNumber() {
		return belongToNumber;
	}

	public void setBelongToNumber(Integer belongToNumber) {
		this.belongToNumber = belongToNumber;
	}

	public Float getSoldierLife() {
		return soldierLife;
	}

	public void setSoldierLife(Float soldierLife) {
		this.soldierLife = soldierLife;
	}

	public Integer getSoldierLimit() {
		return soldierLimit;
	}

	public void setSoldierLimit(Integer soldierLimit) {
		this.soldierLimit = soldierLimit;
	}

	public Float getSoldierWalkSpeed() {
		return soldierWalkSpeed;
	}

	public void setSoldierWalkSpeed(Float soldierWalkSpeed) {
		this.soldierWalkSpeed = soldierWalkSpeed;
	}

	public Integer getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(Integer currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	public Integer getSoldiersAddQuantity() {
		return soldiersAddQuantity;
	}

	public void setSoldiersAddQuantity(Integer soldiersAddQuantity) {
		this.soldiersAddQuantity = soldiersAddQuantity;
	}

	public Long getSoldiersAddDelay() {
		return soldiersAddDelay;
	}

	public void setSoldiersAddDelay(Long soldiersAddDelay) {
		this.soldiersAddDelay = soldiersAddDelay;
	}

	public Integer getFightTeamQuantity() {
		return fightTeamQuantity;
	}

	public void setFightTeamQuantity(Integer fightTeamQuantity) {
		this.fightTeamQuantity = fightTeamQuantity;
	}

	public Integer getRoundState() {
		return roundState;
	}

	public void setRoundState(Integer roundState) {
		this.roundState = roundState;
	}

	public String getFlagName() {
		return flagName;
	}

	public void setFlagName(String flagName) {
		this.flagName = flagName;
	}

	public String getMsgColor() {
		return msgColor;
	}

	public void setMsgColor(String msgColor) {
		this.msgColor = msgColor;
	}

	public Integer getVisualX() {
		return visualX;
	}

	public void setVisualX(Integer visualX) {
		this.visualX = visualX;
	}

	public Integer getVisualY() {
		return visualY;
	}

	public void setVisualY(Integer visualY) {
		this.visualY = visualY;
	}

	public Integer getVisualWidth() {
		return visualWidth;
	}

	public void setVisualWidth(Integer visualWidth) {
		this.visualWidth = visualWidth;
	}

	/**
	 * Like every getter here, this returns the boxed field, so on a bean made by the no-argument
	 * constructor it yields null and auto-unboxing it to int throws NullPointerException.
	 */
	public Integer getVisualHeight() {
		return visualHeight;
	}

	public void setVisualHeight(Integer visualHeight) {
		this.visualHeight = visualHeight;
	}

}
