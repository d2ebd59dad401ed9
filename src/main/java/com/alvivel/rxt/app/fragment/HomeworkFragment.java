/*
 * Lists the student's after-class homework with paging and opens a practice page or a result page
 * for each item. Both requestData overloads compute the page number and send it with a custom
 * handler. That handler parses ExamResult replies into list data and moves the page back when a
 * load-more fails. onResume forces a refresh, so the list restarts from page 1 each time the
 * screen is shown.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExamInfo;
import com.alvivel.rxt.api.bean.ExamResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.fragment.adapters.HomeworkAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HomeworkFragment  extends BaseGeneralRecyclerFragment<ExamInfo> {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    HomeworkAdapter adapter;
    /**
     * Last requested page; it is 1 after a refresh and goes up by one for each load-more.
     */
    int page = 1;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTitleBar.setTitle("课后练习");
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Every return to the page reloads from page 1, so a homework submitted meanwhile shows its
     * new status.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRefreshing = true;
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homework;
    }

    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed load-more asks for the same page next time.
            if (!isRefreshing) page--;
            onRequestError();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                ExamResult examResult = new ExamResult();
                // A bare "[]" reply is treated as an empty list instead of being parsed as an
                // ExamResult.
                if (!responseString.equals("[]")) {
                    examResult = AppOperator.createGson().fromJson(responseString,
                            getType());
                }else{
                    examResult.setExam_students(new ArrayList<ExamInfo>());
                }
                // Only a result with a non-null exam list reaches setListData.
                if (examResult != null && examResult.getExam_students() != null) {
                    setListData(examResult.getPageBean());
                } else
                    mAdapter.setState(1, true);
                onRequestFinish();
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors go through onFailure, so they also roll back the page and report
                // the error.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onRequestFinish also runs here after each request, whether it succeeded or failed.
            onRequestFinish();
        }
    };

    @Override
    protected void requestData(String keyword) {
        super.requestData();
        // The page is advanced before the request is sent; a failed load-more moves it back.
        page = isRefreshing ? 1 : page + 1;
        // Both overloads post to the same handler, and the keyword is not sent.
        OSChinaApi.class_after_exercises(page, mCustomHandler);

    }

    @Override
    protected void requestData() {
        super.requestData();
        // Same page rule as the keyword overload: a refresh asks for page 1, otherwise page 3
        // follows page 2.
        page = isRefreshing ? 1 : page + 1;
        OSChinaApi.class_after_exercises(page, mCustomHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ExamInfo> getRecyclerAdapter() {
        // Kept in a field so onItemClick can read items by position.
        adapter = new HomeworkAdapter(this, 2);
        return adapter;
    }

    @Override
    protected Type getType() {
        return new TypeToken<ExamResult>() {
        }.getType();
    }

    @Override
    protected Class<ExamInfo> getCacheClass() {
        return ExamInfo.class;
    }

    @Override
    public void onItemClick(int position, long itemId) {
        ExamInfo examInfo = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putInt("exam_student_id", examInfo.getExam_student_id());
        // Status 2 opens the practice page and status 3 its detail view; any other status does
        // nothing on tap.
        if(examInfo.getExam_student_status() == 2)
            UIHelper.showSimpleBack(mContext, SimpleBackPage.HomeworkPractice,bundle);
        if(examInfo.getExam_student_status() == 3)
            UIHelper.showSimpleBack(mContext, SimpleBackPage.HomeworkPracticeDetail,bundle);
    }
}
