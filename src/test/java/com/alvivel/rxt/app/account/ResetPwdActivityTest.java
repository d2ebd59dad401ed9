/*
 * Covers the password change a logged-in user reaches from the settings page. The intent that the
 * settings entry starts is reused for every reset, and the screen it opens fills in the mobile
 * itself. reset requests a code, reads it from the local server and saves the new password.
 * changedPasswordLogsIn sets 654321 and logs in with it, then restores 123456 in finally for the
 * other tests. The refusal test also checks that an HTML error reply to save leaves the screen
 * open.
 */
package com.alvivel.rxt.app.account;

import android.app.Activity;
import android.content.Intent;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertFalse;

@RunWith(LocalApiRunner.class)
public class ResetPwdActivityTest {

    @Test
    public void changedPasswordLogsIn() throws Exception {
        TestSupport.login();
        Activity main = TestSupport.mine();
        click(main, R.id.tv_settings);
        // The settings page is a SimpleBackActivity built from the intent the Mine tab's settings
        // entry started.
        Activity settings = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main)).setup().get();
        click(settings, R.id.rl_changepsw);
        Intent intent = nextStarted(settings);
        try {
            reset(intent, "654321");
            // The user is still logged in, so isLogin would already be true; the new login is
            // detected by the token changing instead.
            final String token = AccountHelper.getToken();
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.et_user_login_name, "student1");
            type(login, R.id.et_password, "654321");
            click(login, R.id.btn_login);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !token.equals(AccountHelper.getToken());
                }
            });
        } finally {
            // The same intent is used again, so the restore runs through the same screen and
            // mobile.
            reset(intent, "123456");
        }
    }

    @Test
    public void emptyFieldsAndWrongCodeAreRefused() throws Exception {
        TestSupport.login();
        Activity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // The mobile is cleared first, so the mobile check is reached whatever the screen filled
        // in.
        type(a, R.id.et_user_mobile, "");
        click(a, R.id.btn_save);
        waitForToast("请输入手机号");
        type(a, R.id.et_user_mobile, "13800000001");
        click(a, R.id.btn_save);
        waitForToast("请输入手机验证码");
        type(a, R.id.et_sms_code, "x");
        click(a, R.id.btn_save);
        waitForToast("请输入新密码");
        type(a, R.id.et_password, "654321");
        click(a, R.id.btn_save);
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
        // an HTML error page from a proxy is no reply to show
        TestSupport.clickAgainstHtmlError(a, R.id.btn_save);
        assertFalse(a.isFinishing());
    }

    /** Sets a new password on the screen the intent opens, with the mobile the screen fills in. */
    private void reset(Intent intent, String password) throws Exception {
        final Activity a = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        // No mobile is typed here: the code goes to the number the screen filled in, and that
        // number's code is read back below.
        click(a, R.id.btn_sms_code);
        waitForToast("验证码发送成功");
        type(a, R.id.et_sms_code, LocalApiRunner.SERVER.lastSmsCode("13800000001"));
        type(a, R.id.et_password, password);
        click(a, R.id.btn_save);
        waitForToast("密码修改成功");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
