/*
 * Drives the forgotten-password screen against the server that LocalApiRunner runs, and checks
 * both a full reset and the order in which incomplete input is refused. The forget helper fills
 * the form for student1, reads back the SMS code the server recorded for MOBILE, steps the main
 * looper to check the code button's countdown, and saves. newPasswordLogsIn uses forget to set a
 * new password and log in with it. Its finally block always puts 123456 back, so other tests that
 * share the server can still log in.
 */
package com.alvivel.rxt.app.account;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class ForgetPwdActivityTest {

    /**
     * The mobile the server ties to student1; forget sends the code to it and reads the code back
     * by it.
     */
    private static final String MOBILE = "13800000001";

    @Test
    public void newPasswordLogsIn() throws Exception {
        try {
            forget("654321");
            final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.et_user_login_name, "student1");
            type(login, R.id.et_password, "654321");
            click(login, R.id.btn_login);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Login completes asynchronously, so waitFor polls AccountHelper until a
                    // session exists instead of asserting right after the click.
                    return AccountHelper.isLogin();
                }
            });
        } finally {
            forget("123456");
        }
    }

    @Test
    public void emptyFieldsBadMobileAndWrongCodeAreRefused() throws Exception {
        // Each tap shows only the first failed check, so fields are filled one at a time in the
        // screen's order: user name, mobile, SMS code, then new password.
        Activity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        click(a, R.id.btn_save);
        waitForToast("请输入用户名");
        type(a, R.id.et_user_login_name, "student1");
        click(a, R.id.btn_save);
        waitForToast("请输入手机号");
        // The seven-digit mobile fails the code button's format check, yet save only needs a
        // mobile to be present, so the next save moves on to the code toast.
        type(a, R.id.et_user_mobile, "1380000");
        click(a, R.id.btn_sms_code);
        waitForToast("请输入正确的手机号");
        click(a, R.id.btn_save);
        waitForToast("请输入手机验证码");
        type(a, R.id.et_sms_code, "x");
        click(a, R.id.btn_save);
        waitForToast("请输入新密码");
        // With every field filled and a well-formed mobile, the made-up code x reaches the server,
        // whose refusal is shown while the screen stays open.
        type(a, R.id.et_user_mobile, MOBILE);
        type(a, R.id.et_password, "654321");
        click(a, R.id.btn_save);
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
    }

    /** Resets student1's password through the screen, with the 60 s countdown of the code button. */
    private void forget(String password) throws Exception {
        final Activity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.et_user_login_name, "student1");
        type(a, R.id.et_user_mobile, MOBILE);
        click(a, R.id.btn_sms_code);
        waitForToast("验证码发送成功");
        String code = LocalApiRunner.SERVER.lastSmsCode(MOBILE);
        TextView button = a.findViewById(R.id.btn_sms_code);
        // Robolectric's main looper only advances the countdown when idleFor moves the clock:
        // after one second the label reads 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", button.getText().toString());
        // A tap in the middle of the countdown does not restart it, and the comparison with code
        // below shows it sent no new code.
        click(a, R.id.btn_sms_code);
        // 1 + 58 seconds reach 1s and one more second restores the label, so the countdown spans
        // 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", button.getText().toString());
        assertEquals(code, LocalApiRunner.SERVER.lastSmsCode(MOBILE));
        type(a, R.id.et_sms_code, code);
        type(a, R.id.et_password, password);
        click(a, R.id.btn_save);
        waitForToast("密码修改成功");
        // The reset counts as finished only once the screen closes itself, not just when the toast
        // appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
