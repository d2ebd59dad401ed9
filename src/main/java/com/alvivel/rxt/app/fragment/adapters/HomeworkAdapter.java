/*
 * Binds each ExamInfo to an item_homework row. The row shows the name, the subject, the deadline
 * after a fixed prefix, and a status label picked from the numeric student status.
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
import com.alvivel.rxt.api.bean.ExamInfo;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * After-class exercises: name, subject, deadline and status.
 */
public class HomeworkAdapter extends BaseGeneralRecyclerAdapter<ExamInfo> {

    public HomeworkAdapter(Callback callback, int mode) {
        super(callback, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row its layout params, and the
        // RecyclerView attaches it.
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_homework, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, ExamInfo item, int position) {
        ViewHolder holder = (ViewHolder) h;
        holder.tv_exam_name.setText(item.getExam_name());
        holder.tv_subject_name.setText(item.getSubject_name());
        // The deadline is shown as the server sends it, with no date formatting.
        holder.tv_exam_end_time.setText("截止 " + item.getExam_end_time());
        // 1 not open, 2 to do, 3 finished
        switch (item.getExam_student_status()) {
            // Values other than 1 to 3 set no text, so the label keeps what it showed before,
            // which in a recycled holder is an earlier row's status.
            case 1:
                holder.tv_exam_student_status.setText("未开始");
                break;
            case 2:
                holder.tv_exam_student_status.setText("待完成");
                break;
            case 3:
                holder.tv_exam_student_status.setText("已完成");
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_exam_name)
        TextView tv_exam_name;
        @BindView(R.id.tv_exam_student_status)
        TextView tv_exam_student_status;
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_exam_end_time)
        TextView tv_exam_end_time;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from the row before any bind uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
