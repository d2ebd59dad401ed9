/*
 * Draws a bitmap scaled to fit and centred, darkens what lies outside a crop frame and outlines
 * the frame. The frame is stored in bitmap pixels, and fit() recomputes the scale and offsets on
 * every draw and touch, so touches are converted with the same mapping the drawing uses.
 * ACTION_DOWN decides which edges are grabbed, ACTION_MOVE resizes those edges or moves the whole
 * frame, and getCropRect hands the result to UCropActivity. Nothing is drawn or handled until
 * setImageBitmap is called.
 */
package com.alvivel.rxt.widget.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a free crop frame over it: dragging inside the frame
 * moves it, dragging near an edge or a corner resizes it. The frame is kept in picture pixels.
 */
public class CropView extends View {

    private Bitmap mBitmap;
    private final RectF mFrame = new RectF();
    private final Paint mFramePaint = new Paint();
    private final Paint mShadePaint = new Paint();
    // 边框的触摸范围, px
    private final float mTouchSize;
    // 图片到视图: 先缩放再平移
    private float mScale, mLeft, mTop;
    /**
     * Set on ACTION_DOWN; left and right are never both set, nor top and bottom, and none set
     * means the frame is moved.
     */
    private boolean mDragLeft, mDragTop, mDragRight, mDragBottom;
    /**
     * Previous touch in bitmap pixels, the base for move deltas.
     */
    private float mLastX, mLastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 24dp, for example 48 px at density 2.
        mTouchSize = 24 * density;
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mShadePaint.setColor(0x99000000);
    }

    /**
     * Shows bitmap with the frame round the whole of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A new bitmap resets the frame to cover all of it.
        mFrame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * @return the frame, in picture pixels
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        // The frame stays between 0 and the bitmap's integer size, so the rounded rect stays
        // inside the bitmap.
        mFrame.round(rect);
        return rect;
    }

    // 图片按视图大小缩放并居中
    private void fit() {
        // Example: a 1000x800 view and a 2000x1000 bitmap give scale min(0.5, 0.8) = 0.5, a
        // 1000x500 picture, mLeft 0 and mTop 150.
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mLeft = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mTop = (getHeight() - mBitmap.getHeight() * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null)
            return;
        fit();
        canvas.save();
        canvas.translate(mLeft, mTop);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.restore();
        float left = mLeft + mFrame.left * mScale;
        float top = mTop + mFrame.top * mScale;
        float right = mLeft + mFrame.right * mScale;
        float bottom = mTop + mFrame.bottom * mScale;
        // 框外变暗
        canvas.drawRect(0, 0, getWidth(), top, mShadePaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, top, left, bottom, mShadePaint);
        canvas.drawRect(right, top, getWidth(), bottom, mShadePaint);
        canvas.drawRect(left, top, right, bottom, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null)
            return false;
        fit();
        // 换算成图片像素
        float x = (event.getX() - mLeft) / mScale;
        float y = (event.getY() - mTop) / mScale;
        // The touch range in bitmap pixels; 48 px at scale 0.5 is 96.
        float touch = mTouchSize / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF area = new RectF(mFrame);
                area.inset(-touch, -touch);
                // Returning false on a press outside the widened frame leaves the gesture
                // unconsumed, so its moves never arrive.
                if (!area.contains(x, y))
                    return false;
                // Near a corner one horizontal and one vertical flag are set; when the frame is
                // narrower than twice the range, left wins over right.
                mDragLeft = Math.abs(x - mFrame.left) < touch;
                mDragRight = !mDragLeft && Math.abs(x - mFrame.right) < touch;
                mDragTop = Math.abs(y - mFrame.top) < touch;
                mDragBottom = !mDragTop && Math.abs(y - mFrame.bottom) < touch;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each grabbed edge stays inside the bitmap and at least one touch range from the
                // opposite edge; with right 500 and range 96, dragging left to 450 stops it at
                // 404.
                if (mDragLeft || mDragRight || mDragTop || mDragBottom) {
                    // 拖边或角改大小: 不出图片, 也不小于触摸范围
                    if (mDragLeft)
                        mFrame.left = Math.max(0, Math.min(x, mFrame.right - touch));
                    if (mDragRight)
                        mFrame.right = Math.min(mBitmap.getWidth(), Math.max(x, mFrame.left + touch));
                    if (mDragTop)
                        mFrame.top = Math.max(0, Math.min(y, mFrame.bottom - touch));
                    if (mDragBottom)
                        mFrame.bottom = Math.min(mBitmap.getHeight(), Math.max(y, mFrame.top + touch));
                } else {
                    // 拖框内移动: 不出图片
                    float dx = Math.max(-mFrame.left, Math.min(x - mLastX, mBitmap.getWidth() - mFrame.right));
                    float dy = Math.max(-mFrame.top, Math.min(y - mLastY, mBitmap.getHeight() - mFrame.bottom));
                    mFrame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        // Updated on every event, including the press, so the first move is measured from where
        // the finger went down.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
