/*
 * Follows app start from the launcher activity's enter button, through the member and tourist
 * choice screen, and through login into the main screen, plus the shortcut that skips the choice
 * when already logged in. The local open helper builds whichever activity an intent names, so each
 * hop is checked by the type of what it produced.
 */
package com.alvivel.rxt.app.others;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.ChangeLoginActivity;
import com.alvivel.rxt.app.account.LoginActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.login;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.type;
import static com.alvivel.rxt.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(LocalApiRunner.class)
public class WelcomeGuideActivityTest {

    @Test
    public void launcherLeadsThroughEntryChoiceToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this asserts that the guide is the
        // launcher activity.
        Activity guide = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(guide instanceof WelcomeGuideActivity);
        click(guide, R.id.btn_enter);
        assertTrue(guide.isFinishing());
        Activity choice = open(nextStarted(guide));
        assertTrue(choice instanceof ChangeLoginActivity);
        // Both choices are taken on the same choice screen, member first, and each started
        // activity is built and checked.
        click(choice, R.id.btn_member);
        final Activity login = open(nextStarted(choice));
        click(choice, R.id.btn_tourist);
        assertTrue(open(nextStarted(choice)) instanceof MainActivity);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_user_login_name, "student1");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // Login against the local API is asynchronous and the screen finishes on success, so
        // finishing is polled before reading what it started.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(open(nextStarted(login)) instanceof MainActivity);
    }

    @Test
    public void enterGoesStraightToMainWhenLoggedIn() throws Exception {
        login();
        Activity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        click(guide, R.id.btn_enter);
        assertTrue(open(nextStarted(guide)) instanceof MainActivity);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class named by the intent's component is loaded by reflection and built with that
        // intent, so any explicit intent becomes a live activity; an intent without a component
        // fails at getComponent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
