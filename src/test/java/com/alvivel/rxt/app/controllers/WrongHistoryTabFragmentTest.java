/*
 * Tests the wrong-question history pages opened from the Mine tab. It covers the course choice
 * that filters them, deleting a record, the date range each of the five tabs carries, and paging
 * through refresh, load-more and a failed load. open builds a SimpleBackActivity from the intent
 * an entry of the Mine tab starts; page and list reach the current pager fragment and its
 * RecyclerView. ids reads practice ids from the adapter. Records are made with answerWrong against
 * the local server, and activities are torn down through their controllers.
 */
package com.alvivel.rxt.app.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.base.fragments.BaseViewPagerFragment;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.alvivel.rxt.TestSupport.answerWrong;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(LocalApiRunner.class)
public class WrongHistoryTabFragmentTest {

    @Test
    public void pickedCourseIsStoredShownAndListed() throws Exception {
        TestSupport.login();
        answerWrong("2111", "2112");
        ActivityController<SimpleBackActivity> c = open(R.id.tv_wrong_history);
        Activity history = c.get();
        // Before any pick, the header shows 语文 as the course.
        assertEquals("语文", text(history.findViewById(R.id.tv_more2)));
        click(history, R.id.iv_icon);
        // The history activity is paused while the picker runs and resumed after the pick, so the
        // new course is read on resume.
        c.pause();
        waitFor(() -> !AppContext.getSubjectList().isEmpty());
        Activity picker = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(history)).setup().get();
        GridView grid = picker.findViewById(R.id.gv_classification);
        // Grid item 1 is 数学, which is stored as select_course "2".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        c.resume();
        assertEquals("2", AppContext.get("select_course", ""));
        assertEquals("数学", text(history.findViewById(R.id.tv_more2)));
        RecyclerView rv = list(history);
        // Child 1 must be a question row, not the footer, before its fields are read.
        waitFor(() -> rv.getChildCount() > 2 && rv.getChildAt(1).findViewById(R.id.tv_knowledge_name) != null);
        View row = rv.getChildAt(1);
        assertEquals("数学", text(row.findViewById(R.id.tv_subject_name)));
        assertEquals("定义域", text(row.findViewById(R.id.tv_knowledge_name)));
        assertEquals("函数f(x)=√(x-1)的定义域是", text(row.findViewById(R.id.tv_question_content)));
        assertEquals("错误", text(row.findViewById(R.id.tv_is_right)));

