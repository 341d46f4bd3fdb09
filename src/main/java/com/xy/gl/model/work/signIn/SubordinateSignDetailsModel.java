/*
 * Gson-bound sign-in record, where each @SerializedName names the JSON key for its field. With no
 * constructor or setters, the values come only from deserialization. It shares latitude,
 * longitude, Address, SignType, VisitToType, VisitToID, Note and MediaList with AddNewSignInModel.
 * It adds ID, UserID, VisitToName, CreateDate, IsEnd, EndDate, TimeDifference and WeekNum, and
 * SignTimeType holds lists of it.
 */
package com.xy.gl.model.work.signIn;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * desc   : 签到记录model
 * </pre>
 */

public class SubordinateSignDetailsModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("UserID")
    private String UserID;
    /**
     * Coordinates arrive as Strings and are returned unparsed by getLatitude and getLongitude.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("Address")
    private String Address;
    @SerializedName("SignType")
    private String SignType;
    @SerializedName("VisitToType")
    private String VisitToType;
    @SerializedName("VisitToID")
    private String VisitToID;
    @SerializedName("VisitToName")
    private String VisitToName;
    @SerializedName("Note")
    private String Note;
    @SerializedName("CreateDate")
    private String CreateDate;
    /**
     * IsEnd is an int that getIsEnd returns as-is; a record whose JSON lacks the key reports 0.
     */
    @SerializedName("IsEnd")
    private int IsEnd;
    @SerializedName("EndDate")
    private String EndDate;
    /**
     * TimeDifference, WeekNum, CreateDate and EndDate keep the JSON text unchanged, and nothing in
     * this class parses or computes them.
     */
    @SerializedName("TimeDifference")
    private String TimeDifference;
    @SerializedName("WeekNum")
    private String WeekNum;
    /**
     * MediaList is null when the key is absent from the JSON, so code iterating getMediaList
     * should check for null first; toString prints it through the list's own toString, or as null.
     */
    @SerializedName("MediaList")
    private List<MediaInfoMode> MediaList;

    public String getID() {
        return ID;
    }


    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTimeDifference() {
        return TimeDifference;
    }

    public String getWeekNum() {
        return WeekNum;
    }

    public List<MediaInfoMode> getMediaList() {
        return MediaList;
    }

    public String getAddress() {
        return Address;
    }

    public String getSignType() {
        return SignType;
    }

    public String getVisitToType() {
        return VisitToType;
    }

    public String getVisitToID() {
        return VisitToID;
    }

    public String getVisitToName() {
        return VisitToName;
    }

    public String getNote() {
        return Note;
    }


    public String getCreateDate() {
        return CreateDate;
    }

    public int getIsEnd() {
        return IsEnd;
    }

    @Override
    public String toString() {
        return "SubordinateSignDetailsModel{" +
                "ID='" + ID + '\'' +
                ", UserID='" + UserID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", Address='" + Address + '\'' +
                ", SignType='" + SignType + '\'' +
                ", VisitToType='" + VisitToType + '\'' +
                ", VisitToID='" + VisitToID + '\'' +
                ", VisitToName='" + VisitToName + '\'' +
                ", Note='" + Note + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", IsEnd='" + IsEnd + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", TimeDifference='" + TimeDifference + '\'' +
                ", WeekNum='" + WeekNum + '\'' +
                ", MediaList=" + MediaList +
                '}';
    }
}
