package com.alvivel.rxt.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held through the orientation sensor while the screen itself stays
 * portrait, and reports 1 (竖屏) or 0 (横屏) to the listening screen when it changes.
 */
public class ScreenSwitchUtils {

    private static ScreenSwitchUtils mInstance;
    private OrientationEventListener mOrientationListener;
    private IChangeSreenOrientation mListener;
    // 上次报告的方向，监听开始时为竖屏
    private int mOrientation = 1;

    private ScreenSwitchUtils(Context context) {
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                int orientation;
                // Landscape only with the right side up (about 270), the way the screen turns its
                // controls; other angles keep the last value.
                if (degrees > 225 && degrees < 315) {
                    orientation = 0;
                } else if (degrees != ORIENTATION_UNKNOWN && (degrees < 45 || degrees > 315)) {
                    orientation = 1;
                } else {
                    return;
                }
                if (orientation != mOrientation) {
                    mOrientation = orientation;
                    mListener.changeOrientation(orientation);
                }
            }
        };
    }

    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenSwitchUtils(context);
        }
        return mInstance;
    }

    /**
     * 开始监听
     */
    public void start(IChangeSreenOrientation listener) {
        mListener = listener;
        mOrientation = 1;
        mOrientationListener.enable();
    }

    /**
     * 停止监听
     */
    public void stop() {
        mOrientationListener.disable();
        mListener = null;
    }
}
