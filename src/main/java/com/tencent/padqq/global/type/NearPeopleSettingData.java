/*
 * Holds a named setting with a visible flag, a range and a gender code. The name is fixed at
 * construction; the other three start as false, 1 and 0 until changed through the setters.
 */
package com.tencent.padqq.global.type;

public class NearPeopleSettingData {

	private String name;
	private boolean visible;
	private int range;
	private int gender;

	public NearPeopleSettingData(String name) {
		this.name = name;

		setVisible(false);
		setRange(1);
		setGender(0);
	}

	public String getName() {
		return name;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public boolean getVisible() {
		return visible;
	}

	public int getRange() {
		return range;
	}

	public int getGender() {
		return gender;
	}
}
