/*
 * Drives the classify page on a cropped photo and checks where each upload outcome leads.
 * openClassify writes a blank 40x30 bitmap as rxt_crop.jpg and the given text as rxt_crop.txt into
 * external storage. It then waits for the subject list and builds the page on the Classification
 * SimpleBackPage. classify also picks grid item 1, taps upload, waits for the page to close and
 * returns the intent it started. The tests cover questions found, a 502 HTML reply, no subject
 * picked, and empty recognised text leading to the not-found page.
 */
package com.alvivel.rxt.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;
import com.alvivel.rxt.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(LocalApiRunner.class)
public class ClassificationFragmentTest {

    /** Opens the classify page on a cropped photo in which the OCR stand-in reads text. */
    static Activity openClassify(String text) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // Both files use fixed names in one directory, so every call overwrites the crop and text
        // from the previous call.
        FileOutputStream out = new FileOutputStream(new File(dir, "rxt_crop.jpg"));
        out.write(ImageUtil.Bitmap2Bytes(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        out.close();
        out = new FileOutputStream(new File(dir, "rxt_crop.txt"));
        // The text is written as UTF-8 bytes so Chinese search words such as "定义域" keep their
        // characters in the file.
        out.write(text.getBytes("UTF-8"));
        out.close();
        // The grid is only touched after AppContext's subject list has loaded; an empty list
        // counts as not ready.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppContext.getSubjectList().isEmpty();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.Classification);
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    /** Uploads the photo as 数学 and returns the page the screen opened when it closed. */
    static Intent classify(String text) throws Exception {
        final Activity page = openClassify(text);
        ((GridView) page.findViewById(R.id.gv_classification)).performItemClick(null, 1, 1);
        // On this page btn_login is the upload button.
        click(page, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // The started intent is read only after the page is finishing, so it is the one the upload
        // result opened.
        return nextStarted(page);
    }

    @Test
    public void foundQuestionsAreBoundAndShown() throws Exception {
        Intent next = classify("定义域");
        assertEquals(SimpleBackPage.UpSuccess, next.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        Bundle args = next.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        // The search result arrives in the args as a JSON string and is checked by substring for
        // question id 8001.
        assertTrue(args.getString("search_question_result").contains("\"question_id\":\"8001\""));
        assertTrue(args.getInt("error_question_collect_id") > 0);
        // The image path must end with the collect id plus ".jpg"; for id 12 it ends in "12.jpg".
        assertTrue(args.getString("error_question_collect_img").endsWith(args.getInt("error_question_collect_id") + ".jpg"));
    }

    /** An upload refused by a proxy in front of the API closes the uploading dialog and shows the status. */
    @Test
    public void refusedUploadClosesTheDialog() throws Exception {
        Activity page = openClassify("定义域");
        ((GridView) page.findViewById(R.id.gv_classification)).performItemClick(null, 1, 1);
        // From here on the API answers with HTML and status 502; the finally block restores the
        // real API so later tests see normal replies.
        TestSupport.htmlReplies(502);
        try {
            click(page, R.id.btn_login);
            // The dialog is taken right after the click, before the reply arrives, so it is the
            // uploading dialog that must later be hidden.
            Dialog uploading = ShadowDialog.getLatestDialog();
            waitForToast("Bad Gateway");
            waitFor(() -> !uploading.isShowing());
        } finally {
            TestSupport.realApi();
        }
        // A refused upload leaves the classify page open instead of finishing it.
        assertFalse(page.isFinishing());
    }

    @Test
    public void noSubjectBlocksUpload() throws Exception {
        Activity page = openClassify("定义域");
        // No grid item was clicked, so no subject is selected when upload is tapped.
        click(page, R.id.btn_login);
        assertEquals("请选择上传科目", ShadowToast.getTextOfLatestToast());
        // The blocked upload must not count a photo, so photoCount stays at its default 0.
        assertEquals(0, AppContext.get("photoCount", 0));
    }

    @Test
    public void nothingRecognisedOpensNotFoundAndCountsThePhoto() throws Exception {
        // Empty recognised text finds nothing, and the intent returned by classify builds the
        // not-found page.
        Activity notFound = Robolectric.buildActivity(SimpleBackActivity.class, classify("")).setup().get();
        click(notFound, R.id.btn_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message reports two free photos left, which shows that this photo was counted.
        assertEquals("您还有2次免费拍照机会，注册后可不限次数使用", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // btn_second must both start WrongUploadActivity and finish the not-found page.
        dialog.findViewById(R.id.btn_second).performClick();
        assertEquals(WrongUploadActivity.class.getName(), nextStarted(notFound).getComponent().getClassName());
        assertTrue(notFound.isFinishing());
    }
}
