package com.alvivel.rxt.app.controllers;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(LocalApiRunner.class)
public class MyKnowledgeFragmentTest {

    @Test
    public void threeTabsEachListKnowledgePoints() throws Exception {
        TestSupport.login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).select();
        waitFor(() -> main.findViewById(R.id.tv_my_knowledge) != null);
        click(main, R.id.tv_my_knowledge);
        Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_nav);
        BaseViewPagerFragment.BaseViewPagerAdapter pages = (BaseViewPagerFragment.BaseViewPagerAdapter)
                ((ViewPager) a.findViewById(R.id.base_viewPager)).getAdapter();
        String[] titles = {"薄弱", "强化", "掌握"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            waitFor(() -> {
                RecyclerView rv = pages.getCurFragment().getView().findViewById(R.id.recyclerView);
                return ((BaseRecyclerAdapter<?>) rv.getAdapter()).getItems().size() == 4 && rv.getChildCount() > 0;
            });
        }
    }
}
