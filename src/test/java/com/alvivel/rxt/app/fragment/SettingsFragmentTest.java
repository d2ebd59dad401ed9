/*
 * Checks the settings page reached from the Mine tab. The first test writes a 1536-byte cache file
 * and expects "1.50KB". It then expects clearing to show "0KB" and delete the file, the about row
 * to report the latest version, and feedback to start FeedbackActivity. The second test shows that
 * logout happens only through button2 of the confirm dialog and then opens LoginActivity. The
 * third checks that a guest sees neither the change-password row nor the logout row.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.LoginActivity;
import com.alvivel.rxt.app.others.FeedbackActivity;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class SettingsFragmentTest {

    @Test
    public void cacheVersionAndFeedback() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        // 1536 bytes is 1.5 × 1024, shown with two decimals as "1.50KB"; the expected text equals
        // this one file's size.
        out.write(new byte[1536]);
        out.close();
        Activity a = settings();
        TextView size = a.findViewById(R.id.tv_cache_size);
        assertEquals("1.50KB", size.getText().toString());
        click(a, R.id.rl_clean_cache);
        waitForToast("缓存清除成功");
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
        click(a, R.id.rl_about);
        waitForToast("已经是最新版");
        click(a, R.id.rl_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmOnly() throws Exception {
        TestSupport.login();
        final Activity a = settings();
        click(a, R.id.rl_logout);
        // Pressing button1 of the confirm dialog must leave the user logged in.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(AccountHelper.isLogin());
        click(a, R.id.rl_logout);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 200 ms so delayed logout work can run
                // before isFinishing is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return a.isFinishing();
            }
        });
        assertFalse(AccountHelper.isLogin());
        // After logout the page must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void guestSeesNoPasswordOrLogout() throws Exception {
        Activity a = settings();
        assertEquals(View.GONE, a.findViewById(R.id.rl_changepsw).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_logout).getVisibility());
    }

    /** The settings page, opened from the Mine tab. */
    private Activity settings() {
        Activity main = TestSupport.mine();
        click(main, R.id.tv_settings);
        return Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
    }
}
