/*
 * Checks that a grade chosen on the change-grade grid is saved on the server and comes back on the
 * next login. The test waits for a stored "grade" value and checks that a guest's Mine page hides
 * the grade and campus entries. It then logs in and uses save to move from "高一" to "高二", and logs
 * in again so the new grade name can be asserted. The finally block saves the other way, so the
 * account is back on "高一" even when an assertion fails.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(LocalApiRunner.class)
public class ChangeGradeFragmentTest {

    @Test
    public void savedGradeReachesServer() throws Exception {
        // Polls until AppContext holds a non-empty "grade"; the empty-string default makes a
        // missing value count as not ready.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppContext.get("grade", "").isEmpty();
            }
        });
        // a guest's Mine page offers neither a grade nor a campus to change
        Activity guest = TestSupport.mine();
        assertEquals(View.GONE, guest.findViewById(R.id.tv_change_grade).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.tv_change_campus).getVisibility());
        TestSupport.login();
        try {
            save("高一", "高二");
            // Logging in a second time fetches the user again, so the assertion reads the grade
            // that this fresh login returned.
            TestSupport.login();
            assertEquals("高二", AccountHelper.getUser().getGrade_name());
        } finally {
            save("高二", "高一");
        }
    }

    /** Opens the grid from the Mine tab, checks the highlighted grade, picks another and saves. */
    private void save(String shown, String picked) throws Exception {
        Activity main = TestSupport.mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_change_grade).getVisibility());
        click(main, R.id.tv_change_grade);
        // The grid page is built from the intent the Mine activity started, so it opens with the
        // same page and extras the app chose.
        final Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        GridView grid = a.findViewById(R.id.gv_classification);
        int pick = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            String grade = cell.getText().toString();
            // A cell must be white exactly when its text equals shown, with the grade text as the
            // failure message. For shown "高一", only the "高一" cell may be white.
            assertEquals(grade, grade.equals(shown), cell.getCurrentTextColor() == Color.WHITE);
            // Keeps the last index whose text equals picked; if no cell matches, pick stays -1.
            pick = grade.equals(picked) ? i : pick;
        }
        grid.performItemClick(null, pick, pick);
        // On this page tv_icon is the save control, and a successful save shows the "修改成功" toast.
        click(a, R.id.tv_icon);
        waitForToast("修改成功");
        // A save only counts as done once the grid page is finishing, so the next call opens a
        // fresh Mine page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
