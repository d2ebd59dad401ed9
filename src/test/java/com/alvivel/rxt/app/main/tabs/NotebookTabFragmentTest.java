/*
 * Runs flows against the local API that feed the wrong-question notebook tab. The first test
 * answers three practice questions with changes of mind, submits them, then opens the record from
 * the notebook tab and checks the grading and the answer lines. The second fills more than one
 * page of wrong answers, breaks the API base URL through a system property for one load-more, and
 * checks that the retry asks for the same page. Recursive view-search helpers gather every view
 * with a given id across the window, in layout order.
 */
package com.alvivel.rxt.app.main.tabs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.TestSupport;
import com.alvivel.rxt.api.bean.ExerciseInfo;
import com.alvivel.rxt.api.bean.ExerciseResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.start.LocalApiRunner;
import com.alvivel.rxt.ui.SimpleBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.alvivel.rxt.TestSupport.answerWrong;
import static com.alvivel.rxt.TestSupport.call;
import static com.alvivel.rxt.TestSupport.open;
import static com.alvivel.rxt.TestSupport.tap;
import static com.alvivel.rxt.TestSupport.shown;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static com.alvivel.rxt.TestSupport.waitFor;
import static com.alvivel.rxt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
public class NotebookTabFragmentTest {

    /** Single choice keeps the last option, multiple choice keeps each, the server grades, the record shows it. */
    @Test
    @Config(qualifiers = "h2400dp")
    public void practiceRecordOpensGradedAnalysis() throws Exception {
        TestSupport.login();
        Bundle args = new Bundle();
        args.putString("subject_id", "2");
        args.putStringArrayList("knowledge_id", new ArrayList<>(Arrays.asList("2111", "2112", "2122")));
        final Activity p = open(new Intent(AppContext.getInstance(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.OnlinePractice)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args));
        // On the single-choice first question, x>1 and then x≥1 leave only A chosen, so x≥1 is
        // option A.
        tap(p, "x>1");
        tap(p, "x≥1");
        selected(p, "A");
        click(p, R.id.btn_next);
        tap(p, "[0,+∞)");
        click(p, R.id.btn_next);
        // Multiple choice: y=|x| alone shows C and adding y=x² shows AC, so y=x² is A and the
        // letters are listed in option order.
        tap(p, "y=|x|");
        tap(p, "y=x²");
        selected(p, "AC");
        // Tapping y=x² again removes A, leaving C.
        tap(p, "y=x²");
        selected(p, "C");
        // A fourth tap adds A back, so the third answer stands at AC.
        tap(p, "y=x²");
        // Going back two pages shows that the first answer was kept as A.
        click(p, R.id.btn_prev);
        click(p, R.id.btn_prev);
        selected(p, "A");
        click(p, R.id.btn_next);
        click(p, R.id.btn_next);
        // Next on the last page opens the submit confirmation instead of a new page; its positive
        // button sends the answers.
        click(p, R.id.btn_next);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提交成功");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).select();
        // 3 questions with 2 right: the second answer, [0,+∞), is the one graded wrong.
        tap(main, "共3题，答对2题");
        Activity detail = open(nextStarted(main));

        shown(detail, "答案  A,C");
        // Marks and answer lines are read in layout order, one per question.
        assertEquals(Arrays.asList("正确", "错误", "正确"), texts(detail, R.id.tv_exercise_question_small_is_right));
        assertEquals(Arrays.asList("答案  A", "答案  C", "答案  A,C"), texts(detail, R.id.tv_question_answer));
    }

    /** A load-more that failed asks for the same page again on the next load-more. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        TestSupport.login();
        // 21 wrong answers on one knowledge point; the first page holds 20, so one row is left for
        // page 2.
        for (int i = 0; i < 21; i++) answerWrong("2111");
        // Page 2 is fetched directly to learn which row the retried load-more must put at index
        // 20.
        ExerciseInfo second = AppOperator.createGson().fromJson(call(h -> OSChinaApi.exercise(2, h)),
                ExerciseResult.class).getPageBean().getData().getRows().get(0);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        NotebookTabFragment f = null;
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            if (each instanceof NotebookTabFragment) f = (NotebookTabFragment) each;
        }
        BaseRecyclerAdapter<ExerciseInfo> a = f.adapter;
        waitFor(() -> a.getItems().size() == 20);
        String url = System.getProperty("rxt.api.url");
        // Appending none/ to the base URL makes the request miss and raises the not-found toast;
        // the finally block restores the URL so later requests reach the API.
        System.setProperty("rxt.api.url", url + "none/");
        try {
            f.onLoadMore();
            waitForToast("接口不存在");
        } finally {
            System.setProperty("rxt.api.url", url);
        }
        f.onLoadMore();
        waitFor(() -> a.getItems().size() > 20);
        // The first appended row equals the row fetched for page 2, so the retry asked for page 2
        // again rather than moving past it.
        assertEquals(second.getExercise_id(), a.getItem(20).getExercise_id());
    }

    /** Waits until the options shown as chosen are the given letters. */
    private static void selected(final Activity a, final String letters) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Concatenates the letters of each visible selected marker in layout order, so the
                // comparison checks both which options and their order.
                String s = "";
                for (View v : all(a.getWindow().getDecorView(), R.id.lay_selected)) {
                    if (v.getVisibility() == View.VISIBLE)
                        s += ((TextView) v.findViewById(R.id.tv_option_selected)).getText();
                }
                return s.equals(letters);
            }
        });
    }

    private static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(a.getWindow().getDecorView(), id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /**
     * Depth-first with the parent before its children, so results follow layout order.
     */
    private static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

}
