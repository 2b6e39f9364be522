/*
 * One bank account entry read by Gson from the bank reply. All four fields are strings with
 * getters only, so an entry cannot change after parsing, and a key the reply leaves out stays
 * null.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank account that an invoice can be paid to.
 */
public class BankData implements Serializable {

    @SerializedName("product_name")
    @Expose
    private String product_name;
    @SerializedName("no_rek_bank")
    @Expose
    private String no_rek_bank;
    @SerializedName("no_rek_name")
    @Expose
    private String no_rek_name;
    @SerializedName("no_rek_payment")
    @Expose
    private String no_rek_payment;

    public String getProduct_name() {
        return product_name;
    }

    public String getNo_rek_bank() {
        return no_rek_bank;
    }

    public String getNo_rek_name() {
        return no_rek_name;
    }

    public String getNo_rek_payment() {
        return no_rek_payment;
    }
}
