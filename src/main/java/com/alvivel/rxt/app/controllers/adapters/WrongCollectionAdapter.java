/*
 * Binds each collected wrong question in the base adapter's list to an item_wrong_collection row.
 * A holder is created once per recycled view, and each bind loads the photo through the callback's
 * image loader and sets the subject and time text.
 */
package com.alvivel.rxt.app.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestion;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * Collected wrong questions: the uploaded photo, its subject and upload time.
 */
public class WrongCollectionAdapter extends BaseGeneralRecyclerAdapter<ErrorQuestion> {

    public WrongCollectionAdapter(Callback callback, int mode) {
        super(callback, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params, and the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_wrong_collection, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, ErrorQuestion item, int position) {
        ViewHolder holder = (ViewHolder) h;
        // The image loader comes from the callback passed to the constructor, and the photo URL is
        // handed to it unchanged.
        mCallback.getImgLoader().load(item.getError_question_collect_img()).into(holder.iv_img);
        holder.tv_subject_name.setText(item.getSubject_name());
        holder.tv_created_at.setText(item.getCreated_at());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView iv_img;
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_created_at)
        TextView tv_created_at;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from the row; the holder's views are null until
            // this runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
