/*
 * Holds one city's data as a serializable bean: country and city numbers, a name, and two
 * delimited strings for soldier types and patrol ranges. The five-argument constructor fills
 * everything except id, which stays null until setId is called.
 */
package com.quavora.po;

import java.io.Serializable;

public class City implements Serializable {
	private Long id;
	private Integer countryNumber; // 所属国家编号
	private Integer cityNumber; // 城市编号
	private String cityName; // 城市名字
	private String includeSoldiers; // 包含的兵种
	/**
	 * Each patrol range is a from,to pair and pairs are separated by semicolons, so a value like
	 * 1,3;4,6 lists two ranges; nothing in this class parses or checks the format.
	 */
	private String roundQuantity; // 包含的城中有多少个巡逻范围 from,to;from,to;from,to;

	public City() {
	};

	public City(Integer countryNumber, Integer cityNumber, String cityName,
			String includeSoldiers, String roundQuantity) {
		this.countryNumber = countryNumber;
		this.cityNumber = cityNumber;
		this.cityName = cityName;
		this.includeSoldiers = includeSoldiers;
		this.roundQuantity = roundQuantity;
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

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getIncludeSoldiers() {
		return includeSoldiers;
	}

	public void setIncludeSoldiers(String includeSoldiers) {
		this.includeSoldiers = includeSoldiers;
	}

	public String getRoundQuantity() {
		return roundQuantity;
	}

	public void setRoundQuantity(String roundQuantity) {
		this.roundQuantity = roundQuantity;
	}

}
