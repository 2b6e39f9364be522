/*
 * Read-only fee notice filled by Gson. Every field, including the ids, the amount and the due
 * date, is a String, so numbers and dates keep the server's text form. Any arithmetic or date
 * comparison needs the caller to parse them first.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A school fee notice; also read by Gson from a C4 message's databases text.
 */
public class SPPData implements Serializable {

    @SerializedName("payment_id")
    @Expose
    private String payment_id;
    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("payment_name")
    @Expose
    private String payment_name;
    @SerializedName("payment_desc")
    @Expose
    private String payment_desc;
    /**
     * Stays text. A JSON number under this key is still accepted, because Gson reads a number
     * token into a String field as its text.
     */
    @SerializedName("payment_nominal")
    @Expose
    private String payment_nominal;
    @SerializedName("payment_due_date")
    @Expose
    private String payment_due_date;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("confirm_by")
    @Expose
    private String confirm_by;

    public String getPayment_id() {
        return payment_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getPayment_desc() {
        return payment_desc;
    }

    public String getPayment_nominal() {
        return payment_nominal;
    }

    public String getPayment_due_date() {
        return payment_due_date;
    }

    public String getStatus() {
        return status;
    }

    public String getConfirm_by() {
        return confirm_by;
    }
}
