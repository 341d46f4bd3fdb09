/*
 * Holds a day entry: Day, IsHavePlan and LevelItem under Gson keys, plus month, year and three
 * flags that only the constructors set. Each of the three constructors fills a different subset.
 * The first sets all values except isUpDownMonth. The second sets the date and isUpDownMonth. The
 * third sets the date with isHttp and isMonth. Any field a constructor skips keeps its Java
 * default: 0, null or false.
 */
package com.xy.gl.model.work.plan;

import com.google.gson.annotations.SerializedName;

public class WorkPlantListModel {

    @SerializedName("Day")
    private int Day;
    @SerializedName("IsHavePlan")
    private int IsHavePlan;
    @SerializedName("LevelItem")
    private String LevelItem;
    private int month;
    private int year;
    private boolean isMonth ;//标记是否为月份的itme
    /**
     * The explicit false equals the Java default; the second constructor never assigns it, so its
     * objects report isHttp as false.
     */
    private boolean isHttp = false;
    private boolean isUpDownMonth;



    public WorkPlantListModel(int year, int month, int day, int isHavePlan, String levelItem, boolean isHttp, boolean isMonth) {
        this.Day = day;
        this.IsHavePlan = isHavePlan;
        this.LevelItem = levelItem;
        this.month = month;
        this.year = year;
        this.isMonth = isMonth;
        this.isHttp = isHttp;
    }

    public WorkPlantListModel(int year, int month,int day,boolean isUpDownMonth) {
        this.Day = day;
        this.year = year;
        this.month = month;
        this.isUpDownMonth = isUpDownMonth;
    }

    public WorkPlantListModel(int year,int month, int day, boolean isHttp, boolean isMonth) {
        this.Day = day;
        this.year = year;
        this.month = month;
        this.isHttp = isHttp;
        this.isMonth = isMonth;
    }
    public boolean isMonth() {
        return isMonth;
    }
    public boolean isUpDownMonth() {
        return isUpDownMonth;
    }
    public int getDay() {
        return Day;
    }

    public boolean isHttp() {
        return isHttp;
    }
    /**
     * Returns the raw int from the IsHavePlan key; objects built by the two shorter constructors
     * return 0.
     */
    public int getIsHavePlan() {
        return IsHavePlan;
    }

    public String getLevelItem() {
        return LevelItem;
    }
    public int getMonth() {
        return month;
    }
    public int getYear() {
        return year;
    }
    /**
     * Leaves out isHttp and isUpDownMonth, so two objects can print the same text yet differ in
     * those flags.
     */
    @Override
    public String toString() {
        return "WorkPlantListModel{" +
                "Day=" + Day +
                ", IsHavePlan=" + IsHavePlan +
                ", LevelItem='" + LevelItem + '\'' +
                ", month=" + month +
                ", year=" + year +
                ", isMonth=" + isMonth +
                '}';
    }
}
