package com.alvivel.rxt.base.adapter;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import java.util.Date;

/**
 * Adapter base for list pages: the page passes itself as the Callback, which gives the context and
 * the image loader.
 */
public abstract class BaseGeneralRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    protected Callback mCallback;

    public BaseGeneralRecyclerAdapter(Callback callback, int mode) {
        super(callback.getContext(), mode);
        mCallback = callback;
    }

    public interface Callback {
        RequestManager getImgLoader();

        Context getContext();

        Date getSystemTime();
    }
}
