package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

/**
 * One card of the info slider on the announcement detail screen. The id (1 to 5) picks the card's
 * colour and behaviour in InfoAdapter.
 */
public class Item {
    private final Integer id;
    private final String title;
    private final String content;

    public Item(int id, String title, String content) {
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
