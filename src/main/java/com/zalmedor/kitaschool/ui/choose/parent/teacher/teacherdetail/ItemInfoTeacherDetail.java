package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

/**
 * One card of the info carousel on the teacher detail screen. The id (1 to 3) picks the card's
 * look and behaviour in InfoAdapterTeacherDetail.
 */
public class ItemInfoTeacherDetail {
    private final Integer id;
    private final String title;
    private final String content;

    public ItemInfoTeacherDetail(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
