/*
 * Image view whose bitmap is placed by one matrix. Setting a bitmap scales it to cover the view,
 * drags move it, and zoom steps scale it around the centre. clip renders the view as shown and
 * cuts out the clip view's rectangle, or a centred band whose width-to-height ratio is bili.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、缩放的图片；clip()取出裁剪框（ClipView）里的部分
 */
public class BaseClipImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private ClipView clipView;
    private float bili = 1;
    /**
     * Last touch point; every event updates it, so a drag moves by the change since the previous
     * event.
     */
    private float lastX, lastY;

    public BaseClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    public void setClipView(ClipView clipView) {
        this.clipView = clipView;
    }

    /** 图片按比例放进视图中央 */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before layout the width is 0, so no fit is applied.
        if (bm != null && getWidth() > 0) {
            // The larger factor covers the view. Example: a 1080x1080 view and a 2000x1000 bitmap
            // give max(0.54, 1.08) = 1.08, a width of 2160, shifted -540 to centre it.
            float s = Math.max(getWidth() * 1f / bm.getWidth(), getHeight() * 1f / bm.getHeight());
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bm.getWidth() * s) / 2, (getHeight() - bm.getHeight() * s) / 2);
            setImageMatrix(matrix);
        }
    }

    public void zoomIn() {
        scale(1.25f);
    }

    public void zoomOut() {
        // 0.8 undoes one 1.25 step, so zoomIn followed by zoomOut returns to the same scale.
        scale(0.8f);
    }

    private void scale(float factor) {
        matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the move events of the gesture coming.
        return true;
    }

    /** 裁剪框里的图片；没有裁剪框时按bili取中间部分 */
    public Bitmap clip() {
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(full));
        Rect r;
        if (clipView != null) {
            r = clipView.getClipRect();
        } else {
            int w = getWidth();
            // Example: a 1080x1920 view with bili 1.5 gives h 720 and a band from 600 to 1320; h
            // is capped at the view height.
            int h = Math.min(getHeight(), (int) (w / bili));
            r = new Rect(0, (getHeight() - h) / 2, w, (getHeight() + h) / 2);
        }
        // The rectangle must lie inside the view bounds, or createBitmap throws.
        Bitmap result = Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height());
        // The full-view bitmap is recycled once the cut-out is taken.
        full.recycle();
        return result;
    }
}
