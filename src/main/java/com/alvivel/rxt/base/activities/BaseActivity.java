/*
 * Gives every screen one start-up order in onCreate and a shared Glide image loader.
 */
package com.alvivel.rxt.base.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Activity base: sets the layout from getContentView, binds the views, then runs initWidget and
 * initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so subclasses can use mContext in initWidget and initData.
        mContext = this;
        setContentView(getContentView());
        // Binding must follow setContentView, since the @BindView fields are looked up in the
        // layout just set, and must precede initWidget, which uses them.
        ButterKnife.bind(this);
        initWidget();
        initData();
    }

    protected abstract int getContentView();

    protected void initWidget() {
    }

    protected void initData() {
    }

    public RequestManager getImageLoader() {
        return Glide.with(this);
    }

    @Override
    public void onClick(View v) {
    }
}
