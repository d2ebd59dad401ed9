/*
 * Shows one scrollable pager tab per school subject, each page an OnlinePracticeListFragment that
 * receives its subject_id in a Bundle built by getPagers. The title bar's menu icon and the grade
 * and category buttons all route to onClick, which toggles the right-hand drawer; a button press
 * also stores that button's label in grade and shows it in the title bar.
 */
package com.alvivel.rxt.app.main.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.controllers.OnlinePracticeListFragment;
import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;
import com.alvivel.rxt.interf.OnTabReselectListener;

import java.util.ArrayList;

public class ExerciseTabFragment extends BaseViewPagerFragment implements OnTabReselectListener, View.OnClickListener {

    @BindView(R.id.lay_drawer)
    DrawerLayout mDrawerLayout;

    Button curButton;

    /**
     * Selected grade label; it starts equal to the title set in initWidget and is replaced by the
     * text of whichever drawer button was pressed last.
     */
    String grade = "高一";


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_exercise_tab;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_tab_name_exercise;
    }

    @Override
    protected String getMoreTitle() {
        return "";
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Scrollable mode lets the six subject tabs keep their natural widths and scroll sideways
        // instead of being squeezed to fit the screen.
        mTabNav.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTitleBar.setIcon(R.mipmap.icon_menu);
        mTitleBar.setMore2Title("高一");
        mTitleBar.hideBackIcon(true);
        // The icon click reaches onClick with the id iv_icon, which only toggles the drawer.
        mTitleBar.setIconOnClickListener(this);
    }

    @Override
    public void onTabReselect() {

    }

    @Override
    public void onTabReselect(String key) {
    }

    @Override
    protected PagerInfo[] getPagers() {

        ArrayList<String> subjectList = new ArrayList<String>();
        subjectList.add("语文");
        subjectList.add("数学");
        subjectList.add("英语");
        subjectList.add("科学");
        subjectList.add("物理");
        subjectList.add("化学");

        int index = 0;
        // index is both the array slot and the source of each page's id, so the array is exactly
        // the size of subjectList.
        PagerInfo[] items = new PagerInfo[subjectList.size()];

        for (String subject : subjectList) {
            // init argument
            Bundle arg = new Bundle();
            // subject_id is the subject's position in subjectList plus one, so "语文" gets 1 and
            // "化学" gets 6. Reordering or inserting subjects changes every later page's id.
            arg.putInt("subject_id", index + 1);
            items[index++] = new PagerInfo(subject, OnlinePracticeListFragment.class, arg);
        }

        return items;
    }

    @Override
    protected View.OnClickListener getMoreClickListener() {
        return this;
    }

    @Override
    @OnClick({R.id.btn_grade_1, R.id.btn_grade_2, R.id.btn_grade_3,
            R.id.btn_grade_7, R.id.btn_grade_8, R.id.btn_grade_9,
            R.id.btn_category_1, R.id.btn_category_2, R.id.btn_category_3,
            R.id.btn_category_4, R.id.btn_category_5, R.id.btn_category_6})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                showDrawerLayout();
                break;
            default:
                // Every id other than iv_icon is handled as a drawer button, category buttons
                // included, so tapping one replaces grade with its text, updates the title, then
                // toggles the drawer, closing it if it is open.
                grade = ((Button) v).getText().toString();
                mTitleBar.setMore2Title(grade);
                showDrawerLayout();
                break;
        }
    }

    private void showDrawerLayout() {
        // This toggles rather than only opens: an open right drawer is closed and a closed one is
        // opened.
        if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }
}
