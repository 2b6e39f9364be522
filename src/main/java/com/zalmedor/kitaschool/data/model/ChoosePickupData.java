package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A child shown to a picker (get_menu_pickup): the ChooseData keys (with the subscription due date
 * and the trial flag) plus the child's pickups.
 */
public class ChoosePickupData extends ChooseData {

    @SerializedName("pickup")
    @Expose
    private List<PickupData> pickup;

    public List<PickupData> getPickup() {
        return pickup;
    }
}
