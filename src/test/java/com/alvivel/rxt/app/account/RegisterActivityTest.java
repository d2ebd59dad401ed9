/*
 * Walks registration end to end against the local API server and checks its refusals and its SMS
 * countdown. registeredAccountCanLogIn starts at the login screen's register link. It fills the
 * account form, reading the SMS code back from the server, then confirms each picker of the
 * details form with its default choice. Finally it logs in with the new account and checks the
 * stored profile. Each next screen is built from the intent the previous one started, taken with
 * nextStarted. confirmPicker is static so RegUserInfoActivityTest can share it.
 */
package com.alvivel.rxt.app.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The address picker on the details screen is built from the stored division data,
                // so the test waits for that data first.
                return !AppContext.get("division", "").isEmpty();
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        type(reg, R.id.et_user_login_name, "newstudent");
        type(reg, R.id.et_user_mobile, "13900000001");
        click(reg, R.id.btn_sms_code);
        waitForToast("验证码发送成功");
        // A reply left over from an earlier test can show the same toast: wait for this code itself.
        waitFor(() -> LocalApiRunner.SERVER.lastSmsCode("13900000001") != null);
        // The code is read from the server's record for this mobile, the way a user would read the
        // SMS.
        type(reg, R.id.et_sms_code, LocalApiRunner.SERVER.lastSmsCode("13900000001"));
        type(reg, R.id.et_password, "pw2026");
        click(reg, R.id.btn_save);

        final RegUserInfoActivity info = Robolectric.buildActivity(RegUserInfoActivity.class, nextStarted(reg)).setup().get();
        type(info, R.id.et_user_full_name, "新同学");
        // iv_female is expected to be stored as sex "2", as the profile check after relogin shows.
        click(info, R.id.iv_female);
        click(info, R.id.lay_address);
        confirmPicker();
        assertEquals("广东省,广州市,天河区", info.m_et_address.getText().toString());
        // The grade and school pickers only have items once both lists have loaded; tapping
        // earlier gives the not-loaded toasts tested in RegUserInfoActivityTest.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.gradeResult != null && info.schoolInfoList != null;
            }
        });
        click(info, R.id.lay_grade);
        // The default picks give 一年级 and 广州市天河中学, as the final assertions check.
        confirmPicker();
        click(info, R.id.lay_school);
        confirmPicker();
        click(info, R.id.btn_reg);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });

        Intent next = nextStarted(info);
        // open_source 0 means login will just finish without starting another screen, as
        // LoginActivityTest checks.
        assertEquals(0, next.getIntExtra("open_source", -1));
        final LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(relogin, R.id.et_user_login_name, "newstudent");
        type(relogin, R.id.et_password, "pw2026");
        click(relogin, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relogin.isFinishing();
            }
        });
        User user = AccountHelper.getUser();
        assertEquals("新同学", user.getUser_full_name());
        assertEquals("2", user.getSex());
        assertEquals("一年级", user.getGrade_name());
        assertEquals("天河区", user.getDistrict_name());
        assertEquals("广州市天河中学", user.getSchool_name());
    }

    @Test
    public void emptyFieldsAreNamedInOrder() throws Exception {
        // The code button checks the name and then the mobile's format. Save checks, in order,
        // that the name, the mobile, the code and the password are present. The name is found
        // missing before the empty mobile.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.btn_sms_code);
        waitForToast("请输入用户名");
        type(reg, R.id.et_user_login_name, "student1");
        type(reg, R.id.et_user_mobile, "1380000");
        click(reg, R.id.btn_sms_code);
        waitForToast("请输入正确的手机号");
        type(reg, R.id.et_user_mobile, "");
        click(reg, R.id.btn_save);
        waitForToast("请输入手机号");
        type(reg, R.id.et_user_login_name, "");
        click(reg, R.id.btn_save);
        waitForToast("请输入用户名");
        type(reg, R.id.et_user_login_name, "student1");
        type(reg, R.id.et_user_mobile, "13900000002");
        click(reg, R.id.btn_save);
        waitForToast("请输入手机验证码");
        type(reg, R.id.et_sms_code, "123456");
        click(reg, R.id.btn_save);
        waitForToast("请输入密码");
        // No field check passed, so save started no screen.
        assertNull(nextStarted(reg));
        // With a valid name and mobile the request reaches the server, which refuses student1 as
        // an existing user.
        click(reg, R.id.btn_sms_code);
        waitForToast("用户名已存在");
    }

    @Test
    public void smsButtonCountsDownSixtySeconds() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_user_login_name, "counter");
        type(reg, R.id.et_user_mobile, "13900000003");
        click(reg, R.id.btn_sms_code);
        waitForToast("验证码发送成功");
        TextView button = reg.m_btn_sms_code;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", button.getText().toString());
        // A tap mid-countdown does not restart it: 58 more seconds still reach 1s.
        click(reg, R.id.btn_sms_code);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1s", button.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", button.getText().toString());
        // first is the code recorded before the countdown ended; waiting for a different value
        // shows that the tap after 重新获取 sent a new code.
        String first = LocalApiRunner.SERVER.lastSmsCode("13900000003");
        click(reg, R.id.btn_sms_code);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", button.getText().toString());
        waitFor(() -> !first.equals(LocalApiRunner.SERVER.lastSmsCode("13900000003")));
    }

    /** Presses the confirm button of the picker dialog just shown; RegUserInfoActivityTest uses it too. */
    static void confirmPicker() {
        // getLatestAlertDialog returns the most recently shown dialog, so call this right after
        // the tap that opens the picker.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive click posted to the main looper, so the chosen value
        // is on screen before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
