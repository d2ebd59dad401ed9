/*
 * Loads knowledge points one page at a time through OSChinaApi.user_knowledge, using the level
 * from the arguments. The parsed list goes to the base recycler fragment wrapped in a ResultBean
 * holding a PageBean. requestData and mCustomHandler share page, isRefreshing and isLoading.
 * requestData picks page 1 on refresh and the next page otherwise, and the handler undoes that
 * step on failure and clears isLoading when the request ends.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.controllers.adapters.MyKnowledgeAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's knowledge points at the mastery level passed in the arguments (1 薄弱,
 * 2 强化, 3 掌握), fetched as a bare JSON array.
 */
public class MyKnowledgeListFragment extends BaseGeneralRecyclerFragment<ErrorQuestionPracticeInfo> {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    /**
     * Page number last requested, starting at 1.
     */
    int page;
    int level;
    /**
     * True from requestData until the handler's onFinish, so onResume never starts a second load.
     */
    boolean isLoading = false;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            page = 1;
            // Without arguments, level stays 0, a value none of the tabs pass.
            level = bundle.getInt("level");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 unless a load is still in flight.
        if (!isLoading) {
            // Marks the load as a refresh so requestData asks for page 1.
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
        // Reuses the wrong-history layout, which must contain the recyclerView id bound above.
        return R.layout.fragment_wrong_history;
    }

    @Override
    protected void requestData(String keyword) {
        // The keyword is ignored; it triggers the same load.
        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        isLoading = true;
        // After page 2 has loaded, a load-more asks for page 3, while a refresh asks for page 1.
        if (!isRefreshing) {
            page++;
        } else {
            page = 1;
        }
        OSChinaApi.user_knowledge(level, page, mCustomHandler);
    }

    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A guest (401) or a failed request shows the empty list; a failed load-more asks for
            // the same page next time.
            if (!isRefreshing) page--;
            setListData(getPageBean(new ArrayList<ErrorQuestionPracticeInfo>()));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // Bad JSON or a body that is not an array throws, which goes to onFailure so the
                // page step is undone.
                List<ErrorQuestionPracticeInfo> list = AppOperator.createGson().fromJson(responseString, getType());
                setListData(getPageBean(list));
            } catch (Exception e) {
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success or failure, so isLoading is cleared either way.
            onRequestFinish();
            isLoading = false;
        }
    };

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ErrorQuestionPracticeInfo> getRecyclerAdapter() {
        return new MyKnowledgeAdapter(this, 2);
    }

    @Override
    protected Type getType() {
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
     * Only rows and data are set; setListData receives the list in the shape the paged responses
     * use.
     */
    public ResultBean<PageBean<ErrorQuestionPracticeInfo>> getPageBean(List<ErrorQuestionPracticeInfo> list) {
        ResultBean<PageBean<ErrorQuestionPracticeInfo>> resultBean = new ResultBean<>();
        PageBean<ErrorQuestionPracticeInfo> pageBean = new PageBean<>();
        pageBean.setRows(list);
        resultBean.setData(pageBean);
        return resultBean;
    }
}
