/*
 * Shows a list of name strings in a PopupWindow. Each row shows one entry of mList. Its delete
 * icon removes that entry and refreshes the list. Tapping the row copies the entry into the given
 * EditText and dismisses the popup. mList is the caller's own list object, so removals here change
 * the caller's list too.
 */
package com.alvivel.rxt.app.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvivel.rxt.R;

import java.util.List;

public class UserNameAdapter extends BaseAdapter {

    List<String> mList;
    Context mContext;
    EditText mEditText;
    PopupWindow mPopupWindow;

    public UserNameAdapter(List<String> list, Context context,
                           EditText editBox, PopupWindow popupWindow) {
        mList = list;
        mContext = context;
        mEditText = editBox;
        mPopupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Rows are read directly from mList by position in getView, not through getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_login_user, null);
            holder = new ViewHolder();
            holder.iv_del = convertView.findViewById(R.id.iv_del);
            holder.tv_username = convertView.findViewById(R.id.et_mobile);
            convertView.setTag(holder);
        }else {
            //复用在展示item时很关键
            holder = (ViewHolder) convertView.getTag();
        }
//赋值
        holder.tv_username.setText(mList.get(position));
        // position is captured when the row is bound; after a removal, notifyDataSetChanged
        // rebinds the visible rows, so their listeners pick up the shifted positions.
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
                convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(mList.get(position));
                mPopupWindow.dismiss();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_del;
        TextView tv_username;
        View v_line;
    }

}
