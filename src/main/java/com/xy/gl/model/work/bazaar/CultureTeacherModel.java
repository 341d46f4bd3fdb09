/*
 * Holds one teacher summary from JSON via Gson: ID, name, sex code, phone and three int counters,
 * all exposed through getters.
 */
package com.xy.gl.model.work.bazaar;

import com.google.gson.annotations.SerializedName;

/****

 文教大集--教师列表实体
 *
 */
public class CultureTeacherModel {
	@SerializedName("ID")
	private String ID;
	@SerializedName("Name")
	private String Name;
	/**
	 * Sex is an int code whose meaning is not defined here, and a missing key reads as 0.
	 */
	@SerializedName("Sex")
	private int Sex;
	@SerializedName("Phone")
	private String Phone;
	@SerializedName("LedgerCount")
	private int LedgerCount;
	@SerializedName("RecoStuCount")
	private int RecoStuCount;
	@SerializedName("SignStuCount")
	private int SignStuCount;
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public int getLedgerCount() {
		return LedgerCount;
	}
	public int getRecoStuCount() {
		return RecoStuCount;
	}
	public int getSignStuCount() {
		return SignStuCount;
	}
	public String getPhone() {
		return Phone;
	}
	public int getSex() {
		return Sex;
	}
	
	/**
	 * toString leaves out Sex and Phone, so logs of this object show only the ID, the name and the
	 * counters.
	 */
	@Override
	public String toString() {
		return "CultureTeacherModel{" +
				"ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				", LedgerCount=" + LedgerCount +
				", RecoStuCount=" + RecoStuCount +
				", SignStuCount=" + SignStuCount +
				'}';
	}
}
