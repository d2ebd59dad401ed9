/*
 * Checks the practice tab of the main screen: the subject tabs, a knowledge tree expanded three
 * levels down to a leaf whose button starts online practice for that leaf, and a drawer that
 * changes the grade label. The local tap helper clicks the nearest ancestor of a text that has a
 * click listener, then drains the main looper so each expansion is laid out before the next
 * lookup.
 */
package com.alvivel.rxt.app.main.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.alvivel.rxt.TestSupport.shown;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class ExerciseTabFragmentTest {

    /** A page per subject whose tree starts that subject's practice, keeping the main screen; the drawer sets the grade. */
    @Test
    public void subjectPagesAndGradeDrawer() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        // Drained so that the tab's fragment is in place before tab_nav is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout subjects = main.findViewById(R.id.tab_nav);
        assertEquals(6, subjects.getTabCount());
        assertEquals("数学", subjects.getTabAt(1).getText().toString());
        shown(main, "基础知识");
        tap(main, "函数");
        tap(main, "函数的概念");
        View leaf = tap(main, "定义域");
        while (leaf.findViewById(R.id.btn_login) == null) leaf = (View) leaf.getParent();
        assertTrue(leaf.findViewById(R.id.btn_login).performClick());
        Intent practice = nextStarted(main);
        assertEquals(SimpleBackPage.OnlinePractice, practice.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        Bundle args = practice.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        // The subject id arrives as a string and knowledge_id as a list holding the one leaf id,
        // the same shape the notebook test builds by hand.
        assertEquals("2", args.getString("subject_id"));
        assertEquals(Arrays.asList("2111"), args.getStringArrayList("knowledge_id"));
        assertFalse(main.isFinishing());

        // The label starts at 高一; picking btn_grade_8 copies that button's text into the label,
        // whatever it reads.
        assertEquals("高一", ((TextView) main.findViewById(R.id.tv_more2)).getText().toString());
        click(main, R.id.iv_icon);
        click(main, R.id.btn_grade_8);
        assertEquals(((TextView) main.findViewById(R.id.btn_grade_8)).getText().toString(), ((TextView) main.findViewById(R.id.tv_more2)).getText().toString());
    }

    /**
     * Returns the text view rather than the clicked ancestor, so callers can climb from the exact
     * row the text sits in.
     */
    private static View tap(Activity a, String text) throws Exception {
        View v = shown(a, text);
        View c = v;
        while (!c.hasOnClickListeners()) c = (View) c.getParent();
        c.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }
}
