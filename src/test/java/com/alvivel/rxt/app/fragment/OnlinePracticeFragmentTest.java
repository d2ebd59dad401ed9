package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.content.Intent;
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

import java.time.Duration;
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getSubjectList().size() > 0;
            }
        });
        Intent course = new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.Course);
        Activity grid = open(course);
        GridView gv = (GridView) grid.findViewById(R.id.gv_classification);
        gv.performItemClick(null, 1, 1);
        assertTrue(grid.isFinishing());
        Activity list = open(nextStarted(grid));
        tap(list, "函数");
        tap(list, "函数的概念");
        tap(list, "定义域");
        click(list, R.id.btn_login);
        assertTrue(list.isFinishing());
        Activity practice = open(nextStarted(list));
        shown(practice, "函数f(x)=√(x-1)的定义域是");
        shown(practice, "x≥1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:00:01", text(practice, R.id.tv_back_desc));
        assertEquals("1/1", text(practice, R.id.tv_icon));
        assertEquals("提交", text(practice, R.id.btn_next));
        submit(practice);
        waitForToast("所有题目都需要完成");
        tap(practice, "x≥1");
        submit(practice);
        waitForToast("提交成功");
        assertTrue(practice.isFinishing());
    }

}
