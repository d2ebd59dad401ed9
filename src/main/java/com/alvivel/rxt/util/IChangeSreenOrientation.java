package com.alvivel.rxt.util;

/**
 * Told by ScreenSwitchUtils when the way the device is held changes.
 */
public interface IChangeSreenOrientation {

    /**
     * @param orientation 1 竖屏, 0 横屏
     */
    void changeOrientation(int orientation);
}
