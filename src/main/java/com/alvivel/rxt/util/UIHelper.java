package com.alvivel.rxt.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.ui.SimpleBackActivity;

import java.io.File;

/**
 * 界面跳转与应用级操作
 */
public class UIHelper {

    /**
     * Opens the page with no arguments: the fragment's getArguments() returns null.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        showSimpleBack(context, page, null);
    }

    /**
     * Opens the page in SimpleBackActivity; the bundle becomes the fragment's arguments.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        context.startActivity(intent);
    }

    /**
     * 清除app缓存: empties the directories SettingsFragment counts, files, cache and external
     * cache.
     */
    public static void clearAppCache(boolean showToast) {
        AppContext appContext = AppContext.getInstance();
        clearDir(appContext.getFilesDir());
        clearDir(appContext.getCacheDir());
        clearDir(MethodsCompat.getExternalCacheDir(appContext));
        if (showToast)
            AppContext.showToast("缓存清除成功");
    }

    /**
     * Deletes everything inside dir but keeps dir itself; a null dir is skipped.
     */
    private static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            clearDir(file);
            file.delete();
        }
    }
}
