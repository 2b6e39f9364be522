package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of pickup_list and child_pickup_list: one list under "data".
 */
public class Pickup {

    @SerializedName("data")
    @Expose
    private List<PickupData> data;

    public List<PickupData> getData() {
        return data;
    }
}
