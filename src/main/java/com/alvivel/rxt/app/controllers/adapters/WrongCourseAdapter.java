package com.alvivel.rxt.app.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivel.rxt.R;

/**
 * Grid of titles (subjects or grades), one cell per title in array order; the cell equal to the
 * selected title is highlighted. The selected title may be null or "", which highlights none.
 */
public class WrongCourseAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mTitles;
    private String mSelected;

    public WrongCourseAdapter(Context context, String[] titles, String selected) {
        mContext = context;
        mTitles = titles;
        mSelected = selected;
    }

    /**
     * Moves the highlight to the given title.
     */
    public void setSelected(String selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_wrong_course, parent, false));
        view.setText(mTitles[position]);
        boolean selected = mTitles[position].equals(mSelected);
        view.setBackgroundResource(selected ? R.drawable.bg_button_orange_min : R.drawable.bg_button_min);
        view.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.text_title_color));
        return view;
    }
}
