package com.alvivel.rxt.base.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.interf.OnTabReselectListener;
import com.alvivel.rxt.util.TLog;
import com.alvivel.rxt.widget.RecyclerRefreshLayout;
import com.alvivel.rxt.widget.SimplexToast;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * List page base: subclasses supply the adapter and requestData, and load the first page
 * themselves. Pull-to-refresh and load-more call requestData(); isRefreshing tells it which one is
 * running and is cleared when the request finishes.
 */
public abstract class BaseGeneralRecyclerFragment<T> extends BaseFragment
        implements BaseGeneralRecyclerAdapter.Callback, BaseRecyclerAdapter.OnItemClickListener,
        View.OnClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener, OnTabReselectListener {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    protected RecyclerRefreshLayout mRefreshLayout;

    protected BaseRecyclerAdapter<T> mAdapter;
    protected PageBean<T> mBean;
    protected TextHttpResponseHandler mHandler;
    protected boolean isRefreshing;

    protected abstract BaseRecyclerAdapter<T> getRecyclerAdapter();

    /**
     * The Gson type of the reply; mHandler parses it as ResultBean<PageBean<T>>.
     */
    protected abstract Type getType();

    protected abstract Class<T> getCacheClass();

    protected abstract void requestData(String keyword);

    /**
     * Subclasses call this first and then send their own request.
     */
    protected void requestData() {
    }

    /**
     * When true, a refresh that brings no rows shows the empty state (7).
     */
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mAdapter = getRecyclerAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setSuperRefreshLayoutListener(this);
        mRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
    }

    @Override
    protected void initData() {
        super.initData();
        mBean = new PageBean<>();
        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TLog.log("HttpResponseHandler:onSuccess responseString:" + responseString);
                try {
                    ResultBean<PageBean<T>> resultBean =
                            AppOperator.createGson().fromJson(responseString, getType());
                    if (resultBean != null && resultBean.isSuccess()) {
                        setListData(resultBean);
                    } else {
                        if (resultBean != null && resultBean.getCode() == 204) {
                            SimplexToast.show(mContext, resultBean.getMsg());
                        }
                        mAdapter.setState(1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRequestFinish();
            }
        };
    }

    /**
     * A refresh replaces the rows and an empty one shows state 7; otherwise the rows are appended.
     * Fewer than 20 rows means no more data (1), else more can be loaded (8). Data, rows and the
     * page cursors may be null.
     */
    protected void setListData(ResultBean<PageBean<T>> resultBean) {
        PageBean<T> data = resultBean.getData();
        List<T> rows = data == null ? null : data.getRows();
        if (data != null) {
            mBean.setNextPage(data.getNextPage());
            mBean.setPrevPage(data.getPrevPage());
        }

        if (isRefreshing) {
            mAdapter.clear();
            // 在刷新完成之后,才会出现加载更多的选项
            mRefreshLayout.setCanLoadMore(true);
        }
        mAdapter.addAll(rows);

        if (isRefreshing && isNeedEmptyView() && mAdapter.getItems().size() == 0) {
            mAdapter.setState(7, true);
        } else {
            mAdapter.setState(rows == null || rows.size() < 20 ? 1 : 8, true);
        }
    }

    /**
     * Sets the error state without touching isRefreshing, so a following setListData still knows
     * whether it replaces the rows.
     */
    protected void onRequestError() {
        mAdapter.setState(mAdapter.getItems().size() == 0 ? 7 : 1, true);
    }

    /**
     * Hides the refresh spinner and ends the refresh. Safe to call more than once per request.
     */
    protected void onRequestFinish() {
        mRefreshLayout.onComplete();
        isRefreshing = false;
    }

    @Override
    public void onRefreshing() {
        isRefreshing = true;
        requestData();
    }

    @Override
    public void onRefreshing(String keyword) {
        isRefreshing = true;
        requestData(keyword);
    }

    @Override
    public void onLoadMore() {
        // State 5 while a refresh is running, else state 8.
        mAdapter.setState(mRefreshLayout.isRefreshing() ? 5 : 8, true);
        isRefreshing = false;
        requestData();
    }

    @Override
    public void onTabReselect() {
        mRefreshLayout.setRefreshing(true);
        onRefreshing();
    }

    @Override
    public void onTabReselect(String keyword) {
    }

    @Override
    public void onItemClick(int position, long itemId) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Date getSystemTime() {
        return new Date();
    }
}
