/*
 * Holds a downloaded file's record: id, name, type, download time as a long, local path, source
 * URL, an int progress starting at 0 and an install-package flag starting false. getReadName
 * builds a readable file name from name and type. Before joining them, it drops the suffix
 * ENCRYPT_CODE1 or ENCRYPT_CODE2 from the type.
 */
package com.xy.gl.model.work.school;

import java.io.Serializable;

public class OffLineFileModel implements Serializable {
    private int id;
    private String name;
    private String type;
    private long downLoadDate;
    private String path;
    private String downloadUrl;
    private int progressInt = 0;
    private String readName;
    private boolean isApk = false;//是否为安装包
    /**
     * Public and not final, so any code can change these suffixes, which changes what getReadName
     * strips. Both are two characters long, matching the fixed cut of two characters there.
     */
    public static String ENCRYPT_CODE1 = "xy";
    public static String ENCRYPT_CODE2 = "XY";

    public String getReadName() {
        //去掉加密后缀，得到原始扩展名
        String type = "";
        // endsWith is case-sensitive, so only an exact "xy" or "XY" ending matches, while "Xy" is
        // kept. A null type throws NullPointerException at this call.
        if(getType().endsWith(ENCRYPT_CODE1) || getType().endsWith(ENCRYPT_CODE2)){
            type = getType().substring(0,getType().length()- 2)
            ;
        }else{
            type = getType();
        }
        // Example: name "notes" with type "pdfxy" gives "notes.pdf", while type "docx" gives
        // "notes.docx". The result is also stored in readName, which each call overwrites.
        this.readName = getName()+"."+type
        ;
        return readName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDownLoadDate() {
        return downLoadDate;
    }

    public void setDownLoadDate(long downLoadDate) {
        this.downLoadDate = downLoadDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getProgressInt() {
        return progressInt;
    }

    public void setProgressInt(int progressInt) {
        this.progressInt = progressInt;
    }

    public boolean isApk() {
        return isApk;
    }

    public void setApk(boolean apk) {
        isApk = apk;
    }

    @Override
    public String toString() {
        return "OffLineFileModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", downLoadDate=" + downLoadDate +
                ", path='" + path + '\'' +
                '}';
    }
}
