/*
 * Checks that RecordSuccessActivity.show starts the success screen from another activity, and that
 * the screen built from that intent shows the entry-success text.
 */
package com.alvivel.rxt.app.controllers;

import android.app.Activity;

import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.alvivel.rxt.TestSupport.nextStarted;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class RecordSuccessActivityTest {

    @Test
    public void showOpensTheScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordSuccessActivity.show(main);
        Activity a = Robolectric.buildActivity(RecordSuccessActivity.class, nextStarted(main)).setup().get();
        // innerText gathers the text of the whole view tree, so where the message sits does not
        // matter.
        assertTrue(shadowOf(a.getWindow().getDecorView()).innerText().contains("错题录入成功"));
    }
}
