/*
 * Holds one option entry built in code through setters: a name, an icon id and descriptive icon
 * text, with an update state read back by getUpdateState.
 */
package com.xy.gl.model.other;

public class OptionOperateModel {

    private String Name; //: 图标字典,  班级导入用（名称）
    private String IntentName; //: 图标字典,  学校导入用（编码）
    private int IconId;    // 班级导入用,学校导入用 图标
    private String IconText;  //： 图标字典  说明
    /**
     * No setter exists for this field, so it stays 0 unless set some other way. Per the field
     * note, 0 means an update exists, the reverse of a usual true-is-one flag.
     */
    private int updateState; // 是否有更新  0 是有更新

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;

    }

    public void setIconId(int iconId) {
        IconId = iconId;
    }

    public String getIconText() {
        return IconText;
    }

    public void setIconText(String iconText) {
        IconText = iconText;
    }

    public int getUpdateState() {
        return updateState;
    }

    @Override
    public String toString() {
        return "OptionOperateModel{" +
                "Name='" + Name + '\'' +
                ", IntentName='" + IntentName + '\'' +
                ", IconId=" + IconId +
                ", IconText='" + IconText + '\'' +
                ", updateState=" + updateState +
                '}';
    }
}
