package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of picker_list: one list under "data".
 */
public class Picker {

    @SerializedName("data")
    @Expose
    private List<PickerData> data;

    public List<PickerData> getData() {
        return data;
    }
}
