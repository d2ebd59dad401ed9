/*
 * Covers online practice from the course grid to submitted answers. The first test picks course 1
 * and opens the knowledge tree once with HTML replies to see the failure toast, then again with
 * the real API. It drills down to "定义域", starts the practice, and checks the timer, the counter,
 * the submit label and that submit needs every answer. The second test opens the practice directly
 * with subject 2 and knowledge 2111, taps Next before the questions arrive, checks the timer does
 * not count while stopped, and destroys the page during a submit.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.open;
import static com.alvivel.rxt.TestSupport.text;
import static com.alvivel.rxt.TestSupport.submit;
import static com.alvivel.rxt.TestSupport.tap;
import static com.alvivel.rxt.TestSupport.shown;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class OnlinePracticeFragmentTest {

    /** Course grid → knowledge tree → practice: timer, submit blocked until answered, then sent. */
    @Test
    public void courseGridTreeAndPracticeSubmit() throws Exception {
        TestSupport.login();
        // The course grid is opened only after the subject list is non-empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getSubjectList().size() > 0;
            }
        });
        Intent course = new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.Course);
        Activity grid = open(course);
        GridView gv = grid.findViewById(R.id.gv_classification);
        gv.performItemClick(null, 1, 1);
        // Picking a course finishes the grid, and the tree page is the intent it started.
        assertTrue(grid.isFinishing());
        Intent tree = nextStarted(grid);
        // an HTML page in place of the tree shows the failure
        TestSupport.htmlReplies(200);
        try {
            open(tree);
            waitForToast("请求失败，请稍后重试");
        } finally {
            TestSupport.realApi();
        }
        // The same tree intent is reused for a second open that now gets real data.
        Activity list = open(tree);
        tap(list, "函数");
        tap(list, "函数的概念");
        tap(list, "定义域");
        // On the tree page btn_login starts the practice for the chosen knowledge points.
        click(list, R.id.btn_login);
        assertTrue(list.isFinishing());
        Activity practice = open(nextStarted(list));
        shown(practice, "函数f(x)=√(x-1)的定义域是");
        shown(practice, "x≥1");
        // After 2500 ms of main-looper time the timer must read "00:00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:00:01", text(practice, R.id.tv_back_desc));
        assertEquals("1/1", text(practice, R.id.tv_icon));
        // With a single question the next button reads "提交", so submit acts on it.
        assertEquals("提交", text(practice, R.id.btn_next));
        submit(practice);
        waitForToast("所有题目都需要完成");
        tap(practice, "x≥1");
        submit(practice);
        waitForToast("提交成功");
        assertTrue(practice.isFinishing());
    }

    /** Next before the questions arrive does nothing, the timer goes on when the screen comes back, and a submit reply after leaving is harmless. */
    @Test
    public void earlyTapStopAndLeavingDuringSubmit() throws Exception {
        TestSupport.login();
        Bundle args = new Bundle();
        args.putString("subject_id", "2");
        args.putStringArrayList("knowledge_id", new ArrayList<>(Arrays.asList("2111")));
        Intent intent = new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.OnlinePractice)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        ActivityController<SimpleBackActivity> c;
        // Building the page and tapping Next inside the SERVER block means the tap meets a page
        // with no questions yet.
        synchronized (LocalApiRunner.SERVER) {
            c = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
            click(c.get(), R.id.btn_next);
        }
        Activity practice = c.get();
        shown(practice, "x≥1");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(2500));
        c.pause().stop();
        // These 3 s pass while the page is stopped and must not be counted.
        looper.idleFor(Duration.ofSeconds(3));
        c.start().resume();
        looper.idleFor(Duration.ofMillis(3500));
        // 2.5 s of running time, then 3 s stopped, then 3.5 s running gives "00:00:04"; counting
        // the stopped seconds would show a larger time.
        assertEquals("00:00:04", text(practice, R.id.tv_back_desc));
        tap(practice, "x≥1");
        // Holding SERVER over submit and destroy makes the submit reply arrive after the page is
        // destroyed.
        synchronized (LocalApiRunner.SERVER) {
            submit(practice);
            c.pause().stop().destroy();
        }
        waitForToast("提交成功");
    }

}
