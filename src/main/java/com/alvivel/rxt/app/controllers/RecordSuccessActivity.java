/*
 * Opens a screen whose content is the record-success layout.
 */
package com.alvivel.rxt.app.controllers;

import android.content.Context;
import android.content.Intent;

import com.alvivel.rxt.R;
import com.alvivel.rxt.base.activities.BaseActivity;

/**
 * 功能描述：录入成功
 */

public class RecordSuccessActivity extends BaseActivity {

    /**
     * Needs only a Context and passes no extras to the new activity.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, RecordSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_record_success;
    }
}
