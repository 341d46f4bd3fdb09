/*
 * Holds one address-book group as Gson reads it, with JSON keys equal to the capitalised field
 * names. Only the name can be changed after parsing, IsManager turns the integer flag into a
 * boolean, and UserCount stays the string the server sent.
 */
package com.xy.gl.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通讯录 群列表 群数据模型
 */
public class GroupInfoModel implements Serializable{

	@SerializedName("TID")
	private String TID;

	@SerializedName("HeadPath")
	private String HeadPath;

	@SerializedName("Name")
	private String Name;

	@SerializedName("IsManager")
	private int IsManager;

	@SerializedName("CreateUserID")
	private String CreateUserID;

	@SerializedName("CreateDate")
	private String CreateDate;

	@SerializedName("UserCount")
	private String UserCount;

	public String getTID() {
		return TID;
	}

	public String getHeadPath() {
		return HeadPath;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Only the exact value 1 gives true; 0, 2 or any other value gives false, a stricter test than
	 * the nonzero checks in ThemeInfoModel.
	 */
	public boolean IsManager() {
		return IsManager == 1? true : false;
	}

	public String getCreateUserID() {
		return CreateUserID;
	}

	public String getUserCount() {
		return UserCount;
	}

	@Override
	public String toString() {
		return "GroupInfoModel{" +
				"TID='" + TID + '\'' +
				", HeadPath='" + HeadPath + '\'' +
				", Name='" + Name + '\'' +
				", IsManager=" + IsManager +
				", CreateUserID='" + CreateUserID + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", UserCount='" + UserCount + '\'' +
				'}';
	}
}
