/*
 * Sign-in payload that a caller fills through setters and Gson serializes, with each
 * @SerializedName fixing the JSON key written for its field. The location (latitude, longitude,
 * Address), the kind of sign-in (SignType, VisitToType, VisitToID), a Note and the media details
 * (MediaType, MediaList) are held in independent fields. No setter depends on another, so the
 * fields can be filled in any order before serialization.
 */
package com.xy.gl.model.work.signIn;

import com.google.gson.annotations.SerializedName;
import com.xy.gl.model.media.MediaInfoMode;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * desc   : 添加新签到requ
 * </pre>
 */

public class AddNewSignInModel implements Serializable {

    /**
     * Coordinates are held as Strings, so the caller chooses their text form; nothing here checks
     * that they are numeric or in range.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("Address")
    private String Address;
    /**
     * SignType and VisitToType are plain Strings, passed through as text without any check against
     * a fixed set of values.
     */
    @SerializedName("SignType")
    private String SignType;
    @SerializedName("VisitToType")
    private String VisitToType;
    @SerializedName("VisitToID")
    private String VisitToID;
    @SerializedName("Note")
    private String Note;
    /**
     * MediaType is an int and stays 0 if setMediaType is never called, unlike the String fields,
     * which stay null.
     */
    @SerializedName("MediaType")
    private int MediaType;
    @SerializedName("MediaIDItem")
    private String MediaIDItem;
    /**
     * setMediaList stores the caller's list reference, so later changes to that list show up in
     * this object and in anything serialized afterwards.
     */
    @SerializedName("MediaList")
    private List<MediaInfoMode> MediaList;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSignType() {
        return SignType;
    }

    public void setSignType(String signType) {
        SignType = signType;
    }

    public String getVisitToType() {
        return VisitToType;
    }

    public void setVisitToType(String visitToType) {
        VisitToType = visitToType;
    }

    public String getVisitToID() {
        return VisitToID;
    }

    public void setVisitToID(String visitToID) {
        VisitToID = visitToID;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public List<MediaInfoMode> getMediaList() {
        return MediaList;
    }

    public void setMediaList(List<MediaInfoMode> mediaList) {
        MediaList = mediaList;
    }

    @Override
    public String toString() {
        return "AddNewSignInModel{" +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", Address='" + Address + '\'' +
                ", SignType=" + SignType +
                ", VisitToType='" + VisitToType + '\'' +
                ", VisitToID='" + VisitToID + '\'' +
                ", Note='" + Note + '\'' +
                ", MediaType=" + MediaType +
                ", MediaIDItem='" + MediaIDItem + '\'' +
                '}';
    }
}
