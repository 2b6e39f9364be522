package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of staff_news_list (parent side): one list under "data".
 */
public class Parent {

    @SerializedName("data")
    @Expose
    private List<ParentData> data;

    public List<ParentData> getData() {
        return data;
    }
}
