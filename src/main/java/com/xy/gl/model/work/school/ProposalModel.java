/*
 * Gson fills ID, text, creation date string, reply flag and reply text from the annotated keys.
 * Only getters are offered, and ID is read by toString alone.
 */
package com.xy.gl.model.work.school;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：建议管理Model
 */

public class ProposalModel implements Serializable{

    @SerializedName("ID")
    private String ID;
    @SerializedName("Info")
    private String Info;
    @SerializedName("CreateDate")
    private String CreateDate;
    /**
     * getIsReplied returns this raw int with no conversion to boolean; a missing key leaves it at
     * 0.
     */
    @SerializedName("IsReplied")
    private int IsReplied;
    @SerializedName("Reply")
    private String Reply;

    public String getInfo() {
        return Info;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getIsReplied() {
        return IsReplied;
    }

    public String getReply() {
        return Reply;
    }

    @Override
    public String toString() {
        return "ProposalModel{" +
                "ID='" + ID + '\'' +
                ", Info='" + Info + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", IsReplied=" + IsReplied +
                ", Reply='" + Reply + '\'' +
                '}';
    }
}
