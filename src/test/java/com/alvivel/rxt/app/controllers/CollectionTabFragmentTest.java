/*
 * Checks the favourites list opened from the Mine tab. A photo upload marked favourite today
 * appears first on today's page, and tapping it opens the upload-results page for that record.
 * favouriteUpload calls the local API directly, through OkHttp and OSChinaApi, so the list has a
 * record before any screen opens. The results page is then built from the started intent, and the
 * test waits until its button row holds two children.
 */
package com.alvivel.rxt.app.controllers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.api.ApiHttpClient;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.ui.SimpleBackActivity;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.util.TDevice;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.Arrays;

import static com.alvivel.rxt.TestSupport.call;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(LocalApiRunner.class)
public class CollectionTabFragmentTest {

    @Test
    public void todayListsFavouriteAndOpensItsResults() throws Exception {
        TestSupport.login();
        int id = favouriteUpload();
        Activity main = TestSupport.mine();
        click(main, R.id.tv_collection);
        // The controller is kept so the list activity can be taken through its lifecycle at the
        // end.
        ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(main));
        Activity list = c.setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The list fills asynchronously; more than one child means the first record row is laid
        // out.
        waitFor(() -> rv.getChildCount() > 1);
        View row = rv.getChildAt(0);
        assertEquals("语文", ((TextView) row.findViewById(R.id.tv_subject_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_created_at)).getText().toString()
                .startsWith(LocalDate.now().toString()));
        assertTrue(row.performClick());
        Intent results = nextStarted(list);
        assertEquals(SimpleBackPage.UpSuccess, results.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        // The record id arrives in the args bundle under error_question_collect_id.
        assertEquals(id, results.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("error_question_collect_id"));
        LinearLayout buttons = Robolectric.buildActivity(SimpleBackActivity.class, results).setup().get()
                .findViewById(R.id.lay_button);
        waitFor(() -> buttons.getChildCount() == 2);
        // The list activity goes through pause, stop and destroy, ending its lifecycle within the
        // test.
        c.pause().stop().destroy();
    }

    /** Uploads a 语文 photo as the camera flow does, binds two questions to it and makes it a favourite. */
    private static int favouriteUpload() throws Exception {
        // A multipart form built as the camera flow sends it; a three-byte body is enough for the
        // image part.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("error_question_collect_img", "rxt_crop.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                .addFormDataPart("device_num", TDevice.getDeviceNum())
                .addFormDataPart("subject_id", "1").build();
        // The request carries the stored login token in the Authorization header, so the upload
        // belongs to the logged-in user.
        Request request = new Request.Builder().url(ApiHttpClient.getAbsoluteApiUrl("ai-search/upload-question-collect-img"))
                .post(body).addHeader("Authorization", AccountHelper.getToken()).build();
        // The JSON reply carries the new record's id, which every later call uses.
        int id = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().get("error_question_collect_id").getAsInt();
        // Binds question ids 8101 and 8102 to the record; call returns the raw reply, and an empty
        // JSON object is the expected answer.
        assertEquals("{}", call(h -> OSChinaApi.ai_search_img_question_bind(Arrays.asList(8101, 8102), id,
                TDevice.getDeviceNum(), h)));
        // Then marks the record as a favourite, again expecting an empty JSON object.
        assertEquals("{}", call(h -> OSChinaApi.error_question_collection(id, 1, h)));
        return id;
    }
}
