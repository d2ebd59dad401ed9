package com.alvivel.rxt.api.bean;

import java.io.Serializable;

/**
 * Answer option. is_right is 1 for a right option. selected is only kept on the client and records
 * the learner's choice.
 */
public class OptionInfo implements Serializable {

    String option_name;
    String option_content;
    int is_right;
    boolean selected;

    public String getOption_name() {
        return option_name;
    }

    public String getOption_content() {
        return option_content;
    }

    public int getIs_right() {
        return is_right;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
