/*
 * Holds two groups of student entries read by Gson: StuList with its Count, and OldStuList with
 * OldCount. The counts come from their own keys, not from the list sizes, so they hold whatever
 * the JSON sends even when it differs from a list's size.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SchoolDistrictListModel implements Serializable {

    @SerializedName("Count")
    private int Count;
    @SerializedName("OldCount")
    private int OldCount;
    @SerializedName("StuList")
    private List<SchoolDistrictStudentChildModel> StuList;
    @SerializedName("OldStuList")
    private List<SchoolDistrictStudentChildModel> OldStuList;


    public List<SchoolDistrictStudentChildModel> getStuList() {
        return StuList;
    }

    public List<SchoolDistrictStudentChildModel> getOldStuList() {
        return OldStuList;
    }

    public int getCount() {
        return Count;
    }

    public int getOldCount() {
        return OldCount;
    }

    @Override
    public String toString() {
        return "SchoolDistrictListModel{" +
                "StuList=" + StuList +
                ", OldStuList=" + OldStuList +
                ", Count=" + Count +
                ", OldCount=" + OldCount +
                '}';
    }
}
