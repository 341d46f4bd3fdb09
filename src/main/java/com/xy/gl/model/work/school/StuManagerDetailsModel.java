/*
 * Gson-bound record of one student's details, where each @SerializedName names the JSON key read
 * into its field. No constructor or setter assigns the fields, so their values come only from
 * deserialization. Callers read them through the getters, and toString prints all eleven fields.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <pre>
 * desc   : 学管详情model
 * </pre>
 */

public class StuManagerDetailsModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("Name")
    private String Name;
    @SerializedName("UserName")
    private String UserName;
    /**
     * This key is lower camel case, unlike the capitalized keys around it; Gson matches keys
     * case-sensitively, so it must match the JSON exactly.
     */
    @SerializedName("studentTypeId")
    private int studentTypeId;
    @SerializedName("HeadPhotoUrl")
    private String HeadPhotoUrl;
    @SerializedName("SchoolName")
    private String SchoolName;
    @SerializedName("SubjectName")
    private String SubjectName;
    @SerializedName("StateName")
    private String StateName;
    @SerializedName("SignDate")
    private String SignDate;
    @SerializedName("Phone")
    private String Phone;
    /**
     * Sex and studentTypeId are ints, so a key missing from the JSON leaves them at 0 rather than
     * null, while a missing String field stays null.
     */
    @SerializedName("Sex")
    private int Sex;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public int getStudentTypeId() {
        return studentTypeId;
    }

    public String getHeadPhotoUrl() {
        return HeadPhotoUrl;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public String getStateName() {
        return StateName;
    }

    public String getPhone() {
        return Phone;
    }

    public int getSex() {
        return Sex;
    }

    @Override
    public String toString() {
        return "StuManagerDetailsModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", UserName='" + UserName + '\'' +
                ", studentTypeId=" + studentTypeId +
                ", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
                ", SchoolName='" + SchoolName + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", StateName='" + StateName + '\'' +
                ", SignDate='" + SignDate + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Gender='" + Sex + '\'' +
                '}';
    }
}
