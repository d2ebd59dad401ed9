/*
 * Shows collected wrong questions in five tabs (today, yesterday, this week, this month, all),
 * each a WrongCollectionFragment given its own day range. getPagers builds each tab's arguments
 * through getBundleByDayType, which writes start_time and end_time as yyyy-MM-dd strings. The
 * fragment registers on the default EventBus in initWidget and unregisters in onDestroy, so
 * onCourseSelect can save each CourseSelectEvent to AppContext and show it in the title bar. Tab
 * reselects are passed on to whichever page is in view.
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

/**
 * 错题收藏记录TabFragment
 */
public class CollectionTabFragment extends BaseViewPagerFragment implements OnTabReselectListener, View.OnClickListener {
    /**
     * Course shown in the title bar and passed on when the icon opens the course page; it follows
     * the course picked there.
     */
    String course = AppContext.get("select_course_name", "语文");
    @Override
    protected PagerInfo[] getPagers() {
        return new PagerInfo[]{
                new PagerInfo("今日", WrongCollectionFragment.class, getBundleByDayType(0)),
                new PagerInfo("昨日", WrongCollectionFragment.class, getBundleByDayType(1)),
                new PagerInfo("本周", WrongCollectionFragment.class, getBundleByDayType(2)),
                new PagerInfo("本月", WrongCollectionFragment.class, getBundleByDayType(3)),
                new PagerInfo("全部", WrongCollectionFragment.class, getBundleByDayType(4)),
        };
    }

    /**
     * Every bundle asks for subject_id 1 and collected items only, and the range runs from
     * start_time up to end_time, both in the default time zone. A dayType outside 0 to 4 puts
     * neither time key.
     */
    private Bundle getBundleByDayType(int dayType) {
        Bundle bundle = new Bundle();
        bundle.putString("subject_id", "1");
        bundle.putString("is_collect", "1");
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
        // The 01 is literal text, not a pattern letter, so this prints the first day of the
        // current month.
        SimpleDateFormat formatMonth = new SimpleDateFormat("yyyy-MM-01");
        Calendar cal = Calendar.getInstance();
        String strTimeNow = formatDay.format(new Date());
        // A range ends before its end_time, so the ranges that run up to today end tomorrow.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        String strTimeTomorrow = formatDay.format(cal.getTime());
        // Resets cal to now so the week case counts back from today, not tomorrow. On a Saturday,
        // tomorrow is already the next Sunday, and the week would wrongly start there.
        cal.setTime(new Date());
        switch (dayType) {
            case 0://今日
                bundle.putString("start_time", strTimeNow);
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, 1);//night to morrow
                // Same value as strTimeTomorrow: the today tab covers just today.
                bundle.putString("end_time", formatDay.format(cal.getTime()));
                break;
            case 1://昨日
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, -1);//back to yesterday
                bundle.putString("start_time", formatDay.format(cal.getTime()));
                // Today is the exclusive end, so this tab holds only yesterday.
                bundle.putString("end_time", strTimeNow);
                break;
            case 2://本周
                // Calendar.getInstance already holds the current time. Weeks start on Sunday
                // whatever the locale, so this is the Sunday on or before today.
                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                bundle.putString("start_time", formatDay.format(cal.getTime()));
                bundle.putString("end_time", strTimeTomorrow);
                break;
            case 3://本月
                cal.setTime(new Date());
                bundle.putString("start_time", formatMonth.format(cal.getTime()));
                bundle.putString("end_time", strTimeTomorrow);
                break;
            case 4://全部
                cal.setTime(new Date());
                cal.add(Calendar.YEAR, -1);//一年前
                // A fixed early start stands in for no lower bound.
                bundle.putString("start_time", "2000-01-01");
                bundle.putString("end_time", strTimeTomorrow);
                break;
        }
        return bundle;
    }


    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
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
        course = event.getName();
        AppContext.set("select_course", event.getValue());
        AppContext.set("select_course_name", course);
        mTitleBar.setMore2Title(course);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("收藏记录");
        mTitleBar.setMore2Title(course);
        mTitleBar.setIcon(R.mipmap.icon_menu);
        mTitleBar.setIconOnClickListener(this);
    }

    @Override
    public void onTabReselect() {
        // Does nothing before the pager exists. A current page that is neither a list nor a
        // recycler fragment ignores the reselect.
        if (mBaseViewPager != null) {
            BaseViewPagerAdapter pagerAdapter = (BaseViewPagerAdapter) mBaseViewPager.getAdapter();
            Fragment currentFragment = pagerAdapter.getCurFragment();
            if (currentFragment != null) {
                if (currentFragment instanceof BaseGeneralListFragment) {
                    ((BaseGeneralListFragment) currentFragment).onTabReselect();
                } else if (currentFragment instanceof BaseGeneralRecyclerFragment) {
                    ((BaseGeneralRecyclerFragment) currentFragment).onTabReselect();
                }
            }
        }
    }

    @Override
    public void onTabReselect(String keyword) {

    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected String getMoreTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the current course to the course page so it can show which one is picked.
            case R.id.iv_icon:
                Bundle bundle = new Bundle();
                bundle.putString("course",course);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WrongCourse, bundle);
                break;
        }
    }
}
