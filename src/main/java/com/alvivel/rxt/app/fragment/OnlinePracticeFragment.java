/*
 * Loads an exercise for the subject and knowledge points passed in the bundle, shows one question
 * at a time with its options in a RecyclerView, times the session and submits the selected
 * options. The flow is initBundle, requestData, then mHttpHandler.onSuccess, which parses an
 * ExerciseInfo and calls initQuestion. initQuestion starts the timer and calls initQuestionData,
 * which draws the question at the current position. The position is three counters that onClick
 * moves together: curQuestionType indexes the question groups, curQuestion indexes within the
 * group and curTotalQuestion counts across all groups. submitEx walks the same ExerciseInfo to
 * build the answer sent to the server.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExerciseAnswer;
import com.alvivel.rxt.api.bean.ExerciseInfo;
import com.alvivel.rxt.api.bean.ExerciseItem;
import com.alvivel.rxt.api.bean.ExerciseSubmit;
import com.alvivel.rxt.api.bean.OptionInfo;
import com.alvivel.rxt.api.bean.QuestionAnswer;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.bean.QuestionSmallAnswer;
import com.alvivel.rxt.api.bean.QuestionSmallInfo;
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

public class OnlinePracticeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_question_type_name)
    TextView m_tv_question_type_name;
    @BindView(R.id.lay_titlebar)
    TitleBar m_lay_titlebar;

    @BindView(R.id.btn_prev)
    Button m_btn_prev;
    @BindView(R.id.btn_next)
    Button m_btn_next;

    /**
     * Not bound by ButterKnife; setHeaderView assigns it from the inflated header, and
     * initQuestionData fills it with the current question's text.
     */
    FlexibleRichTextView m_tv_small_content;

    /**
     * Shared with the adapter by reference: initQuestionData clears and refills this same list
     * before calling adapter.update.
     */
    List<OptionInfo> list;
    OnlinePracticeAdapter adapter;

    String subject_id;
    ArrayList<String> knowledge_id;

    /**
     * Replaced from the current group on every render and passed to adapter.update along with the
     * options.
     */
    int question_type_category_id=1;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if(bundle!=null){
            subject_id=bundle.getString("subject_id");
            knowledge_id=bundle.getStringArrayList("knowledge_id") ;

            requestData();
        }
    }

    private void requestData(){
        // Integer.valueOf throws NumberFormatException if subject_id is null or not numeric; the
        // parsed reply is handled in mHttpHandler.
        OSChinaApi.exercise(Integer.valueOf(subject_id),knowledge_id, mHttpHandler);

    }

    ExerciseInfo  exerciseInfo;

    /**
     * totalQuestionCount is the sum over all groups; the other three counters mark the question on
     * screen and always move together.
     */
    int totalQuestionCount=0,
            curTotalQuestion=0,
            curQuestion=0,
            curQuestionType=0;
    /**
     * elapsedMillis is shown before it is incremented, so the first tick, one second after
     * loading, shows 0. Once isPause is set, the runnable stops reposting itself; onStart clears
     * it again.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (m_lay_titlebar != null) {
                m_lay_titlebar.setBackDesc(StringUtils
                        .getFormatHMS(elapsedMillis));
            }
            // 每隔1秒去执行这个run
            elapsedMillis += 1000;
            // isPause为false时继续postDelayed
            if (!isPause) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    private void initQuestion(){
        if(exerciseInfo!=null) {
            for(ExerciseItem exerciseItem:exerciseInfo.getExercise()){
                // The total is summed over every group, so groups of 3 and 2 questions give 5, and
                // the title later reads 1/5 through 5/5.
                totalQuestionCount+=exerciseItem.getQuestion().size();
            }


            curQuestion=0;
            curTotalQuestion=0;
            curQuestionType=0;

            // The timer is first posted here, so elapsed time counts from when the questions
            // arrive, not from when the screen opens.
            mHandler.postDelayed(timerRunnable, 1000);

            //第一题
            initQuestionData();
        }
    }

    private void initQuestionData(){
        // Guards the group index; an index outside the groups leads to the "no exercise found"
        // toast instead of a render.
        if(curQuestionType<exerciseInfo.getExercise().size()&&curQuestionType>-1){
            question_type_category_id=Integer.valueOf(exerciseInfo.getExercise().get(curQuestionType).getQuestion_type_category_id());

            // If the in-group index is out of range, nothing is redrawn and only the button states
            // below change.
            if(curQuestion<exerciseInfo.getExercise().get(curQuestionType).getQuestion().size()&&curQuestion>-1){
                m_lay_titlebar.setMoreTitle((curTotalQuestion+1)+"/"+totalQuestionCount);
                ExerciseItem exerciseItem=exerciseInfo.getExercise().get(curQuestionType);
                if(exerciseItem!=null){
                    m_tv_question_type_name.setText(exerciseItem.getQuestion_type_name());
                    List<QuestionInfo> questionInfoList= exerciseItem.getQuestion();
                    QuestionInfo questionInfo=questionInfoList.get(curQuestion);

                    // Only the first small question's text and options are shown, even when a
                    // question holds several.
                    QuestionSmallInfo questionSmallInfo=questionInfo.getQuestion_small().get(0);
                    // Image tags are rewritten first, then the HTML is parsed and flattened to a
                    // plain string for the rich text view.
                    m_tv_small_content.setText(Html.fromHtml(HTMLUtil.replaceImgTag(questionSmallInfo.getQuestion_small_content())).toString());
                    // The list is refilled with the same OptionInfo objects that exerciseInfo
                    // holds, so any selection flag set on them is what submitEx later reads.
                    list.clear();
                    for(OptionInfo op:questionSmallInfo.getOption()){
                        list.add(op);
                    }
                    adapter.update(list,question_type_category_id);

                }
            }
        }else{
            Log.i("RESULT","没有数据");
            AppContext.showToast("没有找到练习题目");
        }

        // Prev is hidden only on the very first question overall, whatever group it belongs to.
        if(curTotalQuestion==0){
            m_btn_prev.setVisibility(View.GONE);
        }else{
            m_btn_prev.setVisibility(View.VISIBLE);
        }

        // With 5 questions, index 4 turns Next into the submit button; onClick checks the same
        // condition to open the confirm dialog.
        if(curTotalQuestion==totalQuestionCount-1){
            m_btn_next.setText("提交");
        }else{
            m_btn_next.setText("下一题");
        }
    }
    private Handler mHandler = new Handler();
    /**
     * Set by onStop and by submitEx, and cleared by onStart; timerRunnable checks it before
     * reposting.
     */
    private boolean isPause = false;
    /**
     * Grows by 1000 on each tick and is converted to hours in submitEx.
     */
    private long elapsedMillis = 0;


    TextHttpResponseHandler mHttpHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (responseString != null) {
                Log.i("RESULT", responseString);
            }
            AppContext.showCommonError(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A reply of exactly "[]" is treated as no exercise: nothing is parsed and the timer
            // never starts.
            if (responseString != null && !responseString.equals("[]")) {
                Log.i("RESULT", responseString);
                exerciseInfo = AppOperator.createGson()
                        .fromJson(responseString, getType());

                initQuestion();

            }
        }
    };

    protected Type getType() {
        return new TypeToken<ExerciseInfo>() {
        }.getType();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_practice;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        list=new ArrayList<>();
        // The adapter keeps this list, so later changes go through list plus adapter.update.
        adapter = new OnlinePracticeAdapter(mContext, list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        //recyclerView 添加头部View
        setHeaderView(recyclerView);

    }

    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_online_parctice_header, view, false);
        m_tv_small_content=header.findViewById(R.id.tv_small_content);
        // Both listeners only log; onTouch returns false, so the touch is not consumed and still
        // reaches the view's other handling.
        m_tv_small_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Flex","点击事件");
            }
        });

        m_tv_small_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("Flex","点击事件");
                return false;
            }
        });

        // The header takes the adapter's header slot above the option rows.
        adapter.setHeaderView(header);



    }

    @Override
    protected void initData() {
        super.initData();

    }

    @OnClick({R.id.btn_prev,R.id.btn_next})
    public void onClick(View v) {
        // Before the questions have arrived, or when there are none, there is nothing to step to.
        if (totalQuestionCount == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_prev:
                // Stepping back from the first question of a group moves to the last question of
                // the previous group; with groups of 3 and 2, from (1,0) it goes to (0,2) and
                // curTotalQuestion drops from 3 to 2.
                curTotalQuestion--;
                if(curQuestion==0){
                    curQuestionType--;
                    curQuestion=exerciseInfo.getExercise().get(curQuestionType).getQuestion().size()-1;
                }else{
                    curQuestion--;
                }

                initQuestionData();
                break;
            case R.id.btn_next:
                // On the last question Next does not advance; it asks for confirmation and then
                // calls submitEx.
                if(curTotalQuestion==totalQuestionCount-1){
                    DialogHelper.getConfirmDialog(mContext, "提示", "是否确认交卷", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitEx();

                        }
                    }).show();
                }else{
                    curTotalQuestion++;
                    // At the last index of a group, Next moves to index 0 of the next group; with
                    // groups of 3 and 2, (0,2) becomes (1,0) and curTotalQuestion goes from 2 to
                    // 3.
                    if(curQuestion==exerciseInfo.getExercise().get(curQuestionType).getQuestion().size()-1){
                        curQuestionType++;
                        curQuestion=0;
                    }else{
                        curQuestion++;
                    }

                    initQuestionData();
                }
                break;
            default:
                break;
        }
    }

    void submitEx(){
        ExerciseSubmit exerciseSubmit=new ExerciseSubmit();
        // The submission mirrors the structure of exerciseInfo: groups, then questions, then small
        // questions, each carrying its server id.
        exerciseSubmit.setExercise_id(exerciseInfo.getExercise_id());

        int subCount=0;
        for(ExerciseItem exerciseItem: exerciseInfo.getExercise()){
            ExerciseAnswer exerciseAnswer=new ExerciseAnswer();

            exerciseAnswer.setExercise_question_type_id(exerciseItem.getExercise_question_type_id());

            for(QuestionInfo questionInfo: exerciseItem.getQuestion()){
                QuestionAnswer questionAnswer=new QuestionAnswer();
                questionAnswer.setExercise_question_id(questionInfo.getExercise_question_id());


                for(QuestionSmallInfo questionSmallInfo:questionInfo.getQuestion_small()){
                    QuestionSmallAnswer questionSmallAnswer=new QuestionSmallAnswer();
                    // The small question id is parsed from a string with Integer.valueOf.
                    questionSmallAnswer.setExercise_question_small_id(Integer.valueOf(questionSmallInfo.getExercise_question_small_id()));

                    boolean hasSelected=false;
                    for(OptionInfo optionInfo:questionSmallInfo.getOption()){

                        if(optionInfo.isSelected()){
                            // Every selected option's name is added, so a multiple-choice small
                            // question can carry several answers.
                            questionSmallAnswer.getExercise_question_small_answer().add(optionInfo.getOption_name());
                            hasSelected=true;
                        }

                    }
                    // subCount counts small questions with at least one selection, not individual
                    // options.
                    if(hasSelected){
                        subCount++;
                    }

                    questionAnswer.getQuestion_small().add(questionSmallAnswer);
                }

                exerciseAnswer.getQuestion().add(questionAnswer);

            }

            exerciseSubmit.getExercise().add(exerciseAnswer);
        }



        // Milliseconds are sent as fractional hours, so 90000 ms becomes 0.025.
        exerciseSubmit.setExercise_actual_time(elapsedMillis*1.0/3600000);
        Log.i("subCount",String.valueOf(subCount));
        Log.i("totalQuestionCount",String.valueOf(totalQuestionCount));

        // Submission goes ahead only when subCount equals totalQuestionCount; otherwise the user
        // gets a toast and nothing is sent.
        if(subCount!=totalQuestionCount){
            AppContext.showToast("所有题目都需要完成");
            return;
        }

        AppContext.showToast("正在提交");
        // The timer stops before the request is sent; it restarts only through onStart.
        isPause=true;
        OSChinaApi.exercise_submit( exerciseSubmit,  new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (responseString != null) {
                    Log.i("RESULT", responseString);
                }
                AppContext.showCommonError(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("RESULT", responseString);

                AppContext.showToast("提交成功");

                // The hosting activity closes only on success, if the user has not left it. On
                // failure the user stays on the last question.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the timer again after onStop, once the questions are there.
        if (isPause && totalQuestionCount > 0) {
            isPause = false;
            // Removing any pending post first keeps two copies of the runnable from ticking at
            // once.
            mHandler.removeCallbacks(timerRunnable);
            mHandler.postDelayed(timerRunnable, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer while the fragment is not visible.
        isPause=true;
        // Removing the pending post stops the next tick at once, rather than waiting for the
        // runnable to see isPause.
        mHandler.removeCallbacks(timerRunnable);
    }
}
