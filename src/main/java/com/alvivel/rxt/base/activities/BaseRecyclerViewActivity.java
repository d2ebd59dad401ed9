/*
 * Base screen that shows a paged list in a RecyclerView with pull-to-refresh and load-more.
 * Subclasses supply the adapter, the Gson Type used to parse responses, and the requestData
 * overloads. mHandler parses each response and passes the rows to setListData, which replaces or
 * appends them depending on mIsRefresh. onLoadingFinish clears that flag once a request completes.
 * initData posts the first refresh through mRefreshLayout, so the views must already be bound when
 * it runs.
 */
package com.alvivel.rxt.base.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.util.TLog;
import com.alvivel.rxt.widget.RecyclerRefreshLayout;
import com.alvivel.rxt.widget.SimplexToast;
import com.alvivel.rxt.widget.TitleBar;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.Date;

public abstract class BaseRecyclerViewActivity<T> extends BaseBackActivity
        implements BaseRecyclerAdapter.OnItemClickListener,
        RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseGeneralRecyclerAdapter.Callback, View.OnClickListener {

    protected BaseRecyclerAdapter<T> mAdapter;
    /**
     * Holds the next and previous page cursors and, after a refresh, the current rows. It is
     * created in initData.
     */
    protected PageBean<T> mBean;
    protected TextHttpResponseHandler mHandler;
    /**
     * True from onRefreshing until onLoadingFinish; setListData uses it to decide between
     * replacing and appending rows.
     */
    protected boolean mIsRefresh;

    //在layout文件中
    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    protected RecyclerRefreshLayout mRefreshLayout;

    //需子类重写

    protected abstract BaseRecyclerAdapter<T> getRecyclerAdapter();

    /**
     * Passed to Gson, which cannot recover the generic ResultBean<PageBean<T>> at runtime; it must
     * describe that type for the handler's assignment to hold.
     */
    protected abstract java.lang.reflect.Type getType();

    protected void onItemClick(final T item, final int position) {

    }

    protected void requestData() {

    }

    protected void requestData(final String keyword) {

    }

    /**
     * Both callers check getData().getRows() first, so getData() is non-null here.
     */
    protected void setListData(final ResultBean<PageBean<T>> resultBean) {
        mBean.setNextPage(resultBean.getData().getNextPage());
        mBean.setPrevPage(resultBean.getData().getPrevPage());

        // On refresh the adapter contents are replaced by the new rows. Otherwise the page is
        // appended to the adapter and mBean's rows are left unchanged.
        if (mIsRefresh) {
            mBean.setRows(resultBean.getData().getRows());

            // 重新刷新时,清除之前的内容
            mAdapter.clear();
            mAdapter.addAll(mBean.getRows());
            mBean.setPrevPage(resultBean.getData().getPrevPage());

            // 在刷新完成之后,才会出现加载更多的选项
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(resultBean.getData().getRows());
        }

        // 更改列表的状态
        mAdapter.setState(resultBean.getData().getRows() == null
                || resultBean.getData().getRows().size() < 20
                ? 1 : 8, true);
    }

    protected void onLoadingStart() {
    }

    protected void onLoadingSuccess() {
    }

    /**
     * Called from the handler's onFinish after both success and failure, stopping the refresh
     * indicator and ending refresh mode.
     */
    protected void onLoadingFinish() {
        mRefreshLayout.onComplete();
        mIsRefresh = false;
    }

    /**
     * An empty list gets state 7; if earlier items are still shown, the state is 1.
     */
    protected void onLoadingFailure() {
        if (mAdapter.getItems().size() == 0) {
            mAdapter.setState(7, true);
        } else {
            mAdapter.setState(1, true);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_base_recycler;
    }

    //设置导航栏
    public void showNavBar(boolean isShow) {
        mTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setNavMore(int iconRes, View.OnClickListener listener) {
        mTitleBar.setIcon(iconRes);
        mTitleBar.setIconOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    public void setNavTitle(String title) {
        mTitleBar.setTitle(title);
    }

    //初始化View
    @Override
    protected void initWidget() {
        super.initWidget();

        // Keeps an adapter that is already set and only calls getRecyclerAdapter when none exists.
        mAdapter = mAdapter == null ? getRecyclerAdapter() : mAdapter;
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(BaseRecyclerViewActivity.this);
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
                onLoadingFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                TLog.log("HttpResponseHandler:onSuccess responseString:" + responseString);
                try {
                    // getType supplies the full generic type, because Gson cannot infer it from
                    // the erased target.
                    final ResultBean<PageBean<T>> resultBean =
                            AppOperator.createGson().fromJson(responseString, getType());
                    // Rows are applied only when the bean is non-null, isSuccess is true and its
                    // rows are non-null; every other outcome ends in the else branch.
                    if (resultBean != null && resultBean.isSuccess() && resultBean.getData().getRows() != null) {
                        BaseRecyclerViewActivity.this.setListData(resultBean);
                        onRequestSuccess(resultBean.getCode());
                    } else {
                        // A 204 code shows the server message as a toast; this branch ends in
                        // state 1 either way.
                        if (resultBean.getCode() == 204) {
                            SimplexToast.show(BaseRecyclerViewActivity.this, resultBean.getMsg());
                        }
                        mAdapter.setState(1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or applying the data goes to onFailure, so the
                    // list state is set the same way as after a network failure.
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            protected void onRequestSuccess(int code) {
            }

            @Override
            public void onStart() {
                super.onStart();
                BaseRecyclerViewActivity.this.onLoadingStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseRecyclerViewActivity.this.onLoadingFinish();
            }
        };
        // Posting queues the first refresh on the view's message queue instead of running it
        // during setup. It shows the spinner, then onRefreshing requests the first page with an
        // empty keyword.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                onRefreshing();
            }
        });
    }

    /**
     * Parses a response the same way as the handler. With no handler lifecycle around it,
     * onLoadingFinish is called here whatever the result, and exceptions are only logged.
     */
    public void initFromString(String responseString)
    {
        TLog.log("HttpResponseHandler:onSuccess responseString:" + responseString);
        try {
            final ResultBean<PageBean<T>> resultBean =
                    AppOperator.createGson().fromJson(responseString, getType());
            if (resultBean != null && resultBean.isSuccess() && resultBean.getData().getRows() != null) {
                BaseRecyclerViewActivity.this.setListData(resultBean);
            } else {
                if (resultBean != null && resultBean.getCode() == 204) {
                    SimplexToast.show(BaseRecyclerViewActivity.this, resultBean.getMsg());
                }
                mAdapter.setState(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseRecyclerViewActivity.this.onLoadingFinish();
    }

    @Override
    public void onItemClick(final int position, final long itemId) {
        // Converts the adapter position to its item before calling the typed hook.
        onItemClick(mAdapter.getItem(position), position);
    }

    @Override
    public void onRefreshing() {
        // Sets refresh mode before the request, so setListData replaces the rows instead of
        // appending them.
        mIsRefresh = true;
        requestData("");
    }

    @Override
    public void onRefreshing(final String keyword) {
        mIsRefresh = true;
        requestData(keyword);
    }

    @Override
    public void onLoadMore() {
        // State 5 while a pull-to-refresh is running, 8 otherwise. mIsRefresh is not set here, so
        // unless a refresh is already in flight the loaded page is appended.
        mAdapter.setState(mRefreshLayout.isRefreshing()
                ? 5 : 8, true);
        requestData("");
    }

    /**
     * Defaults to a vertical LinearLayoutManager; subclasses may return a different one.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public RequestManager getImgLoader() {
        return getImageLoader();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Date getSystemTime() {
        // Reads the device clock at the moment of the call.
        return new Date();
    }
}
