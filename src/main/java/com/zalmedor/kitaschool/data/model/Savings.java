package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of savings: one child's balance and the deposits and withdrawals behind it,
 * in the shape of a student's savings history (balance_student_list_detail).
 */
public class Savings {

    @SerializedName("balance")
    @Expose
    private String balance;

    @SerializedName("data")
    @Expose
    private List<HistorySavingData> data;

    public String getBalance() {
        return balance;
    }

    public List<HistorySavingData> getData() {
        return data;
    }
}
