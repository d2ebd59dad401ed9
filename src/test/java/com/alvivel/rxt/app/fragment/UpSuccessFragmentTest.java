/*
 * Drives the upload-result page hosted in SimpleBackActivity against the local API, starting from
 * the intent that ClassificationFragmentTest.classify builds from recognised text. The first test
 * logs in, pages through the result's questions, marks the upload as a favourite and reopens it by
 * its collect id alone to see that the favourite came back from the server. It then checks that
 * the two follow-up actions each start a new screen. The second test stays a guest whose photo
 * count is already used up, and checks which exits lead to registration and which lead nowhere.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.RegisterActivity;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.login;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class UpSuccessFragmentTest {

    /**
     * Reads which mipmap resource the favourite icon's drawable was created from, through
     * Robolectric's drawable shadow; comparing resource ids is how both tests tell the plain icon
     * from the selected one.
     */
    private static int favIcon(Activity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesFavouriteAndNextSteps() throws Exception {
        login();
        Intent results = ClassificationFragmentTest.classify("偶函数\n集合");
        Activity page = Robolectric.buildActivity(SimpleBackActivity.class, results).setup().get();
        ViewPager pager = page.findViewById(R.id.base_viewPager);
        LinearLayout buttons = page.findViewById(R.id.lay_button);
        // Three pages for two lines of text; the second child of lay_button is labelled 2, so the
        // page buttons are numbered from 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("2", ((Button) buttons.getChildAt(1)).getText().toString());
        // every right option of the first question (偶函数: A and C)
        assertEquals("故选 AC", ((TextView) page.findViewById(R.id.tv_answer_result)).getText().toString());
        // Clicking the button labelled 2 moves the pager to index 1, so button position and page
        // index line up.
        buttons.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The icon starts plain; only after the success toast, which shows the server took the
        // request, is the selected icon expected.
        assertEquals(R.mipmap.icon_fav, favIcon(page));
        click(page, R.id.iv_fav);
        waitForToast("操作成功");
        assertEquals(R.mipmap.icon_fav_selected, favIcon(page));
        // the server keeps it: the same upload opened from its id alone, as the collection list does
        Bundle byId = new Bundle();
        // Only the collect id is copied from the first page's arguments, so the reopened page can
        // learn the favourite state only by loading it.
        byId.putInt("error_question_collect_id", results.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("error_question_collect_id"));
        final Activity again = Robolectric.buildActivity(SimpleBackActivity.class, new Intent(page, SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.UpSuccess)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, byId)).setup().get();
        // The reopened page loads asynchronously, so its icon is polled until it turns selected
        // instead of being checked once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favIcon(again) == R.mipmap.icon_fav_selected;
            }
        });

        // Both actions are taken from the first page; the course page goes through
        // SimpleBackActivity, while the upload button starts the camera screen directly.
        click(page, R.id.iv_rec_exec);
        assertEquals(SimpleBackPage.Course, nextStarted(page).getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        click(page, R.id.btn_upwrong);
        assertEquals(WrongUploadActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void guestWithoutFreePhotosIsSentToRegister() throws Exception {
        Activity page = Robolectric.buildActivity(SimpleBackActivity.class, ClassificationFragmentTest.classify("定义域")).setup().get();
        // No login, so the page acts for a guest; the count set after setup still takes effect,
        // which shows it is read when the button is clicked.
        AppContext.set("photoCount", 3);
        click(page, R.id.btn_upwrong);
        // On the used-up dialog, btn_second only closes it and nothing is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
        assertNull(nextStarted(page));
        // The exercise action gives a guest no choice and goes straight to registration.
        click(page, R.id.iv_rec_exec);
        assertEquals(RegisterActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        click(page, R.id.btn_upwrong);
        // btn_first on the same dialog is the path to registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
