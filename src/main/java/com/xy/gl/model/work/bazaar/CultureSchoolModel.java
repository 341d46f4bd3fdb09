/*
 * Holds one school summary from JSON via Gson: an ID, the org_Name value (whose getter keeps the
 * same underscore name) and three int counters.
 */
package com.xy.gl.model.work.bazaar;

import com.google.gson.annotations.SerializedName;

/****

 文教大集中心学校实体
 *
 */
public class CultureSchoolModel {
	
	@SerializedName("ID")
	private String ID;
	@SerializedName("org_Name")
	private String org_Name;
	/**
	 * The three counts are ints, so a missing JSON key leaves 0 rather than null, and a caller
	 * can't tell an absent value from zero.
	 */
	@SerializedName("LedgerCount")
	private int LedgerCount;
	@SerializedName("DockingCount")
	private int DockingCount;
	@SerializedName("DownTeacherCount")
	private int DownTeacherCount;
	public String getID() {
		return ID;
	}
	public String getOrg_Name() {
		return org_Name;
	}
	public int getLedgerCount() {
		return LedgerCount;
	}
	public int getDockingCount() {
		return DockingCount;
	}
	public int getDownTeacherCount() {
		return DownTeacherCount;
	}
	@Override
	public String toString() {
		return "CultureSchoolModel{" +
				"ID='" + ID + '\'' +
				", org_Name='" + org_Name + '\'' +
				", LedgerCount=" + LedgerCount +
				", DockingCount=" + DockingCount +
				", DownTeacherCount=" + DownTeacherCount +
				'}';
	}
	
	
}
