/*
 * Bean tracking one skill cooldown: the cast time and length in milliseconds, the cover's size in
 * design pixels, its position in screen pixels, and two flags for the end of the cooldown and of
 * the animation. The flags are public fields that also have setters, and both ways write the same
 * value.
 */
package com.quavora.vo;

/**
 * The cooldown of a cast skill and the place of its cover on the skill bar.
 */
public class CdVo {
	// key of the skill in BattleView.cdVos
	private String skillsVoKey;
	// time of the cast, ms
	private Long startTime;
	// length of the cooldown, ms
	private Long totalTime;
	// cover size, design px
	private int width;
	/**
	 * Width and height are in design pixels while x and y are in screen pixels, so the size still
	 * has to be scaled before the cover is drawn.
	 */
	private int height;
	// cover position, screen px
	private int x;
	private int y;
	// set once totalTime has passed
	public boolean isEndCdTime = false;
	// set once the skill's animation has finished
	public boolean isFinishPlaying = false;

	public String getSkillsVoKey() {
		return skillsVoKey;
	}
	public void setSkillsVoKey(String skillsVoKey) {
		this.skillsVoKey = skillsVoKey;
	}
	/**
	 * This is null until setStartTime is called. The cooldown ends at startTime + totalTime; for
	 * example, a cast at 10000 with 3000 ends at 13000.
	 */
	public Long getStartTime() {
		return startTime;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public Long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	/**
	 * Setter form of the public isEndCdTime flag; it writes the same field.
	 */
	public void setEndCdTime(boolean isEndCdTime) {
		this.isEndCdTime = isEndCdTime;
	}
	public void setFinishPlaying(boolean isFinishPlaying) {
		this.isFinishPlaying = isFinishPlaying;
	}
}
