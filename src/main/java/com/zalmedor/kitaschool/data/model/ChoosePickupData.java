package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A child shown to a picker (get_menu_pickup): the ChooseData keys plus the subscription due date,
 * the trial flag and the child's pickups.
 */
public class ChoosePickupData extends ChooseData {

    @SerializedName("due_date")
    @Expose
    private String due_date;
    @SerializedName("trial")
    @Expose
    private String trial;
    @SerializedName("pickup")
    @Expose
    private List<PickupData> pickup;

    public String getDue_date() {
        return due_date;
    }

    public String getTrial() {
        return trial;
    }

    public List<PickupData> getPickup() {
        return pickup;
    }
}
