/*
 * Renders a leaf node of a tree view as a title with a check icon, and reports each check change
 * to an optional KnowledgeCheckEvent listener. createNodeView stores the item's kId as the icon's
 * tag, and toggle reads that tag back to identify the item. toggle therefore depends on
 * createNodeView having built the view first.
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
import com.alvivel.rxt.app.controllers.events.KnowledgeCheckEvent;

public class MyChildenHolder extends TreeNode.BaseNodeViewHolder<IconTreeItem> {

    /**
     * May be null; toggle then only swaps the icon image without reporting anything.
     */
    KnowledgeCheckEvent knowledgeCheckEvent;

    public MyChildenHolder(Context context, KnowledgeCheckEvent knowledgeCheckEvent) {
        super(context);
        this.knowledgeCheckEvent = knowledgeCheckEvent;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_list_childen, null, false);

        final TextView tvValue = view.findViewById(R.id.tv_title);
        tvValue.setText(value.getText());

        final ImageView ivIcon = view.findViewById(R.id.tv_icon);
        // toggle converts this tag with toString, so the id must not be null.
        ivIcon.setTag(value.getkId());
        return view;
    }

    @Override
    public void toggle(boolean active) {

        // getView() returns the view built by createNodeView, so the icon lookup only works after
        // that view exists.
        final ImageView tv_icon = getView().findViewById(R.id.tv_icon);
        if (active) {
            tv_icon.setImageResource(R.mipmap.icon_checked);

            if(knowledgeCheckEvent != null)
            {
                // Reports the stored id together with the new checked state.
                knowledgeCheckEvent.KnowledgeCheck(tv_icon.getTag().toString(),true);
            }
        } else {
            tv_icon.setImageResource(R.mipmap.icon_un_checked);

            if(knowledgeCheckEvent != null)
            {
                knowledgeCheckEvent.KnowledgeCheck(tv_icon.getTag().toString(),false);
            }
        }
    }
}
