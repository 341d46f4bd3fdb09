/*
 * Carries one callback record as Gson reads it: a student ID, display names for callback type,
 * contact way, direction and result, free text, a creation date string, an int media type and a
 * list of MediaInfoMode entries. Most fields have setters, so a loaded record can be edited. ID,
 * CallBackTypeName and contact_wayTypeName have no setter. The isPlay flag is the one field
 * without a SerializedName annotation.
 */
package com.xy.gl.model.work.consult;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.List;

public class StudentCallBackListModel implements Serializable {

    /**
     * Starts false on each new object. With no SerializedName, Gson's default naming would match a
     * key spelled exactly isPlay.
     */
    private boolean isPlay;

    /**
     * Has no getter or setter; toString is the one method that reads it.
     */
    @SerializedName("ID")
    private String ID;
    @SerializedName("StudentID")
    private String StudentID;
    @SerializedName("CallBackTypeName")
    private String CallBackTypeName;
    @SerializedName("contact_wayTypeName")
    private String contact_wayTypeName;
    @SerializedName("directionName")
    private String directionName;
    @SerializedName("resultName")
    private String resultName;
    @SerializedName("text")
    private String text;
    @SerializedName("CreateDate")
    private String CreateDate;
    /**
     * Read as a plain int; if the key is absent it stays 0, the Java default for int fields.
     */
    @SerializedName("MediaType")
    private int MediaType;
    /**
     * Stays null, not empty, when the JSON lacks MediaList, so getMediaList can return null.
     */
    @SerializedName("MediaList")
    private List<MediaInfoMode> MediaList;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public String getCallBackTypeName() {
        return CallBackTypeName;
    }


    public String getContact_wayTypeName() {
        return contact_wayTypeName;
    }


    public String getDirectionName() {
        return directionName;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public List<MediaInfoMode> getMediaList() {
        return MediaList;
    }

    public void setMediaList(List<MediaInfoMode> mediaList) {
        MediaList = mediaList;
    }


    /**
     * Prints every field, isPlay included, and prints MediaList through each element's own
     * toString.
     */
    @Override
    public String toString() {
        return "StudentCallBackListModel{" +
                "ID='" + ID + '\'' +
                ", StudentID='" + StudentID + '\'' +
                ", CallBackTypeName='" + CallBackTypeName + '\'' +
                ", contact_wayTypeName='" + contact_wayTypeName + '\'' +
                ", directionName='" + directionName + '\'' +
                ", resultName='" + resultName + '\'' +
                ", text='" + text + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", MediaType=" + MediaType +
                ", MediaList=" + MediaList +
                ", isPlay=" + isPlay +
                '}';
    }
}
