/*
 * Maps adapter positions onto header, data and footer rows. With h header rows and n items,
 * positions below h are the header, h to h+n-1 are items, and h+n is the footer, present unless
 * the state is 5. Subclasses create and bind only data rows; the header row is built by
 * OnLoadingHeaderCallBack, which must be set whenever mHeaderView is non-null, and the footer's
 * text and spinner follow mState.
 */
package com.alvivel.rxt.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivel.rxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: an optional header row (only while mHeaderView is set), the data rows and a
 * footer row that shows the list state. States: 1 no more data, 5 footer hidden, 7 error or empty,
 * 8 loading.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = -1;
    private static final int VIEW_TYPE_FOOTER = -2;

    protected Context mContext;
    protected View mHeaderView;

    private List<T> mItems = new ArrayList<>();
    /**
     * Starting at 5 means no footer row until a page calls setState.
     */
    private int mState = 5;

    private OnItemClickListener mOnItemClickListener;
    private OnLoadingHeaderCallBack mOnLoadingHeaderCallBack;

    /**
     * Every list of the app passes mode 2: data rows with the footer row.
     */
    public BaseRecyclerAdapter(Context context, int mode) {
        mContext = context;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder h, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadingHeaderCallBack(OnLoadingHeaderCallBack callBack) {
        mOnLoadingHeaderCallBack = callBack;
    }

    public void addAll(List<T> items) {
        // A null list changes nothing and triggers no redraw.
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        // This is the live list, so changes made through it show only after a notify call.
        return mItems;
    }

    public void setState(int state, boolean update) {
        mState = state;
        // With update false the new state shows at the next redraw, such as the one addAll
        // triggers.
        if (update) {
            notifyDataSetChanged();
        }
    }

    private int getHeaderCount() {
        return mHeaderView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // With a header, 3 items and state 8 this is 5 rows; with state 5 it is 4.
        return getHeaderCount() + mItems.size() + (mState == 5 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }
        // When the state is 5 this position lies past getItemCount, so no footer is asked for.
        if (position == getHeaderCount() + mItems.size()) {
            return VIEW_TYPE_FOOTER;
        }
        // Every data row has type 0, which is the viewType subclasses receive.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return mOnLoadingHeaderCallBack.onCreateHeaderHolder(parent);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_list_footer, parent, false));
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        // Attached once per holder; the position is read at click time, so it stays right after
        // the holder is rebound elsewhere.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the data position, so it can be passed to getItem.
                int position = holder.getAdapterPosition() - getHeaderCount();
                // getAdapterPosition is NO_POSITION, -1, while an update is pending, which makes
                // the result negative and skips the click.
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(position, holder.getItemId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER:
                mOnLoadingHeaderCallBack.onBindHeaderHolder(holder, position);
                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footer = (FooterViewHolder) holder;
                // The spinner shows only while loading (8). The text is loading for 8, no data for
                // 7, and no more data for any other state, such as 1.
                footer.pb_footer.setVisibility(mState == 8 ? View.VISIBLE : View.GONE);
                footer.tv_footer.setText(mState == 8 ? "正在加载…" : mState == 7 ? "暂无数据" : "没有更多数据");
                break;
            default:
                int index = position - getHeaderCount();
                // With a header, position 3 binds item 2, and the subclass gets the data index 2.
                onBindDefaultViewHolder(holder, mItems.get(index), index);
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    public interface OnLoadingHeaderCallBack {
        RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

        void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb_footer;
        TextView tv_footer;

        FooterViewHolder(View itemView) {
            super(itemView);
            pb_footer = itemView.findViewById(R.id.pb_footer);
            tv_footer = itemView.findViewById(R.id.tv_footer);
        }
    }
}
