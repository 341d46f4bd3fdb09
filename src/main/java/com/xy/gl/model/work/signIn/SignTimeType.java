/*
 * Gson-bound month group whose YM string and FieldPersonnelList are merged into one index space by
 * getItem and size, so a caller can treat the header and the records as a single list.
 */
package com.xy.gl.model.work.signIn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * describe:签到类型
 */

public class SignTimeType implements Serializable {

    @SerializedName("YM")
    private String YM;
    @SerializedName("FieldPersonnelList")
    private List<SubordinateSignDetailsModel> FieldPersonnelList;


    /**
     * Position 0 is the month header, the rest map to the sign-in records.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return YM;
        } else {
            return FieldPersonnelList.get(position - 1);
        }
    }


    /**
     * With three records, size() returns 4 and getItem(3) reads list index 2; an empty list still
     * gives size 1, and a null list makes both methods throw NullPointerException.
     */
    public int size() {
        return FieldPersonnelList.size() + 1;
    }


    public List<SubordinateSignDetailsModel> getFieldPersonnelList() {
        return FieldPersonnelList;
    }

    public void setFieldPersonnelList(List<SubordinateSignDetailsModel> fieldPersonnelList) {
        FieldPersonnelList = fieldPersonnelList;
    }
}
