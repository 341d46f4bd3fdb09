package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：班级管理详情老师Model
 */

public class SchoolTeacherModel implements Serializable{

    /**
     * No getters, so both fields show only in toString. It is Serializable so that the teacher
     * lists in SchoolClassDeatilsModel can be serialized.
     */
    @SerializedName("TeacherID")
    private String TeacherID;
    @SerializedName("TeacherName")
    private String TeacherName;

    @Override
    public String toString() {
        return "SchoolTeacherModel{" +
                "TeacherID='" + TeacherID + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                '}';
    }
}
