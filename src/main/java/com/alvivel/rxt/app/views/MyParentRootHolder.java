/*
 * Builds a tree node view by inflating the root item layout. The String value is never read, so
 * every node this holder renders looks the same.
 */
package com.alvivel.rxt.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.unnamed.b.atv.model.TreeNode;
import com.alvivel.rxt.R;

public class MyParentRootHolder extends TreeNode.BaseNodeViewHolder<String> {

    public MyParentRootHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent and attachToRoot false, the tree view attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.item_list_root, null, false);

        return view;
    }
}
