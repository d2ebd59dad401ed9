/*
 * Shows each of the user's campuses with the student's name and a checkbox that mirrors
 * is_current_login. One listener set from outside is shared by all rows. Each box carries its
 * StudentInfo as the tag, so the listener learns which campus changed. Checking a box changes no
 * data here, and other rows stay checked until the list is bound again with new values.
 */
package com.alvivel.rxt.app.fragment.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.bean.StudentInfo;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;

/**
 * The user's campuses; the box of the current one (is_current_login "1") is checked.
 */
public class CampusAdapter extends BaseGeneralRecyclerAdapter<StudentInfo> {

    /**
     * Null until setOnCheckedChange runs; rows bound before then keep no listener until they are
     * rebound.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public CampusAdapter(Callback callback, int mode) {
        super(callback, mode);
    }

    /**
     * The listener gets the changed cb_selected box, whose tag is its row's StudentInfo.
     */
    public void setOnCheckedChange(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_campus, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, StudentInfo item, int position) {
        ViewHolder holder = (ViewHolder) h;
        // A row without a campus object shows an empty name instead of failing on the null.
        holder.tv_campus_name.setText(item.getCampus() == null ? "" : item.getCampus().getCampus_name());
        holder.tv_student_user_full_name.setText(item.getStudent_user_full_name());
        // The listener is detached while the box is set, so binding reports no change.
        holder.cb_selected.setOnCheckedChangeListener(null);
        // equals is called on the literal, so a null is_current_login gives an unchecked box.
        holder.cb_selected.setChecked("1".equals(item.getIs_current_login()));
        // The tag is refreshed before the listener is reattached, so a recycled box reports its
        // current row's item and not an earlier one.
        holder.cb_selected.setTag(item);
        holder.cb_selected.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_campus_name)
        TextView tv_campus_name;
        @BindView(R.id.tv_student_user_full_name)
        TextView tv_student_user_full_name;
        @BindView(R.id.cb_selected)
        CompoundButton cb_selected;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
