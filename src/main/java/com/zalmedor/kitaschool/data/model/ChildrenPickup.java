/*
 * A plain holder with no Gson annotations. The screen creates each row, sets its fields, and reads
 * them back to draw the list and to track which rows are chosen.
 */
package com.zalmedor.kitaschool.data.model;

/**
 * A child or picker row in the picker edit screen, built by hand from the login info.
 */
public class ChildrenPickup {

    private Integer id;
    private String name;
    private String photo;
    private Integer gender;
    /**
     * Primitive int, so a row whose type is never set reads as 0, and any check on the type must
     * count 0 as a value of its own.
     */
    private int type;
    /**
     * Starts false on each new row.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
