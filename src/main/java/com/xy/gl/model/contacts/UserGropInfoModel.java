/*
 * Holds one contact group plus a client-side checked flag used for selection. GropID, GropName,
 * index and FriendsCount come from JSON. userList, GropType and isChecked have no annotation and
 * are set through their setters or toggle.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录 联系人 分组信息 数据模型
 */
public class UserGropInfoModel implements Serializable {

	@SerializedName("GropID")
	private String GropID;

	@SerializedName("GropName")
	private String GropName;
	
	@SerializedName("index")
	private int index;

	@SerializedName("FriendsCount")
	private int FriendsCount;

	/**
	 * setUserList stores the reference; FriendsCount is a separate server value and is not
	 * recomputed from this list's size.
	 */
	private ArrayList<UserInfoModel> userList;

	/**
	 * 0  创建分组
	 * 1  联系人
	 */
	private int GropType;

	/**
	 * Starts false and changes only through setChecked or toggle.
	 */
	private boolean isChecked;

	public String getGropID() {
		return GropID;
	}

	public String getGropName() {
		return GropName;
	}

	public int getFriendsCount() {
		return FriendsCount;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList<UserInfoModel> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserInfoModel> userList) {
		this.userList = userList;
	}

	public int getGropType() {
		return GropType;
	}

	public void setGropType(int gropType) {
		GropType = gropType;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	/**
	 * Flips the flag, so starting from false one call gives true and a second call gives false
	 * again.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	@Override
	public String toString() {
		return "UserGropInfoModel{" +
				"GropID='" + GropID + '\'' +
				", GropName='" + GropName + '\'' +
				", index='" + index + '\'' +
				", FriendsCount=" + FriendsCount + '\'' +
				", userList=" + userList + '\'' +
				", GropType=" + GropType + '\'' +
				", isChecked=" + isChecked +
				'}';
	}
}
