/*
 * Checks the feedback screen's three outcomes, then that the screen closes itself a moment after a
 * successful send rather than at once.
 */
package com.alvivel.rxt.app.others;

import android.app.Activity;
import android.os.Looper;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class FeedbackActivityTest {

    /** Empty text is checked here, blank text is refused by the server, real text is sent. */
    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        TestSupport.login();
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(a, R.id.btn_save);
        waitForToast("请输入您的宝贵意见");
        // Two spaces pass the local empty check, so the request reaches the server, which refuses
        // it.
        type(a, R.id.et_content, "  ");
        click(a, R.id.btn_save);
        waitForToast("发布失败");
        type(a, R.id.et_content, "希望多一些数学题");
        click(a, R.id.btn_save);
        waitForToast("发送成功，感谢您的反馈");
        assertFalse(a.isFinishing());
        // Still open right after the toast; moving the main looper's clock forward one second runs
        // the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }
}
