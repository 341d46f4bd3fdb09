/*
 * Holds one node of a tree. Gson fills ID and Name, and fills a list of child nodes of the same
 * type from the "ItemList" key, so nodes can nest as deep as the JSON does.
 */
package com.xy.gl.model.work.consult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SourceChannelsModel implements Serializable {

    @SerializedName("ID")
    private String ID;
    @SerializedName("Name")
    private String Name;
    @SerializedName("ItemList")
    private List<SourceChannelsModel> ItemList;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns null, not an empty list, when the JSON has no ItemList key, because no default list
     * is assigned; toString then prints null for it.
     */
    public List<SourceChannelsModel> getItemList() {
        return ItemList;
    }

    @Override
    public String toString() {
        return "SourceChannelsModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", ItemList=" + ItemList +
                '}';
    }
}
