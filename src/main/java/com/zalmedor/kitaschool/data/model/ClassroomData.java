/*
 * Wraps a classroom response: the "category" object becomes a ClassroomCategory, and the "data"
 * and "data_no_status" arrays become lists of ClassroomPickup and StudentData.
 */
package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassroomData implements Serializable {
    /**
     * Fields start as an empty object and empty lists, so a key missing from the JSON leaves a
     * non-null default; an explicit JSON null replaces it with null.
     */
    @SerializedName("category")
    @Expose
    public ClassroomCategory category = new ClassroomCategory();
    /**
     * The JSON key is "data" even though the field is named pickups, so the annotation value, not
     * the field name, decides what gets parsed into it.
     */
    @SerializedName("data")
    @Expose
    public List<ClassroomPickup> pickups = new ArrayList<>();
    @SerializedName("data_no_status")
    @Expose
    public List<StudentData> data_no_status = new ArrayList<>();

    public ClassroomCategory getCategory() {
        return category;
    }

    public void setCategory(ClassroomCategory category) {
        this.category = category;
    }

    public List<ClassroomPickup> getPickups() {
        return pickups;
    }

    public void setPickups(List<ClassroomPickup> pickups) {
        this.pickups = pickups;
    }

    public List<StudentData> getData_no_status() {
        return data_no_status;
    }

    public void setData_no_status(List<StudentData> data_no_status) {
        this.data_no_status = data_no_status;
    }
}
