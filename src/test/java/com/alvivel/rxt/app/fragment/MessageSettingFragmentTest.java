/*
 * Taps each of four message switches on the settings page opened from Mine and checks the stored
 * value after every tap, over two passes. TOGGLES and KEYS are parallel arrays: index i pairs a
 * switch id with the AppContext key that switch writes.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

@RunWith(LocalApiRunner.class)
public class MessageSettingFragmentTest {

    /**
     * Must stay in the same order as KEYS, since both arrays are read with the same index.
     */
    private static final int[] TOGGLES = {R.id.tb_show_msg_detail, R.id.tb_no_show_sys_msg, R.id.tb_msg_voice,
            R.id.tb_msg_shock};
    private static final String[] KEYS = {"KEY_SHOW_MSG_DETAIL", "KEY_NO_SHOW_SYS_MSG", "KEY_MSG_VOICE",
            "KEY_MSG_SHOCK"};

    /** Each switch starts on, is stored off when tapped, and shows off again on reopening: a tap turns it on. */
    @Test
    public void switchesAreStoredAndShownAgain() throws Exception {
        // The first pass expects each tap to store false; the second reopens the page and expects
        // each tap to store true.
        for (boolean stored : new boolean[]{false, true}) {
            Activity main = TestSupport.mine();
            click(main, R.id.tv_message_setting);
            Activity a = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
            for (int i = 0; i < TOGGLES.length; i++) {
                click(a, TOGGLES[i]);
                // The default is the opposite of the expected value, so a key that was never
                // written fails instead of passing by default. With stored false, the default is
                // true.
                assertEquals(KEYS[i], stored, AppContext.get(KEYS[i], !stored));
            }
        }
    }
}
