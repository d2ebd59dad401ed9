package com.alvivel.rxt.base.fragments;

/**
 * Base of ListView list pages; the tab host calls onTabReselect when its tab is selected again.
 */
public abstract class BaseGeneralListFragment extends BaseFragment {

    public void onTabReselect() {
    }
}
