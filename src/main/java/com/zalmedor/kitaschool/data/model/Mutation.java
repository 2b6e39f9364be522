package com.zalmedor.kitaschool.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of balance_class_list, balance_student_list and mutation_list: one list under "data".
 */
public class Mutation {

    @SerializedName("data")
    @Expose
    private List<MutationData> data;

    public List<MutationData> getData() {
        return data;
    }
}
