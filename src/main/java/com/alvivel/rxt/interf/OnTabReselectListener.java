package com.alvivel.rxt.interf;

/**
 * Called when the tab that is already selected is selected again.
 */
public interface OnTabReselectListener {

    void onTabReselect();

    void onTabReselect(String keyword);
}
