/*
 * Exercises the login screen against the local API server. A good login stores the user, a Bearer
 * token and the remembered name, and opens the next screen. A bad password shows the server's
 * message. Empty fields, the remembered-name drop-down and the password eye toggle are checked
 * without a successful login. The open_source extra chooses the screen that follows login, and
 * openSourceDecidesNextScreen checks that choice for three values. Each test builds its own
 * activity, types into fields by view id and polls with waitFor, because the login reply arrives
 * asynchronously.
 */
package com.alvivel.rxt.app.account;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(LocalApiRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        // open_source 1 leads to MainActivity, as the last assertion of this test checks.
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
        // key_user_list holds past login names; after this single login it is just student1.
        assertEquals("student1", AppContext.get("key_user_list", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_login_name, "student1");
        type(login, R.id.et_password, "bad");
        click(login, R.id.btn_login);
        // The toast text comes from the server's reply, not from a local check.
        waitForToast("用户名或密码错误");
        assertTrue(!AccountHelper.isLogin());
    }

    @Test
    public void emptyFieldsAndRememberedNames() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        waitForToast("用户名不能为空");
        // alice, bob, alice: each attempt stops at the empty-password check, and the drop-down
        // checked below holds only two rows, so a repeated name is kept once.
        for (String name : new String[]{"alice", "bob", "alice"}) {
            type(login, R.id.et_user_login_name, name);
            click(login, R.id.btn_login);
            waitForToast("密码不能为空");
        }
        assertFalse(AccountHelper.isLogin());
        // The name field is emptied before the drop-down opens, so the pick below is what fills it
        // again.
        type(login, R.id.et_user_login_name, "");
        click(login, R.id.iv_more);
        ListView names = (ListView) login.popupWindow.getContentView();
        assertEquals(2, names.getAdapter().getCount());
        // Row 1 holds bob, so the remembered names are listed as alice then bob; picking a row
        // also closes the popup.
        names.getAdapter().getView(1, null, names).performClick();
        assertEquals("bob", login.m_et_user_login_name.getText().toString());
        assertFalse(login.popupWindow.isShowing());

        EditText password = login.m_et_password;
        // The password starts masked, and each tap on the eye flips it between plain and masked
        // text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_eye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void openSourceDecidesNextScreen() throws Exception {
        Intent started = null;
        // Indexed by the open_source value. A null slot means login just finishes and starts
        // nothing. Only 0, 2 and 3 are tried, so slot 1 is never read.
        String[] next = {null, null, WrongUploadActivity.class.getName(), SimpleBackActivity.class.getName()};
        for (int source : new int[]{0, 2, 3}) {
            final Activity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent().putExtra("open_source", source)).setup().get();
            type(login, R.id.et_user_login_name, "student1");
            type(login, R.id.et_password, "123456");
            click(login, R.id.btn_login);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return login.isFinishing();
                }
            });
            started = nextStarted(login);
            if (next[source] == null) {
                assertNull(started);
            } else {
                assertEquals(next[source], started.getComponent().getClassName());
            }
        }
        // started is the intent from the last pass, source 3, whose page extra must be the Course
        // page.
        assertEquals(SimpleBackPage.Course, started.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
    }
}
