/*
 * Holds one class's details as Gson reads them. These cover names and dates, the head teacher,
 * current and maximum applicant counts, the room, the creator and a state code. Three nested lists
 * hold SchoolTeacherModel and SchoolCourseModel entries. The object is Serializable, so
 * serializing it also serializes each element of those lists.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SchoolClassDeatilsModel implements Serializable {

    @SerializedName("class_name")
    private String class_name;
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("head_teacher_UserID")
    private String head_teacher_UserID;
    @SerializedName("head_teacher_Name")
    private String head_teacher_Name;
    /**
     * Both counts arrive as strings, not numbers, so comparing them needs parsing first. As text,
     * "10" sorts before "9".
     */
    @SerializedName("apply_count")
    private String apply_count;
    @SerializedName("apply_max_count")
    private String apply_max_count;
    /**
     * room_id, head_teacher_UserID, CreateUserID and State have no getters, so they show up only
     * in toString.
     */
    @SerializedName("room_id")
    private int room_id;
    @SerializedName("room_name")
    private String room_name;
    @SerializedName("CreateUserID")
    private String CreateUserID;
    @SerializedName("CreateUserName")
    private String CreateUserName;
    @SerializedName("State")
    private int State;
    /**
     * Each of the three lists stays null, not empty, when its key is missing from the JSON, so the
     * matching getter returns null.
     */
    @SerializedName("TeacherList")
    private List<SchoolTeacherModel> TeacherList;
    @SerializedName("assist_TeacherList")
    private List<SchoolTeacherModel> assist_TeacherList;
    @SerializedName("courseList")
    private List<SchoolCourseModel> courseList;

    public String getClass_name() {
        return class_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getHead_teacher_Name() {
        return head_teacher_Name;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it alter this object.
     */
    public List<SchoolTeacherModel> getTeacherList() {
        return TeacherList;
    }

    public List<SchoolTeacherModel> getAssist_TeacherList() {
        return assist_TeacherList;
    }

    public String getApply_count() {
        return apply_count;
    }

    public String getApply_max_count() {
        return apply_max_count;
    }

    public List<SchoolCourseModel> getCourseList() {
        return courseList;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    /**
     * Prints the nested lists through each element's toString, so the output grows with the number
     * of teachers and courses.
     */
    @Override
    public String toString() {
        return "SchoolClassDeatilsModel{" +
                "class_name='" + class_name + '\'' +
                ", start_date='" + start_date + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", head_teacher_UserID='" + head_teacher_UserID + '\'' +
                ", head_teacher_Name='" + head_teacher_Name + '\'' +
                ", TeacherList=" + TeacherList +
                ", assist_TeacherList=" + assist_TeacherList +
                ", apply_count='" + apply_count + '\'' +
                ", apply_max_count='" + apply_max_count + '\'' +
                ", courseList=" + courseList +
                ", room_id=" + room_id +
                ", room_name='" + room_name + '\'' +
                ", CreateUserID='" + CreateUserID + '\'' +
                ", CreateUserName='" + CreateUserName + '\'' +
                ", State=" + State +
                '}';
    }
}
