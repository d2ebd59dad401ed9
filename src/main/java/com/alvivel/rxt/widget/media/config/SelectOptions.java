package com.alvivel.rxt.widget.media.config;

/**
 * What SelectImageActivity is asked for; built with {@link Builder}. One picture is picked and the
 * crop frame is always free, so selectCount and cropModel are kept but not read.
 */
public class SelectOptions {

    private int selectCount;
    private boolean hasCam;
    private int cropModel;
    private int cropWidth;
    private int cropHeight;
    private int orientation;
    private Callback callback;

    private SelectOptions() {
    }

    public boolean isHasCam() {
        return hasCam;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        /**
         * @param images the picked pictures' paths
         */
        void doSelected(String[] images);
    }

    public static class Builder {
        private SelectOptions options = new SelectOptions();

        public Builder setSelectCount(int selectCount) {
            options.selectCount = selectCount;
            return this;
        }

        /**
         * 是否可以拍照
         */
        public Builder setHasCam(boolean hasCam) {
            options.hasCam = hasCam;
            return this;
        }

        public Builder setCropModel(int cropModel) {
            options.cropModel = cropModel;
            return this;
        }

        /**
         * 裁切结果的最大宽高
         */
        public Builder setCrop(int width, int height) {
            options.cropWidth = width;
            options.cropHeight = height;
            return this;
        }

        /**
         * 1 竖屏, 0 横屏, passed on to the crop
         */
        public Builder setOrientation(int orientation) {
            options.orientation = orientation;
            return this;
        }

        public Builder setCallback(Callback callback) {
            options.callback = callback;
            return this;
        }

        public SelectOptions build() {
            return options;
        }
    }
}
