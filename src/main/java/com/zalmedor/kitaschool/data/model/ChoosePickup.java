/*
 * Gson maps the picker menu reply into data. The field is null when the key is missing and an
 * empty list when the server sends [].
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_menu_pickup: one list under "data".
 */
public class ChoosePickup {

    @SerializedName("data")
    @Expose
    private List<ChoosePickupData> data;

    public List<ChoosePickupData> getData() {
        return data;
    }
}
