/*
 * Checks that the knowledge page of the Mine tab sorts knowledge points into three tabs by how
 * they were answered. practise opens the course grid, picks a subject, walks its knowledge tree,
 * starts a practice and answers each question by tapping an option's text before submitting. Three
 * rounds set up one point per tab. Each tab is then selected, and its list must show exactly one
 * subject-and-point pair.
 */
package com.alvivel.rxt.app.controllers;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.open;
import static com.alvivel.rxt.TestSupport.submit;
import static com.alvivel.rxt.TestSupport.tap;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(LocalApiRunner.class)
public class MyKnowledgeFragmentTest {

    /** 速度 all right, 现在完成时 all wrong and 一般现在时 right once of twice: each shows in its own tab only. */
    @Test
    public void eachTabListsTheKnowledgePointsOfItsLevel() throws Exception {
        TestSupport.login();
        // Grid position 2 opens the subject the list later labels 英语, and position 4 opens the one
        // labelled 物理.
        practise(2, new String[]{"语法", "时态", "一般现在时", "现在完成时"}, "live", "rises");
        // A second round on 一般现在时 alone, answered with rose, gives that point the mixed record the
        // middle tab expects.
        practise(2, new String[]{"语法", "时态", "一般现在时"}, "rose");
        practise(4, new String[]{"力学", "运动的描述", "速度"}, "60 km/h");
        Activity main = TestSupport.mine();
        click(main, R.id.tv_my_knowledge);
        Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_nav);
        BaseViewPagerFragment.BaseViewPagerAdapter pages = (BaseViewPagerFragment.BaseViewPagerAdapter)
                ((ViewPager) a.findViewById(R.id.base_viewPager)).getAdapter();
        // Tab titles in order; points[i] is the single row tab i must list.
        String[] titles = {"薄弱", "强化", "掌握"};
        String[] points = {"英语 现在完成时", "英语 一般现在时", "物理 速度"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // getCurFragment gives the page of the tab just selected.
            RecyclerView rv = pages.getCurFragment().getView().findViewById(R.id.recyclerView);
            // Both adapter items and laid-out children are awaited, so the rows read below exist
            // as views.
            waitFor(() -> ((BaseRecyclerAdapter<?>) rv.getAdapter()).getItems().size() > 0 && rv.getChildCount() > 1);
            List<String> shown = new ArrayList<>();
            for (int r = 0; r < rv.getChildCount(); r++) {
                TextView knowledge = rv.getChildAt(r).findViewById(R.id.tv_knowledge_name);
                // Children without a knowledge-name view, such as the footer, are skipped.
                if (knowledge != null) shown.add(((TextView) rv.getChildAt(r).findViewById(R.id.tv_subject_name))
                        .getText() + " " + knowledge.getText());
            }
            assertEquals(Arrays.asList(points[i]), shown);
        }
    }

    /** Course grid → the subject → the knowledge points of the tree path → practice, answering one option a question. */
    private static void practise(int gridPosition, String[] tree, String... options) throws Exception {
        // The course grid is built from the subject list, so that list must be loaded first.
        waitFor(() -> !AppContext.getSubjectList().isEmpty());
        Activity grid = open(new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.Course));
        ((GridView) grid.findViewById(R.id.gv_classification)).performItemClick(null, gridPosition, gridPosition);
        Activity list = open(nextStarted(grid));
        for (String node : tree) tap(list, node);
        // On the knowledge list the practice start button has the id btn_login.
        click(list, R.id.btn_login);
        Activity practice = open(nextStarted(list));
        for (int i = 0; i < options.length; i++) {
            tap(practice, options[i]);
            // btn_next moves between questions but is skipped after the last one, where submit
            // takes over.
            if (i < options.length - 1) click(practice, R.id.btn_next);
        }
        submit(practice);
        waitForToast("提交成功");
    }
}
