/*
 * Represents one circle member as Gson parses it, with a local checked flag for selecting members
 * in a list. toggle and setChecked both change that flag. setAdminCount and setUserCount store
 * totals that no annotation maps from the JSON.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 圈子成员用户Model类
 */
public class CircleMemberUserModel implements Serializable {

	@SerializedName("ID")
	private String ID;

	@SerializedName("Name")
	private String Name;

	@SerializedName("HeadPhotoUrl")
	private String HeadPhotoUrl;

	@SerializedName("IsAdmin")
	private int IsAdmin;

	@SerializedName("Sex")
	private int Sex;

	@SerializedName("UserType")
	private int UserType;

	private int AdminCount;//管理员数量

	private int UserCount;//成员数量

	/**
	 * False on a new object and never part of the server data; it lives only in this instance.
	 */
	private boolean isChecked;


	public String getID() {
		return ID;
	}


	public String getName() {
		return Name;
	}

	public String getHeadPhotoUrl() {
		return HeadPhotoUrl;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getSex() {
		return Sex;
	}

	public void setAdminCount(int adminCount) {
		AdminCount = adminCount;
	}

	public void setUserCount(int userCount) {
		UserCount = userCount;
	}

	/**
	 * Each call inverts the flag, so two calls restore the original state; setChecked sets it
	 * directly instead.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	@Override
	public String toString() {
		return "CircleMemberUserModel{" +
				"ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
				", IsAdmin=" + IsAdmin +
				", Sex=" + Sex +
				", UserType=" + UserType +
				", AdminCount=" + AdminCount +
				", UserCount=" + UserCount +
				", isChecked=" + isChecked +
				'}';
	}
}
