/*
 * Shows practice records as list rows. The base adapter handles the header, footer and clicks, and
 * this class only inflates item_notebook and fills its three text fields from an ExerciseInfo.
 */
package com.alvivel.rxt.app.fragment.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExerciseInfo;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * Practice records: subject, time and how many of the questions were right.
 */
public class NotebookAdapter extends BaseGeneralRecyclerAdapter<ExerciseInfo> {

    public NotebookAdapter(Callback callback, int mode) {
        // The base reads the context from callback.getContext(), so mContext is set before any
        // holder is inflated.
        super(callback, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_notebook, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, ExerciseInfo item, int position) {
        // The cast holds because the base calls this only for data rows, whose holders come from
        // onCreateDefaultViewHolder.
        ViewHolder holder = (ViewHolder) h;
        holder.tv_subject_name.setText(item.getSubject_name());
        holder.tv_created_at.setText(item.getCreated_at());
        // With 10 questions and 8 right this reads 共10题，答对8题, that is, 10 in total and 8 correct.
        holder.tv_result.setText("共" + item.getQuestion_count() + "题，答对" + item.getRight_count() + "题");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_created_at)
        TextView tv_created_at;
        @BindView(R.id.tv_result)
        TextView tv_result;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
