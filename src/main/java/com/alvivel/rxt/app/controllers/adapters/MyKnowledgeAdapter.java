/*
 * Binds ErrorQuestionPracticeInfo records into rows of item_list_my_knowledge, whose holder finds
 * its two text views through ButterKnife.
 */
package com.alvivel.rxt.app.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;

/**
 * Adapter for the knowledge list: each row shows the subject and the knowledge point. Header
 * binding leaves the inflated layout unchanged.
 */
public class MyKnowledgeAdapter extends BaseGeneralRecyclerAdapter<ErrorQuestionPracticeInfo> implements BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    public MyKnowledgeAdapter(Callback callback, int display_mode) {
        super(callback, display_mode);
        // Registers itself with the base adapter as the source of header holders.
        setOnLoadingHeaderCallBack(this);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_list_my_knowledge,parent,false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, ErrorQuestionPracticeInfo item, int position) {
        BookViewHolder holder = (BookViewHolder) h;
        holder.tv_subject_name.setText(item.getSubject_name());
        holder.tv_knowledge_name.setText(item.getKnowledge_name());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        // The header holder wraps mHeaderView, which the base adapter holds.
        return new HeaderViewHolder(mHeaderView);
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) {

    }

    static class BookViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_knowledge_name)
        TextView tv_knowledge_name;

        BookViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from views inside this row.
            ButterKnife.bind(this,itemView);
        }
    }
}
