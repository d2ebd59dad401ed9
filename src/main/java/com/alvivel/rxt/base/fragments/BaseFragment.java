package com.alvivel.rxt.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Fragment base: reads the arguments in initBundle (null when none were given), inflates
 * getLayoutId, binds the views, then runs initWidget and initData in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBundle(getArguments());
        View root = inflater.inflate(getLayoutId(), container, false);
        // Not unbound: replies of requests still running may arrive after the view is gone.
        ButterKnife.bind(this, root);
        initWidget(root);
        initData();
        return root;
    }

    protected abstract int getLayoutId();

    protected void initBundle(Bundle bundle) {
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    public RequestManager getImgLoader() {
        return Glide.with(this);
    }
}
