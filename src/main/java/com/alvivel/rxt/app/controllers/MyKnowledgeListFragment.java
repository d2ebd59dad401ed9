package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.app.controllers.adapters.MyKnowledgeAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows ErrorQuestionPracticeInfo items built locally, four empty entries per request, not
 * fetched.
 */
public class MyKnowledgeListFragment extends BaseGeneralRecyclerFragment<ErrorQuestionPracticeInfo> {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    int page;
    boolean isLoading = false;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // page starts at 1 only when arguments exist; with a null bundle it stays 0.
            page = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 unless a load has started. This class never resets
        // isLoading, so after the first request later resumes skip the reload.
        if (!isLoading) {
            isRefreshing = true;
            requestData();
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrong_history;
    }

    @Override
    protected void requestData(String keyword) {
        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        isLoading = true;
        // A refresh restarts at page 1; otherwise it moves one page ahead.
        if (!isRefreshing) {
            page++;
        } else {
            page = 1;
        }
        List<ErrorQuestionPracticeInfo> list = new ArrayList<>();
        list.add(new ErrorQuestionPracticeInfo());
        list.add(new ErrorQuestionPracticeInfo());
        list.add(new ErrorQuestionPracticeInfo());
        list.add(new ErrorQuestionPracticeInfo());
        // Wraps the list so it fits setListData's ResultBean of PageBean parameter.
        setListData(getPageBean(list));
        onRequestFinish();
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ErrorQuestionPracticeInfo> getRecyclerAdapter() {
        MyKnowledgeAdapter mAdapter = new MyKnowledgeAdapter(this, 2);
        return mAdapter;
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the List element type available at runtime for
        // Gson.
        return new TypeToken<List<ErrorQuestionPracticeInfo>>() {
        }.getType();
    }

    @Override
    protected Class<ErrorQuestionPracticeInfo> getCacheClass() {
        return ErrorQuestionPracticeInfo.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    /**
     * Only rows and data are set; every other field of both beans keeps its default.
     */
    public ResultBean<PageBean<ErrorQuestionPracticeInfo>> getPageBean(List<ErrorQuestionPracticeInfo> list) {
        ResultBean<PageBean<ErrorQuestionPracticeInfo>> resultBean = new ResultBean<>();
        PageBean<ErrorQuestionPracticeInfo> pageBean = new PageBean<>();
        pageBean.setRows(list);
        resultBean.setData(pageBean);
        return resultBean;
    }
}
