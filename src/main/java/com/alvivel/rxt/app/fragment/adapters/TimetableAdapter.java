/*
 * Shows a student's course entries as list rows, with the base adapter handling the header, footer
 * and clicks. This class inflates item_timetable and fills four text fields from a CourseStudent.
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
import com.alvivel.rxt.api.bean.CourseStudent;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * Course entries: course, classroom, date with start and end time, and teacher.
 */
public class TimetableAdapter extends BaseGeneralRecyclerAdapter<CourseStudent> {

    public TimetableAdapter(Callback callback, int mode) {
        // The base takes mContext from callback.getContext(), which the inflater below relies on.
        super(callback, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_timetable, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, CourseStudent item, int position) {
        // The cast holds because the base binds only data rows here, and their holders come from
        // onCreateDefaultViewHolder.
        ViewHolder holder = (ViewHolder) h;
        holder.tv_course_name.setText(item.getCourse_name());
        holder.tv_classroom_name.setText(item.getClassroom_name());
        // Joined as date, space, start, dash, end; a start of 08:00 and an end of 09:30 give the
        // date followed by 08:00-09:30.
        holder.tv_course_time.setText(item.getCourse_date() + " " + item.getCourse_start_time()
                + "-" + item.getCourse_end_time());
        holder.tv_teacher_name.setText(item.getTeacher_name());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_course_name)
        TextView tv_course_name;
        @BindView(R.id.tv_classroom_name)
        TextView tv_classroom_name;
        @BindView(R.id.tv_course_time)
        TextView tv_course_time;
        @BindView(R.id.tv_teacher_name)
        TextView tv_teacher_name;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
