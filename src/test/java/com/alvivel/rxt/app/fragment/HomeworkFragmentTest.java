/*
 * Walks the homework list and homework practice screens against the local API. The first test
 * opens the Homework list, answers a "待完成" item's three questions and checks that an incomplete
 * submit is refused. After a successful submit it resumes the paused list, waits for the row to
 * read "已完成" and opens the graded analysis. The second test opens a practice by exam_student_id 2,
 * checks that its timer stops once the page is destroyed, and submits while holding
 * LocalApiRunner.SERVER. status climbs from a shown text to its RecyclerView row to read the row's
 * label.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class HomeworkFragmentTest {

    /** Homework to do (status 2) is answered and submitted; it is then finished (3) and opens its graded analysis. */
    @Test
    @Config(qualifiers = "h2400dp")
    public void doHomeworkThenSeeItsAnalysis() throws Exception {
        TestSupport.login();
        Intent list = new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.Homework);
        ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, list).setup();
        Activity homework = c.get();
        assertEquals("待完成", status(homework, "函数单元作业"));
        tap(homework, "函数单元作业");
        // The list is paused while the practice is in front, as on a device; resuming it later is
        // what the test expects to reload the list.
        c.pause();
        Activity p = open(nextStarted(homework));
        tap(p, "x≥1");
        // The tv_icon counter reads "1/3" on the first of three questions.
        assertEquals("1/3", text(p, R.id.tv_icon));
        click(p, R.id.btn_next);
        tap(p, "y=-x");
        click(p, R.id.btn_next);
        // Only two questions have been answered so far, so this submit must be refused with the
        // toast below.
        shown(p, "y=|x|");
        submit(p);
        waitForToast("所有题目都需要完成");
        tap(p, "y=|x|");
        tap(p, "y=x²");
        submit(p);
        waitForToast("提交成功");
        assertTrue(p.isFinishing());

        // back on the list, it reloads and the row is finished
        c.resume();
        // The reload after resume is asynchronous, so the test polls until the row reads "已完成"
        // instead of asserting at once.
        waitFor(() -> status(homework, "函数单元作业").equals("已完成"));
        tap(homework, "函数单元作业");
        Intent next = nextStarted(homework);
        assertEquals(SimpleBackPage.HomeworkPracticeDetail, next.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        Activity detail = open(next);
        // The analysis shows the answer with two spaces after "答案".
        shown(detail, "答案  A,C");
        List<String> rows = new ArrayList<>();
        RecyclerView rv = detail.findViewById(R.id.recyclerView);
        // Only rows laid out as RecyclerView children are read, and children without the
        // right/wrong label are skipped; three labels are expected, in order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tv_exercise_question_small_is_right);
            if (label != null) rows.add(label.getText().toString());
        }
        assertEquals(Arrays.asList("正确", "错误", "正确"), rows);
    }

    /** Leaving the homework stops its timer, and a submit reply that comes after leaving is harmless. */
    @Test
    @Config(qualifiers = "h2400dp")
    public void leavingStopsTimerAndLateSubmitReplyIsHarmless() throws Exception {
        TestSupport.login();
        Bundle args = new Bundle();
        args.putInt("exam_student_id", 2);
        Intent intent = new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.HomeworkPractice)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ActivityController<SimpleBackActivity> left = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
        shown(left.get(), "have lived");
        // Advancing the main looper by 2500 ms lets the timer tick before the page is torn down.
        looper.idleFor(Duration.ofMillis(2500));
        TextView timer = left.get().findViewById(R.id.tv_back_desc);
        // The timer view is kept after destroy; its text before and after another 3 s of looper
        // time must match, showing the timer stopped.
        left.pause().stop().destroy();
        String time = timer.getText().toString();
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(time, timer.getText().toString());

        ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
        Activity p = c.get();
        tap(p, "have lived");
        click(p, R.id.btn_next);
        tap(p, "rises");
        // Submit and destroy run in one block that holds LocalApiRunner.SERVER, so the submit
        // reply is handled only after the page is gone.
        synchronized (LocalApiRunner.SERVER) {
            submit(p);
            c.pause().stop().destroy();
        }
        // The success toast still appears and nothing fails, which is the harmless outcome the
        // test asks for.
        waitForToast("提交成功");
    }

    /** The status label of the list row that shows the given name. */
    private static String status(Activity a, String name) throws Exception {
        View v = shown(a, name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return ((TextView) v.findViewById(R.id.tv_exam_student_status)).getText().toString();
    }

}
