package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of billing/get_bank: one list under "data".
 */
public class Bank {

    @SerializedName("data")
    @Expose
    private List<BankData> data;

    public List<BankData> getData() {
        return data;
    }
}
