package com.alvivel.rxt.notice;

import android.content.Context;

/**
 * Message notices for the signed-in user. The app has no notice service yet, so there is nothing
 * to start.
 */
public class NoticeManager {

    /**
     * Called by AccountHelper once a logged-in user is saved.
     */
    public static void init(Context context) {
    }
}
