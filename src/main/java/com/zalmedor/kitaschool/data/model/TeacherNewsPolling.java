/*
 * Pairs a text value with an integer indeks. Both fields are public, so callers can write them
 * directly as well as through the accessors, and no Gson annotations apply.
 */
package com.zalmedor.kitaschool.data.model;

import java.io.Serializable;

public class TeacherNewsPolling implements Serializable {

    public String value;
    public int indeks;

    public TeacherNewsPolling(String value, int indeks) {
        this.value = value;
        this.indeks = indeks;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIndeks() {
        return indeks;
    }

    public void setIndeks(int indeks) {
        this.indeks = indeks;
    }
}
