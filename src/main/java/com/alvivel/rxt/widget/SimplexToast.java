package com.alvivel.rxt.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing
 * behind it.
 */
public final class SimplexToast {

    private static Toast mToast;

    public static void show(Context context, String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}
