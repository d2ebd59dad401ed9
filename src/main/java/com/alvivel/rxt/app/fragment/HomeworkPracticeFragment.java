/*
 * Loads one student's after-class practice questions from the server, shows them one at a time and
 * submits the chosen answers. requestData sends exam_student_id to OSChinaApi. mHttpHandler parses
 * the reply into examQuestionResult, and initQuestion then shows the first question and starts a
 * once-per-second timer on mHandler. The prev and next buttons move curQuestion, and
 * initQuestionData redraws the header text and option list. On the last question, next asks for
 * confirmation and submitEx builds an ExamSubmit from the selected options. initWidget must have
 * created list, adapter and the header view before any question is drawn.
 */
package com.alvivel.rxt.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExamAnswer;
import com.alvivel.rxt.api.bean.ExamAnswerQuestion;
import com.alvivel.rxt.api.bean.ExamAnswerQuestionSmall;
import com.alvivel.rxt.api.bean.ExamQuestionResult;
import com.alvivel.rxt.api.bean.ExamQuestionType;
import com.alvivel.rxt.api.bean.ExamSubmit;
import com.alvivel.rxt.api.bean.OptionInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.fragment.adapters.OnlinePracticeAdapter;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.HTMLUtil;
import com.alvivel.rxt.util.StringUtils;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeworkPracticeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the fragment's bundle; it is sent both when fetching questions and in the
     * submission.
     */
    int exam_student_id;
    /**
     * Null until a non-empty reply is parsed; initQuestion does nothing while it is null.
     */
    ExamQuestionResult examQuestionResult;

    @BindView(R.id.lay_titlebar)
    TitleBar m_lay_titlebar;

    @BindView(R.id.btn_prev)
    Button m_btn_prev;

    @BindView(R.id.tv_question_type_name)
    TextView m_tv_question_type_name;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * This is the same instance the adapter was built with. It is cleared and refilled with the
     * current question's OptionInfo objects, so it holds the parsed objects themselves, and any
     * selection flag set on them is what submitEx later reads.
     */
    List<OptionInfo> list;
    OnlinePracticeAdapter adapter;
    /**
     * Overwritten from each question before its options are handed to the adapter; it is 1 only
     * until the first question is drawn.
     */
    int question_type_category_id = 1;
    FlexibleRichTextView m_tv_small_content;

    // 每秒刷新标题栏上的计时，暂停后停止
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (m_lay_titlebar != null)
                m_lay_titlebar.setBackDesc(StringUtils.getFormatHMS(elapsedMillis));
            // The title shows the value before this increment.
            elapsedMillis += 1000;
            // Once isPause is set, the chain ends after the current tick, and nothing in this
            // class restarts it. onDestroy ends it too.
            if(!isPause) mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Drives timerRunnable; onDestroy removes its pending callback.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only when a submission is sent, which stops the timer so elapsedMillis no longer grows.
     */
    private boolean isPause = false;
    /**
     * Grows by one second per timer tick, starting after the questions load; submitEx converts it
     * to hours.
     */
    private long elapsedMillis = 0;

    @BindView(R.id.btn_next)
    Button m_btn_next;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // Questions are requested only when a bundle is present; without one the screen stays
            // empty and no timer starts.
            exam_student_id = bundle.getInt("exam_student_id");
            requestData();
        }
    }

    private void requestData() {
        OSChinaApi.class_after_questions(exam_student_id, mHttpHandler);
    }

    /**
     * Handles the reply to the question fetch. Failures are only logged, so the screen stays
     * empty.
     */
    TextHttpResponseHandler mHttpHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (responseString != null) {
                Log.i("RESULT", responseString);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A literal "[]" reply means there are no questions and is ignored, which leaves
            // examQuestionResult null.
            if (responseString != null && !responseString.equals("[]")) {
                Log.i("RESULT", responseString);
                // 解析
                examQuestionResult = AppOperator.createGson().fromJson(responseString, getType());
                // 加载第一题
                initQuestion();
            }
        }
    };
    /**
     * Set from the number of question types; curQuestion is a zero-based index into that list.
     */
    int totalQuestionCount = 0;
    int curQuestion = 0;

    private void initQuestion() {
        if (examQuestionResult != null) {
            // Each entry of getExam_question_types is treated as one question; for example, 5
            // entries give counter labels 1/5 through 5/5.
            totalQuestionCount = examQuestionResult.getExam_question_types().size();
            curQuestion = 0;
            initQuestionData();

            // The first tick runs a second after the first question is shown.
            mHandler.postDelayed(timerRunnable, 1000);
        }
    }

    /**
     * Redraws the screen for curQuestion. For index 2 of 5, the title counter reads 3/5, prev is
     * visible and next keeps its next label. For index 4, next shows the submit label, which
     * onClick treats as the submit action.
     */
    private void initQuestionData() {
        // 单题第一子题信息。。。
        if (curQuestion < totalQuestionCount&&curQuestion>-1) {
            m_lay_titlebar.setMoreTitle((curQuestion + 1) + "/" + totalQuestionCount);

            ExamQuestionType questionType = examQuestionResult.getExam_question_types().get(curQuestion);
            question_type_category_id = questionType.getQuestion_type_category_id();
            if (questionType != null) {
                m_tv_question_type_name.setText("");

                // The question content is HTML: image tags go through HTMLUtil.replaceImgTag, then
                // Html.fromHtml(...).toString() turns it into plain text for the rich text view.
                m_tv_small_content.setText(Html.fromHtml(HTMLUtil.replaceImgTag(questionType.getQuestion_small_content())).toString());
                // Cleared before refilling so options from the previous question never remain.
                list.clear();
                for (OptionInfo op : questionType.getOptions()) {
                    list.add(op);
                }
                adapter.update(list, question_type_category_id);
            }
        }else {
            // Reached when the index is outside 0..totalQuestionCount-1, for example when there
            // are no questions; the buttons below are still updated.
            Log.i("RESULT","没有数据了");
        }

        // Prev is hidden on the first question, so the prev button cannot move the index below
        // zero.
        if (curQuestion == 0) {
            m_btn_prev.setVisibility(View.GONE);
        } else {
            m_btn_prev.setVisibility(View.VISIBLE);
        }
        if (curQuestion == totalQuestionCount - 1) {
            m_btn_next.setText("提交");
        } else {
            m_btn_next.setText("下一题");
        }
    }

    /**
     * Gives Gson the target type for parsing the whole reply into one ExamQuestionResult.
     */
    protected Type getType() {
        return new TypeToken<ExamQuestionResult>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_practice;
    }

    /**
     * Creates the option list, the adapter and the header that initQuestionData later fills; the
     * list is shared with the adapter.
     */
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        list = new ArrayList<>();
        adapter = new OnlinePracticeAdapter(mContext, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setHeaderView(recyclerView);
    }

    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_online_parctice_header, view, false);
        m_tv_small_content = header.findViewById(R.id.tv_small_content);
        // The header holds the question content and sits above the options in the same
        // RecyclerView.
        adapter.setHeaderView(header);
    }

    @Override
    protected void initData() {
        super.initData();
        m_lay_titlebar.setTitle("课后练习");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timer tick so it does not run after the fragment is destroyed.
        mHandler.removeCallbacks(timerRunnable);
    }

    @OnClick({R.id.btn_next, R.id.btn_prev})
    @Override
    public void onClick(View v) {
        // Both buttons share this handler, and the view id tells which one fired.
        switch (v.getId()) {
            case R.id.btn_prev:
                curQuestion--;
                initQuestionData();
                break;
            case R.id.btn_next:
                // On the last question, next does not advance; it opens a confirm dialog whose
                // positive button calls submitEx.
                if (curQuestion != totalQuestionCount - 1) {
                    curQuestion++;
                    initQuestionData();
                } else {
                    DialogHelper.getConfirmDialog(mContext, "提示", "是否确认交卷", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitEx();
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Builds one ExamAnswer, tagged with the first question's type id, that holds one
     * ExamAnswerQuestion per question type. Each of these has a single small-question entry
     * listing the names of the selected options. subCount counts questions with at least one
     * selection. With 5 questions and 4 answered it is 4, so a toast is shown, nothing is sent and
     * the timer keeps running.
     */
    void submitEx() {
        ExamSubmit examSubmit = new ExamSubmit();
        examSubmit.setExam_student_id(exam_student_id);
        int subCount = 0;
        ExamAnswer examAnswer = new ExamAnswer();
        examAnswer.setExam_question_type_id(examQuestionResult.getExam_question_types().get(0).getExam_question_type_id());
        for (ExamQuestionType questionType : examQuestionResult.getExam_question_types()) {
            ExamAnswerQuestion examAnswerQuestion = new ExamAnswerQuestion();
            examAnswerQuestion.setExam_question_id(questionType.getExam_question_id());
            ExamAnswerQuestionSmall examAnswerQuestionSmall = new ExamAnswerQuestionSmall();
            examAnswerQuestionSmall.setExam_question_small_id(questionType.getExam_question_small_id());
            boolean hasSelected = false;
            for (OptionInfo optionInfo : questionType.getOptions()) {
                if (optionInfo.isSelected()) {
                    examAnswerQuestionSmall.getExam_question_small_answer().add(optionInfo.getOption_name());
                    hasSelected = true;
                }
            }
            // A question with several selected options still counts once.
            if (hasSelected) subCount++;
            examAnswerQuestion.getQuestion_small().add(examAnswerQuestionSmall);
            examAnswer.getQuestion().add(examAnswerQuestion);
        }
        examSubmit.getExam().add(examAnswer);
        // 用时至少按一分钟计，提交时换算为小时
        examSubmit.setExam_student_actual_time((Math.max(elapsedMillis, 60000) * 1.0) / 3600000);
        Log.i("subCount", String.valueOf(subCount));
        Log.i("totalQuestionCount", String.valueOf(totalQuestionCount));
        if (subCount != totalQuestionCount) {
            AppContext.showToast("所有题目都需要完成");
        } else {
            // The timer stops as soon as the request is sent, whatever its outcome.
            isPause=true;
            OSChinaApi.class_after_submit(examSubmit, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (responseString != null) {
                        Log.i("RESULT", responseString);
                    }
                    // On failure the screen stays open, so the user can submit again.
                    AppContext.showCommonError(responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("RESULT", responseString);
                    AppContext.showToast("提交成功");
                    // The user may have left the screen before the reply.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }
}
