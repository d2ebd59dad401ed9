package com.alvivel.rxt.app.bean;

/**
 * Value of one knowledge tree node: its text and the knowledge id. The holders draw their own
 * icons, so the icon argument (always 0) is not kept.
 */
public class IconTreeItem {

    private String text;
    private String kId;

    public IconTreeItem(String text, int icon, String kId) {
        this.text = text;
        this.kId = kId;
    }

    public String getText() {
        return text;
    }

    public String getkId() {
        return kId;
    }
}
