/*
 * Checks the guest photo quota on the main screen's take-photo entry. The number of photos already
 * taken is stored through AppContext, and the dialog's message and second button depend on it: 2
 * used leaves 1 of 3, while 3 used exhausts them. The helper clicks the entry, asserts the message
 * and the label of the second button, and returns the dialog for the test to dismiss or follow.
 */
package com.alvivel.rxt.app.main.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.RegisterActivity;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(LocalApiRunner.class)
public class HomeTabFragmentTest {

    private static Dialog takePhoto(Activity main, String message, String second) {
        click(main, R.id.lay_takephoto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(second, ((TextView) dialog.findViewById(R.id.btn_second)).getText().toString());
        return dialog;
    }

    @Test
    public void guestHasThreeFreePhotos() throws Exception {
        // Set before setup, so the first dialog already sees 2 used, leaving 3 - 2 = 1.
        AppContext.set("photoCount", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        Dialog dialog = takePhoto(main, "您还有1次免费拍照机会，注册后可不限次数使用", "继续上传");
        // While shots are left, the second button closes the dialog and opens the camera screen.
        dialog.findViewById(R.id.btn_second).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(WrongUploadActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // back from an upload that used the last one
        AppContext.set("photoCount", 3);
        // A pause and resume, as when coming back from the upload, comes between the count change
        // and the next click.
        controller.pause().resume();
        dialog = takePhoto(main, "您的3次免费拍照机会已用完，注册后可继续拍照上传", "知道了");
        // Once the shots are used up, the second button only dismisses and nothing is started; the
        // first leads to registration.
        dialog.findViewById(R.id.btn_second).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(main));
        dialog = takePhoto(main, "您的3次免费拍照机会已用完，注册后可继续拍照上传", "知道了");
        dialog.findViewById(R.id.btn_first).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
