/*
 * Holds one row of a school list as Gson reads it from JSON, keyed by the names in
 * @SerializedName. It has only getters, so values are set during deserialization, and all six
 * fields, including CreateDate, stay raw strings.
 */
package com.xy.gl.model.work.bazaar;

import com.google.gson.annotations.SerializedName;

/****

 文教大集--中心学校列表实体
 *
 */
public class CultureSchoolItemModel {

	/**
	 * ID is a string key, so IDs must be compared with equals, not ==.
	 */
	@SerializedName("ID")
	private String ID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("Title")
	private String Title;
	@SerializedName("UserName")
	private String UserName;
	@SerializedName("CreateDate")
	private String CreateDate;
	@SerializedName("GradeName")
	private String GradeName;
	
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getTitle() {
		return Title;
	}
	public String getUserName() {
		return UserName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public String getGradeName() {
		return GradeName;
	}
	@Override
	public String toString() {
		return "CultureSchoolItemModel{" +
				"ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				", Title='" + Title + '\'' +
				", UserName='" + UserName + '\'' +
				", CreateDate='" + CreateDate + '\'' +
				", GradeName='" + GradeName + '\'' +
				'}';
	}
}
