/*
 * Gson-bound course record, where each @SerializedName names the JSON key for its field. With no
 * constructor or setters, the values arrive only through deserialization. Every field is a String,
 * so an absent key reads back as null through its getter, and toString prints all ten fields.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <pre>
 * desc   : 上课总览Model
 * </pre>
 */

public class WorkCourseModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("Name")
    private String Name;
    /**
     * This Date is a String, not java.util.Date, so the JSON text is kept unparsed and any
     * formatting or comparison happens wherever getDate is read.
     */
    @SerializedName("Date")
    private String Date;
    /**
     * Gson matches keys case-sensitively, so teach_hour and remarks must stay lower case here even
     * though most keys are capitalized.
     */
    @SerializedName("teach_hour")
    private String teach_hour;
    @SerializedName("TimeString")
    private String TimeString;
    @SerializedName("ClassRoomName")
    private String ClassRoomName;
    @SerializedName("ClassName")
    private String ClassName;
    @SerializedName("TeacherName")
    private String TeacherName;
    @SerializedName("Assist_TeacherName")
    private String Assist_TeacherName;
    @SerializedName("remarks")
    private String remarks;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDate() {
        return Date;
    }

    public String getTimeString() {
        return TimeString;
    }

    public String getClassRoomName() {
        return ClassRoomName;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getAssist_TeacherName() {
        return Assist_TeacherName;
    }

    public String getTeach_hour() {
        return teach_hour;
    }

    public String getRemarks() {
        return remarks;
    }

    @Override
    public String toString() {
        return "WorkCourseModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Date='" + Date + '\'' +
                ", teach_hour='" + teach_hour + '\'' +
                ", TimeString='" + TimeString + '\'' +
                ", ClassRoomName='" + ClassRoomName + '\'' +
                ", ClassName='" + ClassName + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                ", Assist_TeacherName='" + Assist_TeacherName + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
