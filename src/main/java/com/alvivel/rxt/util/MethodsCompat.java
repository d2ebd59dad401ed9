package com.alvivel.rxt.util;

import android.content.Context;

import java.io.File;

/**
 * 兼容不同系统版本的方法
 */
public class MethodsCompat {

    /**
     * May be null when no external storage is mounted.
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
