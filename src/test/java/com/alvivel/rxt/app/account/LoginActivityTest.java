package com.alvivel.rxt.app.account;

import android.app.Activity;
import android.content.Intent;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(LocalApiRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        Intent intent = new Intent().putExtra("open_source", 1);
        final Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_user_login_name, "student1");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("13800000001", AccountHelper.getUser().getUser_mobile());
        assertTrue(AccountHelper.getToken().startsWith("Bearer "));
        assertEquals("student1", AppContext.get("key_user_list", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_login_name, "student1");
        type(login, R.id.et_password, "bad");
        click(login, R.id.btn_login);
        waitForToast("用户名或密码错误");
        assertTrue(!AccountHelper.isLogin());
    }
}
