package com.alvivel.rxt.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-down refresh around a RecyclerView that also reports reaching the end of the list. Load
 * more stays off until setCanLoadMore(true), and one load runs at a time until onComplete().
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRefreshLayoutListener listener;
    private boolean mCanLoadMore = false;
    private boolean mIsOnLoading = false;

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Scrolled down to the last item: it cannot scroll further down.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefreshing();
        }
    }

    private void loadMore() {
        if (listener != null && mCanLoadMore && !mIsOnLoading && !isRefreshing()) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    /**
     * Ends both a refresh and a load more.
     */
    public void onComplete() {
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onRefreshing(String keyword);

        void onLoadMore();
    }
}
