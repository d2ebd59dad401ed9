/*
 * Binds each practice record to an item_wrong_history row, turning the HTML question body into
 * plain text and the numeric result into a label. The adapter holds a single delete listener and
 * attaches it to every row's delete view. Each delete view carries its record as the tag, so the
 * listener can tell rows apart. The listener must be set before rows bind to reach them.
 */
package com.alvivel.rxt.app.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * Wrong-question practice records: subject, knowledge point, question text, result and time, with
 * a delete button whose clicks go to the listener set by setOnDelClickListener.
 */
public class WrongHistoryAdapter extends BaseGeneralRecyclerAdapter<ErrorQuestionPracticeInfo> {

    /**
     * Null until setOnDelClickListener runs; rows bound before then get a null listener until they
     * are bound again.
     */
    private View.OnClickListener mOnDelClickListener;

    public WrongHistoryAdapter(Callback callback, int mode) {
        super(callback, mode);
    }

    public void setOnDelClickListener(View.OnClickListener listener) {
        mOnDelClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_wrong_history, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, ErrorQuestionPracticeInfo item, int position) {
        ViewHolder holder = (ViewHolder) h;
        holder.tv_subject_name.setText(item.getSubject_name());
        holder.tv_knowledge_name.setText(item.getKnowledge_name());
        // fromHtml parses the markup and toString keeps only the text, so tags and formatting are
        // dropped from the row.
        holder.tv_question_content.setText(Html.fromHtml(item.getQuestion_content()).toString());
        // 1 right, 2 wrong
        holder.tv_is_right.setText(item.getIs_right() == 1 ? "正确" : "错误");
        holder.tv_created_at.setText(item.getCreated_at());
        // The listener finds the row's record in the tag.
        holder.tv_del.setTag(item);
        // Each bind replaces the tag, so a recycled delete view always reports the record it now
        // shows, and the one shared listener serves every row.
        holder.tv_del.setOnClickListener(mOnDelClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_knowledge_name)
        TextView tv_knowledge_name;
        @BindView(R.id.tv_question_content)
        TextView tv_question_content;
        @BindView(R.id.tv_is_right)
        TextView tv_is_right;
        @BindView(R.id.tv_created_at)
        TextView tv_created_at;
        @BindView(R.id.tv_del)
        TextView tv_del;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the six @BindView fields from the row; they are null before this call.
            ButterKnife.bind(this, itemView);
        }
    }
}
