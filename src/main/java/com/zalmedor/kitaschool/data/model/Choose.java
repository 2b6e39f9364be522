package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_menu: one list under "data".
 */
public class Choose {

    @SerializedName("data")
    @Expose
    private List<ChooseData> data;

    public List<ChooseData> getData() {
        return data;
    }
}
