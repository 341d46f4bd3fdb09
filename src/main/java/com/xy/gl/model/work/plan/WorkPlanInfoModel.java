/*
 * Holds a plan's details as Gson reads them: ID, name, int type and level codes, start and end
 * date strings, and voice data made of a flag, a URL and a media length. Every field except PlanID
 * has a setter, so callers can change a loaded object's values. PlanID keeps what was read.
 */
package com.xy.gl.model.work.plan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkPlanInfoModel implements Serializable{

    @SerializedName("PlanID")
    private String PlanID;
    @SerializedName("PlanName")
    private String PlanName;
    @SerializedName("PlanType")
    private int PlanType;
    @SerializedName("StartDate")
    private String StartDate;
    @SerializedName("EndDate")
    private String EndDate;
    @SerializedName("Level")
    private int Level;
    /**
     * Stored as the int code from the JSON; getIsVoice turns it into a boolean.
     */
    @SerializedName("IsVoice")
    private int IsVoice;
    @SerializedName("VoiceUrl")
    private String VoiceUrl;
    /**
     * An int with no unit given here; it stays 0 when the key is absent.
     */
    @SerializedName("MediaLength")
    private int MediaLength;

    public String getPlanID() {
        return PlanID;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public int getPlanType() {
        return PlanType;
    }

    public void setPlanType(int planType) {
        PlanType = planType;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    /**
     * True only when the stored code is exactly 1. For example, 1 gives true, while 0, 2 or -1 all
     * give false. A missing key also gives false, since it leaves the field at 0.
     */
    public boolean getIsVoice() {
        return IsVoice == 1;
    }

    /**
     * Takes the raw int code, not a boolean; only passing 1 makes getIsVoice report true.
     */
    public void setIsVoice(int isVoice) {
        IsVoice = isVoice;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }

    public int getMediaLength() {
        return MediaLength;
    }

    public void setMediaLength(int mediaLength) {
        MediaLength = mediaLength;
    }

    @Override
    public String toString() {
        return "WorkPlanInfoModel{" +
                "PlanID='" + PlanID + '\'' +
                ", PlanName='" + PlanName + '\'' +
                ", PlanType=" + PlanType +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", Level=" + Level +
                ", IsVoice=" + IsVoice +
                ", VoiceUrl='" + VoiceUrl + '\'' +
                ", MediaLength='" + MediaLength + '\'' +
                '}';
    }
}
