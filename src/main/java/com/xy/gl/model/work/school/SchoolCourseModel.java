/*
 * Holds one course entry, an ID and a name, that Gson reads into the courseList of
 * SchoolClassDeatilsModel. Only the name has a getter, and the ID appears only in toString.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：班级管理详情课程Model
 */

public class SchoolCourseModel implements Serializable{

    /**
     * Serializable so that SchoolClassDeatilsModel stays serializable.
     */
    @SerializedName("courseID")
    private String courseID;
    @SerializedName("courseName")
    private String courseName;

    public String getCourseName() {
        return courseName;
    }

    @Override
    public String toString() {
        return "SchoolCourseModel{" +
                "courseID='" + courseID + '\'' +
                ", courseName='" + courseName + '\'' +
                '}';
    }
}
