/*
 * Holds one circle entry inside a school grouping, with its id, name, type, class and background
 * image as Gson parses them, plus a local selected flag. setBgImageUrl can replace the background
 * URL after parsing.
 */
package com.xy.gl.model.class_circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassCircleClassifySubModel implements Serializable{

	@SerializedName("ClubID")
	private String ClubID;
	
	@SerializedName("ClubName")
	private String ClubName;
	
	@SerializedName("ClubType")
	private int ClubType;
	
	@SerializedName("ClassID")
	private String ClassID;
	
	@SerializedName("BgImageUrl")
	private String BgImageUrl;
	
	private boolean isSelected;
	

	public String getClubID() {
		return ClubID;
	}

	public String getClubName() {
		return ClubName;
	}

	public String getClassID() {
		return ClassID;
	}

	public String getBgImageUrl() {
		return BgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		BgImageUrl = bgImageUrl;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Changes the selection of this entry only; nothing here clears other entries, so
	 * single-choice behaviour has to come from the caller.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "ClassCircleClassifySubModel{" +
				"ClubID='" + ClubID + '\'' +
				", ClubName='" + ClubName + '\'' +
				", ClubType=" + ClubType + '\'' +
				"ClassID='" + ClassID + '\'' +
				", BgImageUrl='" + BgImageUrl + '\'' +
				", isSelected=" + isSelected +
				'}';
	}
}
