/*
 * Lists the answer options of one question below an optional header row, and keeps each option's
 * choice in the OptionInfo itself rather than in the view. update swaps in the next question's
 * options and its category, and each click edits the flags and redraws every row.
 */
package com.alvivel.rxt.app.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.OptionInfo;
import com.alvivel.rxt.app.widget.SingleElectionView;

import java.util.List;

/**
 * The current question: the header view (the question stem) as the first row, then one
 * SingleElectionView per option. A tap toggles the option's own selected flag, which submitEx
 * reads; category 1 allows one choice, any other category several.
 */
public class OnlinePracticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_OPTION = 1;

    private Context mContext;
    private List<OptionInfo> mOptions;
    /**
     * Starts at 1, the single-choice rule, until update passes another category.
     */
    private int mQuestionTypeCategoryId = 1;
    private View mHeaderView;

    public OnlinePracticeAdapter(Context context, List<OptionInfo> options) {
        mContext = context;
        mOptions = options;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void update(List<OptionInfo> options, int questionTypeCategoryId) {
        mOptions = options;
        mQuestionTypeCategoryId = questionTypeCategoryId;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // With a header and 4 options this is 5 rows, and position 1 maps to option 0.
        return getHeaderCount() + mOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? VIEW_TYPE_HEADER : VIEW_TYPE_OPTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_HEADER ? mHeaderView : LayoutInflater.from(mContext)
                .inflate(R.layout.item_online_practice_option, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view; the
        // header row reuses the one mHeaderView instance.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_HEADER)
            return;
        final OptionInfo option = mOptions.get(position - getHeaderCount());
        SingleElectionView view = (SingleElectionView) holder.itemView;
        view.setTitle(option.getOption_name(), option.getOption_content());
        view.setChecked(option.isSelected());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is taken before any flags are cleared; read afterwards, a selected
                // option in category 1 would already be false and could never be unselected.
                boolean selected = !option.isSelected();
                if (mQuestionTypeCategoryId == 1) {
                    // Category 1 clears all options first: with A selected, tapping B leaves only
                    // B selected, and tapping A again leaves none.
                    for (OptionInfo other : mOptions) {
                        other.setSelected(false);
                    }
                }
                option.setSelected(selected);
                // A full refresh, since in category 1 rows other than the tapped one may change.
                notifyDataSetChanged();
            }
        });
    }
}
