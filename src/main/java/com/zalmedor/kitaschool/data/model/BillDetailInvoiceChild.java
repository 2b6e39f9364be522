/*
 * One entry of an invoice note, with five Gson keys. Rows are filled through the setters and then
 * serialized, and by default Gson leaves out any field still null, so keys that were never set are
 * missing from the JSON.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A child, picker or kid2 row of an invoice note; the selected rows are sent back as JSON.
 */
public class BillDetailInvoiceChild {

    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("school_name")
    @Expose
    private String school_name;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * An Integer here, while BillChooseDataChild keeps gender as a String, so copying between the
     * two needs a conversion.
     */
    @SerializedName("gender")
    @Expose
    private Integer gender;

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
