/*
 * A header with gender text and a boxed type code, holding a list of child entries.
 */
package com.zalmedor.kitaschool.data.model;

import java.util.ArrayList;
import java.util.List;

public class GroupExpandTeacher {

    public static class GroupItem {
        public String gPhoto, gTitle, gContent, gGender;
        /**
         * Stays null until assigned; unboxing it while null throws.
         */
        public Integer gType;
        public List<ChildItem> ChildItemsList = new ArrayList<>();
    }

    public static class ChildItem {
        public String date;
        public String title;
        public String info;
    }
}
