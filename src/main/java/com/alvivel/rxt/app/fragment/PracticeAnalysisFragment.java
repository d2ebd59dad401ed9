/*
 * Shows a paged list of ExamInfo items titled as practice analysis, using the paging, caching and
 * empty view of BaseGeneralRecyclerFragment. Both requestData overloads send the same getBooksList
 * request and ignore the keyword; while refreshing they pass null as the page, otherwise the
 * next-page value from mBean. Rows are drawn by HomeworkAdapter in mode 2, and a click on any row
 * opens the OnlinePractice page, whatever its position.
 */
package com.alvivel.rxt.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExamInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.fragment.adapters.HomeworkAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 练习分析
 */
public class PracticeAnalysisFragment extends BaseGeneralRecyclerFragment<ExamInfo> {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTitleBar.setTitle("练习分析");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, long itemId) {
        UIHelper.showSimpleBack(mContext, SimpleBackPage.OnlinePractice);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homework;
    }

    @Override
    protected void requestData(String keyword) {
        super.requestData();
        // The keyword is not used; this sends the same request as the no-argument overload, with
        // page size 10.
        OSChinaApi.getBooksList(isRefreshing ? null : mBean.getNextPage(), "0", 10, "", mHandler);
    }

    @Override
    protected void requestData() {
        super.requestData();
        OSChinaApi.getBooksList(isRefreshing ? null : mBean.getNextPage(), "0", 10, "", mHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ExamInfo> getRecyclerAdapter() {
        return new HomeworkAdapter(this, 2);
    }

    @Override
    protected Type getType() {
        // Replies are parsed as a ResultBean wrapping a PageBean of ExamInfo, while getCacheClass
        // names ExamInfo for the base class's cache.
        return new TypeToken<ResultBean<PageBean<ExamInfo>>>() {
        }.getType();
    }

    @Override
    protected Class<ExamInfo> getCacheClass() {
        return ExamInfo.class;
    }
}
