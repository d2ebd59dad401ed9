/*
 * Hands url to the caller's Glide RequestManager, which loads it into view asynchronously.
 */
package com.alvivel.rxt.util;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void loadImage(RequestManager loader, ImageView view, String url) {
        loader.load(url).into(view);
    }
}
