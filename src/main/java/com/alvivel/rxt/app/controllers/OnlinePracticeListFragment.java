/*
 * Lets the user pick knowledge points of one subject from a tree and start online practice with
 * them. When the widgets are set up, a request for the subject's knowledge list goes out, and the
 * reply handler parses it and builds an AndroidTreeView into tree_container. Top-level nodes get a
 * root holder, inner nodes a sub-root holder, and nodes without children a checkable holder.
 * Checking or unchecking such a holder adds or removes its id in knowledge_list. The button then
 * passes subject_id and those ids to the practice page, or asks for a choice when none is checked.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.KnowledgeInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.bean.IconTreeItem;
import com.alvivel.rxt.app.controllers.events.KnowledgeCheckEvent;
import com.alvivel.rxt.app.views.MyChildenHolder;
import com.alvivel.rxt.app.views.MyRootHolder;
import com.alvivel.rxt.app.views.MySubRootHolder;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：在线练习
 */

public class OnlinePracticeListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used when no bundle arrives; a bundle without the key makes getInt return 0 instead.
     */
    int subject_id = 3;//科目编号
    /**
     * Assigned only once a successful reply has been parsed, so it stays null until then.
     */
    AndroidTreeView tView;

    @BindView(R.id.tree_container)
    LinearLayout tree_container;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_practice_list;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        initTree();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if(bundle!=null){
            // Whatever value this field holds when initWidget runs is the subject that gets
            // requested.
            subject_id = bundle.getInt("subject_id");
        }
    }

    /**
     * 初始化树
     */
    private void initTree() {
        // The call is asynchronous; the tree appears later, from mHttpHandler's onSuccess.
        OSChinaApi.exerciseKnowledge(subject_id, mHttpHandler);
    }

    /**
     * A null list leaves the root without children, so an empty tree view is still added.
     */
    private void initTreeView(List<KnowledgeInfo> list){
        TreeNode root = TreeNode.root();
        initTreeNode(root,list,true);
        tView = new AndroidTreeView(getActivity(), root);
        tree_container.addView(tView.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds depth-first: each child's subtree is complete before it joins its parent. Example:
     * chapter → section → point gives chapter a MyRootHolder (first is true only at the top),
     * section a MySubRootHolder, and point a checkable MyChildenHolder. A top-level item with no
     * children still gets MyRootHolder, so it cannot be checked.
     */
    private void initTreeNode(TreeNode root,List<KnowledgeInfo> list,boolean first){
        if(list!=null){
            for (KnowledgeInfo info : list) {
                TreeNode.BaseNodeViewHolder holder = new MySubRootHolder(mContext);
                if(first){
                    holder = new MyRootHolder(mContext);
                }else{
                    if(info.getChildren()==null||info.getChildren().size()==0){
                        //判定是否为叶子结点
                        holder = new MyChildenHolder(mContext,new KnowledgeCheckChange());
                    }
                }
                // The item keeps the name for display and the id that the check callback reports.
                TreeNode child = new TreeNode(new IconTreeItem(info.getKnowledge_name(),0,info.getKnowledge_id())).setViewHolder(holder);
                initTreeNode(child,info.getChildren(),false);
                root.addChild(child);
            }
        }
    }

    TextHttpResponseHandler mHttpHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if(responseString!=null){
                Log.i("RESULT",responseString);
            }
            // Shown even when the body is null; only the log line depends on it.
            AppContext.showCommonError(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A null body, or a reply after the page has closed, leaves the tree unbuilt; a body
            // that is not the list shows the failure message.
            if(responseString!=null && getActivity()!=null){
                Log.i("RESULT",responseString);
                List<KnowledgeInfo> lists;
                try {
                    lists = AppOperator.createGson().fromJson(responseString,getType());
                } catch (JsonParseException e) {
                    AppContext.showCommonError(responseString);
                    return;
                }
                // Gson may yield null for an empty body, and that gives an empty tree.
                initTreeView(lists);
            }
        }
    };

    protected Type getType() {
        return new TypeToken<List<KnowledgeInfo>>() {
        }.getType();
    }

    @OnClick(R.id.btn_login)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                if(knowledge_list.size()==0){
                    AppContext.showToast("请选择知识点");
                }else{
                    Bundle bundle = new Bundle();
                    // subject_id goes as a String here, although the field is an int.
                    bundle.putString("subject_id",String.valueOf(subject_id));
                    bundle.putStringArrayList("knowledge_id",knowledge_list);
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.OnlinePractice,bundle);
                    // Finishing here takes the picker off the back stack, so leaving practice does
                    // not return to it. As a page of the exercise tab it keeps the main screen.
                    if (getParentFragment() == null)
                        getActivity().finish();
                }
                break;
        }
    }

    /**
     * Holds the ids of checked leaves, in the order they were checked. remove drops only the first
     * matching entry.
     */
    ArrayList<String> knowledge_list = new ArrayList<>();
    /**
     * Each leaf holder gets its own instance, and every instance writes to the same
     * knowledge_list.
     */
    private class KnowledgeCheckChange implements KnowledgeCheckEvent{
        @Override
        public void KnowledgeCheck(String knowledge_id, boolean checked) {
            if(checked){
                knowledge_list.add(knowledge_id);
            }else{
                knowledge_list.remove(knowledge_id);
            }
            Log.i("RESULT",String.valueOf(knowledge_list.size()));
        }
    }
}
