/*
 * Checks that an authorised API call gets 401 without a token and 200 after logging in, and still
 * gets 200 after the token is removed and the application's onCreate runs again. The last step
 * means onCreate must attach a token from the stored login by itself.
 */
package com.alvivel.rxt;

import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.start.LocalApiRunner;
import com.loopj.android.http.TextHttpResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;

import static com.alvivel.rxt.TestSupport.login;
import static com.alvivel.rxt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(LocalApiRunner.class)
public class AppContextTest {

    @Test
    public void tokenIsAttachedAtLoginAndAgainAtRestart() throws Exception {
        OSChinaApi.removeToken();
        assertEquals(401, homeworkStatus());
        login();
        assertEquals(200, homeworkStatus());
        OSChinaApi.removeToken();
        // Runs the application start-up again without logging in, the only thing that can bring a
        // token back here.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(200, homeworkStatus());
    }

    /** The status of an authorised call, made the way the homework page makes it. */
    private static int homeworkStatus() throws Exception {
        // One-element array so the anonymous handler can write the status; 0 means no reply yet,
        // and a reply with status 0 would keep the wait going until its ten-second limit.
        final int[] status = {0};
        OSChinaApi.class_after_exercises(1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                status[0] = statusCode;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                status[0] = statusCode;
            }
        });
        // The handler's callbacks arrive on the main looper, which waitFor keeps running.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status[0] != 0;
            }
        });
        return status[0];
    }
}
