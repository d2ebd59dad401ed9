package com.alvivel.rxt.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's picture and preview sizes.
 */
public class MyCamPara {

    private static MyCamPara mInstance;

    public static MyCamPara getInstance() {
        if (mInstance == null) {
            mInstance = new MyCamPara();
        }
        return mInstance;
    }

    /**
     * @return the supported picture size whose width is closest to width, null when none
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int width) {
        return getClosestSize(sizes, width);
    }

    /**
     * @return the supported preview size whose width is closest to width, null when none
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int width) {
        return getClosestSize(sizes, width);
    }

    // Camera sizes are landscape, so with the preview turned to portrait their width runs along
    // the screen height.
    private Camera.Size getClosestSize(List<Camera.Size> sizes, int width) {
        Camera.Size closest = null;
        if (sizes == null)
            return null;
        for (Camera.Size size : sizes) {
            if (closest == null || Math.abs(size.width - width) < Math.abs(closest.width - width))
                closest = size;
        }
        return closest;
    }
}