        // 删除 takes the row's record away; the other stays, also when the page is opened again
        assertEquals("值域", text(rv.getChildAt(0).findViewById(R.id.tv_knowledge_name)));
        String deleted = ids(rv).get(0), kept = ids(rv).get(1);
        rv.getChildAt(0).findViewById(R.id.tv_del).performClick();
        waitForToast("删除成功");
        // The list reloads after the delete; kept must move to the top and deleted must be gone.
        waitFor(() -> ids(rv).get(0).equals(kept) && !ids(rv).contains(deleted));
        c.pause().stop().destroy();
        // A fresh page loads from the server again, so it shows whether the delete reached the
        // server.
        RecyclerView again = list(open(R.id.tv_wrong_history).get());
        waitFor(() -> !ids(again).isEmpty());
        assertEquals(kept, ids(again).get(0));
        assertFalse(ids(again).contains(deleted));
    }

    /**
     * Practice ids in adapter order; every item is cast to ErrorQuestionPracticeInfo.
     */
    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (Object row : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getItems()) {
            ids.add(((ErrorQuestionPracticeInfo) row).getError_question_practice_id());
        }
        return ids;
    }

    /** Today, yesterday, this week from Sunday (in a locale whose weeks start on Monday too), this month and all; ends are exclusive, so the ranges through today end tomorrow. */
    @Test
    public void historyAndCollectionTabsCarryDateRanges() throws Exception {
        TestSupport.login();
        LocalDate d = LocalDate.now();
        // Each row is title, start and end in ISO form. If today is a Wednesday, 本周 starts three
        // days back, on Sunday, in either locale. 全部 starts at 2000-01-01.
        String[][] want = {{"今日", "" + d, "" + d.plusDays(1)}, {"昨日", "" + d.minusDays(1), "" + d},
                {"本周", "" + d.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)), "" + d.plusDays(1)},
                {"本月", "" + d.withDayOfMonth(1), "" + d.plusDays(1)}, {"全部", "2000-01-01", "" + d.plusDays(1)}};
        Locale locale = Locale.getDefault();
        // weeks start on Monday in France
        for (Locale l : new Locale[]{locale, Locale.FRANCE}) {
            // The default locale is changed for the whole JVM; the original is put back after the
            // loop.
            Locale.setDefault(l);
            for (int entry : new int[]{R.id.tv_wrong_history, R.id.tv_collection}) {
                ActivityController<SimpleBackActivity> c = open(entry);
                FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) c.get()
                        .findViewById(R.id.base_viewPager)).getAdapter();
                assertEquals(5, pages.getCount());
                for (int i = 0; i < 5; i++) {
                    // getItem builds the page's fragment, so its arguments can be read without
                    // showing the page.
                    Bundle args = pages.getItem(i).getArguments();
                    assertEquals(Arrays.asList(want[i]), Arrays.asList(pages.getPageTitle(i).toString(),
                            args.getString("start_time"), args.getString("end_time")));
                }
                c.pause().stop().destroy();
            }
        }
        Locale.setDefault(locale);
    }

    /** The lists' paging, 20 rows a page: refresh replaces, load-more appends, a failure shows the empty state. */
    @Test
    public void refreshReplacesLoadMoreAppendsFailureShowsEmpty() throws Exception {
        TestSupport.login();
        // Four rounds of six answers are expected to give more rows than the 20 of one page, so
        // load-more has rows to append.
        for (int i = 0; i < 4; i++) {
            answerWrong("2111", "2112", "2121", "2122", "2211", "2212");
        }
        AppContext.set("select_course", "2");
        ActivityController<SimpleBackActivity> c = open(R.id.tv_wrong_history);
        RecyclerView rv = list(c.get());
        BaseRecyclerAdapter<?> a = (BaseRecyclerAdapter<?>) rv.getAdapter();
        BaseGeneralRecyclerFragment<?> f = (BaseGeneralRecyclerFragment<?>) page(c.get());
        waitFor(() -> a.getItems().size() == 20);
        // While more pages may follow, the footer shows the loading text.
        assertEquals("正在加载…", footer(rv));
        List<Object> first = new ArrayList<>(a.getItems());
        // Scrolling far past the end brings the footer into view and triggers load-more.
        rv.scrollBy(0, 100000);
        waitFor(() -> a.getItems().size() > 20);
        // Load-more must keep the first 20 items as they were and append after them.
        assertEquals(first, a.getItems().subList(0, 20));
        f.onRefreshing();
        // The refresh result is compared by reference, so a new first object shows the list was
        // replaced, not kept.
        waitFor(() -> a.getItems().size() == 20 && a.getItem(0) != first.get(0));
        String url = System.getProperty("rxt.api.url");
        // Appending none/ to the API base URL makes the next refresh fail; finally restores the
        // URL so later tests reach the server.
        System.setProperty("rxt.api.url", url + "none/");
        try {
            f.onRefreshing();
            waitFor(() -> a.getItems().isEmpty());
        } finally {
            System.setProperty("rxt.api.url", url);
        }
        // After the failed load the footer shows the no-data text.
        assertEquals("暂无数据", footer(rv));
        c.pause().stop().destroy();
    }

    /** Opens an entry of the Mine tab in the page it starts. */
    private static ActivityController<SimpleBackActivity> open(int entry) throws Exception {
        Activity main = TestSupport.mine();
        click(main, entry);
        // setup runs the page through create, start and resume.
        return Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup();
    }

    private static Fragment page(Activity a) {
        return ((BaseViewPagerFragment.BaseViewPagerAdapter) ((ViewPager) a.findViewById(R.id.base_viewPager))
                .getAdapter()).getCurFragment();
    }

    private static RecyclerView list(Activity a) {
        return page(a).getView().findViewById(R.id.recyclerView);
    }

    /** The text the list's footer row shows. */
    private static String footer(RecyclerView rv) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // A fresh holder is created and bound for the last position, the footer, rather than
        // reading an on-screen child, so the footer can be read wherever the list is scrolled.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(a.getItemCount() - 1));
        a.bindViewHolder(h, a.getItemCount() - 1);
        return text(h.itemView.findViewById(R.id.tv_footer));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
