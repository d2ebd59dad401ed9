/*
 * Renders a second-level tree node as a title, using the sub-root item layout. It swaps the node's
 * arrow icon between up and down when the node opens or closes. toggle finds the icon in the view
 * made by createNodeView, so it can only run after that view is built.
 */
package com.alvivel.rxt.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.bean.IconTreeItem;

/**
 * 第二层位置
 */
public class MySubRootHolder extends TreeNode.BaseNodeViewHolder<IconTreeItem> {

    public MySubRootHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_list_root_sub, null, false);

        final TextView tvValue = view.findViewById(R.id.tv_title);
        tvValue.setText(value.getText());
        return view;
    }

    @Override
    public void toggle(boolean active) {

        final ImageView tv_icon = getView().findViewById(R.id.tv_icon);
        // An expanded node (active true) gets the up arrow, and a collapsed one gets the down
        // arrow.
        if (active) {
            tv_icon.setImageResource(R.mipmap.icon_arrow_up);
        } else {
            tv_icon.setImageResource(R.mipmap.icon_arrow_down);
        }
    }
}
