/*
 * start() sets the running flag. Each onDraw then records a birth time once a quarter duration has
 * passed, drops circles at least one duration old, draws the rest and schedules the next frame.
 * Since births are at least a quarter duration apart, at most four circles show at once.
 */
package com.alvivel.rxt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles growing from the centre to the edge of the view and fading out. Each circle
 * lives for the duration, and a new one starts every quarter of it.
 */
public class ObjectRippleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mCircles = new ArrayList<>();
    private long mDuration = 2000;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean mIsRunning = false;
    private long mLastCreateTime;

    public ObjectRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        mIsRunning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsRunning) {
            return;
        }
        long now = System.currentTimeMillis();
        // mLastCreateTime starts at 0, so the first frame always adds a circle; with the 2000 ms
        // default a new one follows every 500 ms.
        if (now - mLastCreateTime >= mDuration / 4) {
            mCircles.add(now);
            mLastCreateTime = now;
        }

        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // E.g. a circle born 500 ms ago with a 2000 ms duration gives fraction 0.25 and alpha
            // (int)(255 * 0.75) = 191; with the linear interpolator its radius is a quarter of
            // maxRadius.
            float fraction = (now - iterator.next()) / (float) mDuration;
            if (fraction >= 1) {
                iterator.remove();
                continue;
            }
            // The circle grows along the interpolator and fades as it grows.
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    maxRadius * mInterpolator.getInterpolation(fraction), mPaint);
        }
        // Redraws about every 16 ms; this repeats for as long as mIsRunning stays true.
        postInvalidateDelayed(16);
    }
}
