/*
 * Shows a title-bar page with five tabs (today, yesterday, this week, this month, all), each a
 * WrongHistoryFragment given a start_time and end_time as "yyyy-MM-dd" strings. Between initWidget
 * and onDestroy it listens on EventBus for course choices, stores them in AppContext for the lists
 * to read on their next request, and shows the course name in the title bar. The title icon opens
 * the course picker, and reselecting the tab forwards to the page in view.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.controllers.events.CourseSelectEvent;
import com.alvivel.rxt.base.fragments.BaseGeneralListFragment;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.interf.OnTabReselectListener;
import com.alvivel.rxt.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WrongHistoryTabFragment extends BaseViewPagerFragment implements OnTabReselectListener, View.OnClickListener {

    @Override
    protected PagerInfo[] getPagers() {
        return new PagerInfo[] {
                new PagerInfo("今日", WrongHistoryFragment.class, getBundleByDayType(0)),
                new PagerInfo("昨日", WrongHistoryFragment.class, getBundleByDayType(1)),
                new PagerInfo("本周", WrongHistoryFragment.class, getBundleByDayType(2)),
                new PagerInfo("本月", WrongHistoryFragment.class, getBundleByDayType(3)),
                new PagerInfo("全部", WrongHistoryFragment.class, getBundleByDayType(4)),
        };
    }

    /**
     * Index 0 to 4 matches the tab order in getPagers; each range runs from start_time up to
     * end_time. On a Wednesday, for example, the week tab runs from the Sunday three days earlier
     * to tomorrow.
     */
    private Bundle getBundleByDayType(int index) {
        Bundle bundle = new Bundle();
        // Only a starting value: each list request reads the stored course instead.
        bundle.putString("subject_id", "1");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The literal 01 in the pattern turns any date into the first of its month.
        SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy-MM-01");
        Calendar cal = Calendar.getInstance();
        String curDateStr = sdf.format(new Date());
        // A range ends before its end_time, so the ranges that run up to today end tomorrow.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrowDateStr = sdf.format(cal.getTime());
        // Resets the calendar to now after it was moved forward to compute tomorrow.
        cal.setTime(new Date());
        switch (index) {
            case 0://今日
                bundle.putString("start_time", curDateStr);
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, 1);
                bundle.putString("end_time", sdf.format(cal.getTime()));
                break;

            case 1://昨日
                cal.setTime(new Date());
                // Yesterday's range stops at today, so it covers a single day.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                bundle.putString("start_time", sdf.format(cal.getTime()));
                bundle.putString("end_time", curDateStr);
                break;

            case 2://本周
                // Weeks start on Sunday whatever the locale, so this is the Sunday on or before
                // today.
                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                bundle.putString("start_time", sdf.format(cal.getTime()));
                // Like the month and all tabs, the week runs up to tomorrow so that today is
                // included.
                bundle.putString("end_time", tomorrowDateStr);
                break;

            case 3://本月
                cal.setTime(new Date());
                bundle.putString("start_time", sdf_month.format(cal.getTime()));
                bundle.putString("end_time", tomorrowDateStr);
                break;

            case 4://全部
                cal.setTime(new Date());
                cal.add(Calendar.YEAR, -1);
                // A fixed early start lets the all tab cover every record from then until today.
                bundle.putString("start_time", "2000-01-01");
                bundle.putString("end_time", tomorrowDateStr);
                break;
        }
        return bundle;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Paired with unregister in onDestroy, so events stop once the page is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the picked course for the lists, which reload with it when this page resumes.
     */
    @Subscribe
    public void onCourseSelect(CourseSelectEvent event) {
        AppContext.set("select_course", event.getValue());
        AppContext.set("select_course_name", event.getName());
        // Keeps the title in step with the course the lists will use.
        mTitleBar.setMore2Title(event.getName());
    }

    @Override
    protected int getTitleRes() {
        // The title is set by setTitle in initData instead of from a resource.
        return 0;
    }

    @Override
    protected String getMoreTitle() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("错题练习记录");
        // The icon opens the course picker; the course shown is the one the lists use.
        mTitleBar.setMore2Title(AppContext.get("select_course_name", "语文"));
        mTitleBar.setIcon(R.mipmap.icon_menu);
        mTitleBar.setIconOnClickListener(this);
    }

    @Override
    public void onTabReselect() {
        if (mBaseViewPager != null) {
            // Assumes the pager's adapter is a BaseViewPagerAdapter; the cast fails otherwise.
            BaseViewPagerAdapter pagerAdapter = (BaseViewPagerAdapter) mBaseViewPager.getAdapter();
            Fragment fragment = pagerAdapter.getCurFragment();
            if(fragment != null) {
                // Forwards the reselect to whichever base list type the current page has; other
                // fragments ignore it.
                if(fragment instanceof BaseGeneralListFragment) {
                    ((BaseGeneralListFragment) fragment).onTabReselect();
                } else if(fragment instanceof BaseGeneralRecyclerFragment) {
                    ((BaseGeneralRecyclerFragment) fragment).onTabReselect();
                }
            }
        }
    }

    @Override
    public void onTabReselect(String keyword) {

    }

    @Override
    public void onClick(View v) {
        // The picker highlights the current course.
        Bundle bundle = new Bundle();
        // Defaults to the same course name as the title when none has been picked yet.
        bundle.putString("course", AppContext.get("select_course_name", "语文"));
        UIHelper.showSimpleBack(mContext, SimpleBackPage.WrongCourse, bundle);
    }
}
