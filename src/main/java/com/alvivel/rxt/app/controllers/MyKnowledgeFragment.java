/*
 * Holds three tabs of the user's knowledge points by mastery level, each a MyKnowledgeListFragment
 * that reads its level from the arguments built by getBundle. Once the base widgets are set up,
 * the tab strip is centered.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;

/**
 * 我的知识点
 */
public class MyKnowledgeFragment extends BaseViewPagerFragment {

    @Override
    protected PagerInfo[] getPagers() {
        // All three tabs reuse MyKnowledgeListFragment; each passes its mastery level.
        return new PagerInfo[]{
                new PagerInfo("薄弱", MyKnowledgeListFragment.class, getBundle(1)),
                new PagerInfo("强化", MyKnowledgeListFragment.class, getBundle(2)),
                new PagerInfo("掌握", MyKnowledgeListFragment.class, getBundle(3)),
        };
    }

    private Bundle getBundle(int level) {
        Bundle bundle = new Bundle();
        // Stored with putInt under "level", which MyKnowledgeListFragment.initBundle reads back
        // with getInt. The key and type must match on both sides.
        bundle.putInt("level", level);
        return bundle;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("我的知识点");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTabNav.setTabGravity(TabLayout.GRAVITY_CENTER);
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected String getMoreTitle() {
        return null;
    }
}
