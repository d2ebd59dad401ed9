/*
 * Checks month stepping on the timetable page opened from Mine after login. The test compares the
 * month label and the listed course dates for this month, next month, back again, the previous
 * month and tv_now. shows polls until both the label and the dates match. The expected days are
 * relative to the current month, matching the server's timetable moved to that month.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;

@RunWith(LocalApiRunner.class)
public class TimetableFragmentTest {

    /**
     * Indexed by month value minus one, so month 4 maps to MONTHS[3]; the current month shows "本月"
     * instead.
     */
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "十一月", "十二月"};

    /** The server moves its timetable to the current month: previous, next and this month list their own courses. */
    @Test
    public void stepsMonthsAndListsTheirCourses() throws Exception {
        TestSupport.login();
        Activity main = TestSupport.mine();
        click(main, R.id.tv_timetable);
        Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        // Dates are built from YearMonth.now(), so the expectations hold in any month the test
        // runs.
        YearMonth now = YearMonth.now();
        YearMonth next = now.plusMonths(1);
        YearMonth prev = now.minusMonths(1);
        shows(a, "本月", now.atDay(5), now.atDay(12), now.atDay(19), now.atDay(26));
        click(a, R.id.tv_next);
        shows(a, MONTHS[next.getMonthValue() - 1], next.atDay(9), next.atDay(16));
        // Stepping back from next month returns to this month and its four course days.
        click(a, R.id.tv_prev);
        shows(a, "本月", now.atDay(5), now.atDay(12), now.atDay(19), now.atDay(26));
        click(a, R.id.tv_prev);
        shows(a, MONTHS[prev.getMonthValue() - 1], prev.atDay(14), prev.atDay(21));
        click(a, R.id.tv_now);
        shows(a, "本月", now.atDay(5), now.atDay(12), now.atDay(19), now.atDay(26));
    }

    /** Waits until the month label and the listed course days are the given ones. */
    private static void shows(Activity a, String month, LocalDate... days) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TextView now = a.findViewById(R.id.tv_now);
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_course_time);
                // Takes the first 10 characters of each course time, which must match LocalDate's
                // yyyy-MM-dd form; rows without tv_course_time are skipped.
                if (t != null) shown.add(t.getText().toString().substring(0, 10));
            }
            // The list's toString and Arrays.toString both give "[a, b]", so the label and the
            // days in order must match together before waitFor stops.
            return now.getText().toString().equals(month) && shown.toString().equals(Arrays.toString(days));
        });
    }
}
