package com.alvivel.rxt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.rxt.api.bean.ExerciseAnswer;
import com.alvivel.rxt.api.bean.ExerciseInfo;
import com.alvivel.rxt.api.bean.ExerciseItem;
import com.alvivel.rxt.api.bean.ExerciseSubmit;
import com.alvivel.rxt.api.bean.QuestionAnswer;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.bean.QuestionSmallAnswer;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.LoginActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: replies come on background threads and land on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Points the app at a server that answers every request with an HTML page and the given
     * status, as a proxy in front of the API does; counts its answers. realApi() points back.
     */
    public static AtomicInteger htmlReplies(final int status) throws IOException {
        final AtomicInteger answered = new AtomicInteger();
        html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>Bad Gateway</h1></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            answered.incrementAndGet();
        });
        html.start();
        System.setProperty("rxt.api.url", "http://127.0.0.1:" + html.getAddress().getPort() + "/v1/");
        return answered;
    }

    private static HttpServer html;

    public static void realApi() {
        System.setProperty("rxt.api.url", LocalApiRunner.SERVER.baseUrl());
        html.stop(0);
    }

    /** Clicks the view while a proxy answers with an HTML 502 page, then runs the main looper half a second past the answer, for replies that show nothing. */
    public static void clickAgainstHtmlError(Activity activity, int id) throws Exception {
        AtomicInteger answered = htmlReplies(502);
        try {
            click(activity, id);
            waitFor(() -> answered.get() > 0);
        } finally {
            realApi();
        }
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the latest toast says the given text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seeded student in through the login screen and waits until the user is stored. */
    public static void login() throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_login_name, "student1");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The main screen on its Mine tab, whose entries open the pages nothing else opens. */
    public static Activity mine() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static ShadowApplication app() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Builds the page host that UIHelper.showSimpleBack started. */
    public static Activity open(Intent intent) {
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    /** Presses the last question's submit button and confirms the dialog. */
    public static void submit(Activity a) {
        click(a, R.id.btn_next);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first TextView below v showing the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits until a TextView shows the text on the screen. */
    public static View shown(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(a.getWindow().getDecorView(), text) != null;
            }
        });
        return find(a.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view around the text. */
    public static void tap(Activity a, String text) throws Exception {
        View v = shown(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Practises the 数学 questions of the knowledge points and submits D for each, a wrong answer in the seed. */
    public static void answerWrong(String... knowledge) throws Exception {
        ExerciseInfo ex = AppOperator.createGson().fromJson(
                call(h -> OSChinaApi.exercise(2, new ArrayList<>(Arrays.asList(knowledge)), h)), ExerciseInfo.class);
        ExerciseSubmit submit = new ExerciseSubmit();
        submit.setExercise_id(ex.getExercise_id());
        for (ExerciseItem item : ex.getExercise()) {
            ExerciseAnswer type = new ExerciseAnswer();
            type.setExercise_question_type_id(item.getExercise_question_type_id());
            for (QuestionInfo q : item.getQuestion()) {
                QuestionSmallAnswer small = new QuestionSmallAnswer();
                small.setExercise_question_small_id(Integer.parseInt(q.getQuestion_small().get(0)
                        .getExercise_question_small_id()));
                small.getExercise_question_small_answer().add("D");
                QuestionAnswer question = new QuestionAnswer();
                question.getQuestion_small().add(small);
                type.getQuestion().add(question);
            }
            submit.getExercise().add(type);
        }
        assertEquals("{}", call(h -> OSChinaApi.exercise_submit(submit, h)));
    }

    public interface Request {
        void send(TextHttpResponseHandler handler);
    }

    /** Sends the request and waits for its reply body. */
    public static String call(Request request) throws Exception {
        String[] reply = new String[1];
        request.send(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                reply[0] = "failed " + body;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
