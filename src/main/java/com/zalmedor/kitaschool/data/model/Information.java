/*
 * Gson maps the information list reply into data. It is null when the key is absent, so check it
 * before iterating.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_list: one list under "data".
 */
public class Information {

    @SerializedName("data")
    @Expose
    private List<InformationData> data;

    public List<InformationData> getData() {
        return data;
    }
}
