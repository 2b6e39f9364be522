package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The detail of a BillChoose: the children that can be paid for.
 */
public class BillChooseData {

    @SerializedName("child")
    @Expose
    private List<BillChooseDataChild> child;

    public List<BillChooseDataChild> getChild() {
        return child;
    }
}
