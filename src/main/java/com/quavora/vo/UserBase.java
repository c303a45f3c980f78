/*
 * Holds a player's saved progress: gold, current country and city, the country and city being
 * fought over, a guide value, a clearance flag, a version code and a sign date. Every field is
 * read and written through plain accessors with no checks.
 */
package com.quavora.vo;

/**
 * user data
 */
public class UserBase {

	/**
	 * A long, so gold totals beyond the int range still fit.
	 */
	private long userGold;
	private int country;
	private int city;
	private int fightCountry;
	private int fightCity;
	private int guide;
	/**
	 * An int used as a flag, starting at 0 until setIsClearance is called.
	 */
	private int isClearance = 0;
	/**
	 * Both strings stay null until their setters are called, so readers must allow for null.
	 */
	private String versionCode = null;
	private String signDate = null;
	
	public long getUserGold() {
		return userGold;
	}
	public void setUserGold(long userGold) {
		this.userGold = userGold;
	}
	public int getCountry() {
		return country;
	}
	public void setCountry(int country) {
		this.country = country;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public int getFightCountry() {
		return fightCountry;
	}
	public void setFightCountry(int fightCountry) {
		this.fightCountry = fightCountry;
	}
	public int getFightCity() {
		return fightCity;
	}
	public void setFightCity(int fightCity) {
		this.fightCity = fightCity;
	}
	public int getGuide() {
		return this.guide;
	}
	public void setGuide(int guide) {
		this.guide = guide;
	}
	public int getIsClearance() {
		return isClearance;
	}
	public void setIsClearance(int isClearance) {
		this.isClearance = isClearance;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	
	
}
