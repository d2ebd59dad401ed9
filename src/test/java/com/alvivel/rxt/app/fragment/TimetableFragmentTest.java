package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.main.MainActivity;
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
import static com.alvivel.rxt.TestSupport.waitFor;

@RunWith(LocalApiRunner.class)
public class TimetableFragmentTest {

    /** Today is in December 2026: next and previous cross the year boundary both ways. */
    @Test
    public void stepsMonthsAndListsTheirCourses() throws Exception {
        TestSupport.login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).select();
        waitFor(() -> main.findViewById(R.id.tv_timetable) != null);
        click(main, R.id.tv_timetable);
        Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        shows(a, "本月", "2026-12-05", "2026-12-12", "2026-12-19", "2026-12-26");
        click(a, R.id.tv_next);
        shows(a, "一月", "2027-01-09", "2027-01-16");
        click(a, R.id.tv_prev);
        shows(a, "本月", "2026-12-05", "2026-12-12", "2026-12-19", "2026-12-26");
        click(a, R.id.tv_prev);
        shows(a, "十一月", "2026-11-14", "2026-11-21");
        click(a, R.id.tv_now);
        shows(a, "本月", "2026-12-05", "2026-12-12", "2026-12-19", "2026-12-26");
    }

    /** Waits until the month label and the listed course days are the given ones. */
    private static void shows(Activity a, String month, String... days) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TextView now = a.findViewById(R.id.tv_now);
        waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_course_time);
                if (t != null) shown.add(t.getText().toString().substring(0, 10));
            }
            return now.getText().toString().equals(month) && shown.equals(Arrays.asList(days));
        });
    }
}
