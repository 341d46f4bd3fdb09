package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：班级管理详情课程Model
 */

public class SchoolCourseModel implements Serializable{

    /**
     * No getters, so both fields show only in toString. It is Serializable so that
     * SchoolClassDeatilsModel stays serializable.
     */
    @SerializedName("courseID")
    private String courseID;
    @SerializedName("courseName")
    private String courseName;

    @Override
    public String toString() {
        return "SchoolCourseModel{" +
                "courseID='" + courseID + '\'' +
                ", courseName='" + courseName + '\'' +
                '}';
    }
}
