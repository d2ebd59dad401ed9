/*
 * Tests switching the logged-in student's campus from the Mine tab, where each campus yields a
 * different student user id, and that an HTML error page on the switch leaves the screen open. The
 * switch helper walks the whole screen: it opens it from the Mine tab, checks the row's campus
 * name, ticks it, confirms, and waits for the success toast and for the screen to finish.
 */
package com.alvivel.rxt.app.others;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class ChangeCampusActivityTest {

    @Test
    public void pickedCampusBecomesCurrent() throws Exception {
        TestSupport.login();
        // The finally block switches back to row 0 even if the assertion fails, so the account
        // ends on its first campus; the last assertion shows that the restore took effect with id
        // 5.
        try {
            switchTo(1, "越秀校区");
            assertEquals("6", AccountHelper.getUser().getStudent_user_id());
        } finally {
            switchTo(0, "天河校区");
        }
        assertEquals("5", AccountHelper.getUser().getStudent_user_id());
    }

    /** A switch that a proxy answers with an HTML error page leaves the screen open. */
    @Test
    public void htmlErrorOnSwitchKeepsTheScreen() throws Exception {
        TestSupport.login();
        Activity a = Robolectric.buildActivity(ChangeCampusActivity.class).setup().get();
        TestSupport.clickAgainstHtmlError(a, R.id.tv_icon);
        assertFalse(a.isFinishing());
    }

    /** Opens the screen from the Mine tab, ticks the given row and confirms in the title bar. */
    private void switchTo(int row, String campus) throws Exception {
        Activity main = TestSupport.mine();
        click(main, R.id.tv_change_campus);
        final Activity a = Robolectric.buildActivity(ChangeCampusActivity.class, nextStarted(main)).setup().get();
        // Drained so that the campus list has loaded and bound its rows before getChildAt reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        View item = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(row);
        assertEquals(campus, ((TextView) item.findViewById(R.id.tv_campus_name)).getText().toString());
        item.findViewById(R.id.cb_selected).performClick();
        click(a, R.id.tv_icon);
        waitForToast("切换成功");
        // The screen finishes after the toast, so finishing is polled instead of checked once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
