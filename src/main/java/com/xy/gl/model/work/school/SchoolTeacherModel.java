/*
 * Holds one teacher entry, an ID and a name, that Gson reads into the TeacherList and
 * assist_TeacherList of SchoolClassDeatilsModel. Only the name has a getter, and the ID appears
 * only in toString.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：班级管理详情老师Model
 */

public class SchoolTeacherModel implements Serializable{

    /**
     * Serializable so that SchoolClassDeatilsModel stays serializable.
     */
    @SerializedName("TeacherID")
    private String TeacherID;
    @SerializedName("TeacherName")
    private String TeacherName;

    public String getTeacherName() {
        return TeacherName;
    }

    @Override
    public String toString() {
        return "SchoolTeacherModel{" +
                "TeacherID='" + TeacherID + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                '}';
    }
}
