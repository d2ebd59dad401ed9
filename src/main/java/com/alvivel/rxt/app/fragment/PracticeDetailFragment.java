/*
 * Loads the whole question list of a finished practice or homework in one request and shows it
 * through TopicAnalysisAdapter. initBundle reads the ids from the fragment arguments and initData
 * fires the first load. Both requestData overloads end in the no-argument one, which picks the
 * endpoint. One shared handler parses the bare JSON array, wraps it with getPageBean and hands it
 * to the base class's setListData. Failures, parse errors included, end in the same call with null
 * rows.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.controllers.adapters.TopicAnalysisAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 练习分析: the answered questions of one finished practice ("exercise_id", NotebookDetail) or
 * homework ("exam_student_id", HomeworkPracticeDetail), with the answers and analysis.
 */
public class PracticeDetailFragment extends BaseGeneralRecyclerFragment<QuestionInfo> {

    /**
     * Bundle.getInt gives 0 for a missing key, so whichever id was not passed stays 0.
     */
    int exercise_id;
    int exam_student_id;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With no arguments both ids stay 0, and the exercise endpoint is asked for id 0.
        if (bundle != null) {
            exercise_id = bundle.getInt("exercise_id");
            exam_student_id = bundle.getInt("exam_student_id");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_practice_detail;
    }

    /**
     * The keyword is ignored; a search reloads the same full list.
     */
    @Override
    protected void requestData(String keyword) {
        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The reply holds every question, so each load replaces the list rather than appending.
        isRefreshing = true;
        // The arguments hold one of the two ids: exam_student_id for homework, else exercise_id.
        if (exam_student_id > 0)
            OSChinaApi.class_after_detail(exam_student_id, mCustomHandler);
        else
            OSChinaApi.exercise_detail(exercise_id, mCustomHandler);
    }

    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            onRequestError();
            AppContext.showCommonError(responseString);
            setListData(getPageBean(null));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // The reply is a bare JSON array of questions, read with the List type from
                // getType rather than inside a ResultBean.
                List<QuestionInfo> list = AppOperator.createGson().fromJson(responseString, getType());
                setListData(getPageBean(list));
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error goes through onFailure with the same response text. The raw reply
                // is shown as the error, and the list gets the null-row wrapper.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows both success and failure, so the base class's loading state ends
            // whichever path ran.
            onRequestFinish();
        }
    };

    /**
     * Wraps the rows (null on failure) for setListData; no paging fields are set.
     */
    public ResultBean<PageBean<QuestionInfo>> getPageBean(List<QuestionInfo> list) {
        ResultBean<PageBean<QuestionInfo>> result = new ResultBean<>();
        PageBean<QuestionInfo> pageBean = new PageBean<>();
        pageBean.setRows(list);
        result.setData(pageBean);
        return result;
    }

    @Override
    protected BaseRecyclerAdapter<QuestionInfo> getRecyclerAdapter() {
        // This fragment serves as the adapter's callback.
        return new TopicAnalysisAdapter(this, 2);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the List<QuestionInfo> element type, which a
        // plain List.class would lose to erasure.
        return new TypeToken<List<QuestionInfo>>() {
        }.getType();
    }

    @Override
    protected Class<QuestionInfo> getCacheClass() {
        return QuestionInfo.class;
    }
}
