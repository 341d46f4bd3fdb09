/*
 * Serves two uses. Gson fills HeadPhotoUrl, StuName and StuID from JSON, while the constructor
 * fills a separate int image and name pair. The two sets share no data. getStuName reads only the
 * Gson field, getM_studentName only the constructor field, and toString prints only the Gson
 * fields.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

public class SchoolDistrictStudentChildModel {
    @SerializedName("HeadPhotoUrl")
    private String HeadPhotoUrl;
    @SerializedName("StuName")
    private String StuName;
    @SerializedName("StuID")
    private String StuID;

    private int m_studentHeadImg;
    private String m_studentName;

    public String getStuName() {
        return StuName;
    }

    public String getHeadPhotoUrl() {
        return HeadPhotoUrl;
    }

    @Override
    public String toString() {
        return "SchoolDistrictStudentChildModel{" +
                "HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
                ", StuName='" + StuName + '\'' +
                ", StuID='" + StuID + '\'' +
                '}';
    }

    public SchoolDistrictStudentChildModel(int m_studentHeadImg, String m_studentName) {
        this.m_studentHeadImg = m_studentHeadImg;
        this.m_studentName = m_studentName;
    }

    public int getM_studentHeadImg() {
        return m_studentHeadImg;
    }

    public String getM_studentName() {
        return m_studentName;
    }

}
