/*
 * Checks the refusals of the registration-details screen. The school picker needs a full address,
 * the register button needs every field, and a server refusal of the SMS code is shown while the
 * screen stays open. The test waits for the division data, then builds the screen from the extras
 * the account form would pass. Last, it holds the local server object's monitor while probing a
 * second screen whose grade and school lists have not arrived.
 */
package com.alvivel.rxt.app.account;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class RegUserInfoActivityTest {

    @Test
    public void schoolNeedsDistrictAndServerRefusalsAreShown() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The address picker is built from the stored division data, so the test waits
                // until that data is non-empty.
                return !AppContext.get("division", "").isEmpty();
            }
        });
        Intent intent = new Intent().putExtra("user_login_name", "late").putExtra("user_mobile", "13900000004")
                .putExtra("sms_code", "000000").putExtra("password", "pw");
        RegUserInfoActivity info = Robolectric.buildActivity(RegUserInfoActivity.class, intent).setup().get();
        click(info, R.id.lay_school);
        waitForToast("请选择学校地址");
        click(info, R.id.lay_address);
        // Sets the NumberPicker at child 1 of the dialog's second child to value 2. The address
        // then reads 广东省,东莞市, with an empty district, which the school picker still rejects.
        ViewGroup content = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(1)).setValue(2);
        RegisterActivityTest.confirmPicker();
        assertEquals("广东省,东莞市,", info.m_et_address.getText().toString());
        // Clears recorded toasts, so the next wait must see a new toast rather than the one
        // already shown.
        ShadowToast.reset();
        click(info, R.id.lay_school);
        waitForToast("请选择学校地址");

        click(info, R.id.btn_reg);
        waitForToast("请填写完整的注册信息");
        type(info, R.id.et_user_full_name, "迟到");
        click(info, R.id.btn_reg);
        waitForToast("验证码错误");
        assertFalse(info.isFinishing());

        // before the grade and school lists arrive there is nothing to pick
        synchronized (LocalApiRunner.SERVER) {
            // Inside this block the toasts show that neither grade nor school data has reached the
            // new screen.
            RegUserInfoActivity early = Robolectric.buildActivity(RegUserInfoActivity.class, intent).setup().get();
            click(early, R.id.lay_grade);
            waitForToast("年级数据未加载，请稍后重试");
            click(early, R.id.lay_address);
            RegisterActivityTest.confirmPicker();
            // Confirming the picker untouched gives the default address, so this step needs no
            // server data.
            assertEquals("广东省,广州市,天河区", early.m_et_address.getText().toString());
            click(early, R.id.lay_school);
            waitForToast("学校数据未加载，请稍后重试");
        }
    }
}
