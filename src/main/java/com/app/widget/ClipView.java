/*
 * Draws a centred crop frame and darkens the view around it. getClipRect works the frame out from
 * the current view size and bili each time it is called. onDraw paints from that same rectangle,
 * so the drawn frame and the rectangle callers read always agree. setBili changes the ratio and
 * asks for a redraw.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：居中、宽为视图的八成、宽高比为bili，框外变暗
 */
public class ClipView extends View {
    /**
     * Translucent black, painted over every area outside the frame.
     */
    private final Paint shade = new Paint();
    /**
     * White outline, 2 px wide, drawn last so it sits on top of the shading.
     */
    private final Paint frame = new Paint();
    /**
     * Width divided by height of the frame; 1 gives a square.
     */
    private float bili = 1;

    /**
     * The (Context, AttributeSet) form lets the view be inflated from XML.
     */
    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0xAA000000);
        frame.setColor(0xFFFFFFFF);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2);
    }

    /**
     * invalidate() makes onDraw run again, so the new ratio shows without any other call.
     */
    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    /**
     * Reads getWidth()/getHeight(), so before layout (size 0) it returns an empty rectangle at the
     * origin.
     */
    public Rect getClipRect() {
        // Start from the width limit; integer maths, e.g. width 1000 gives 800.
        int w = getWidth() * 4 / 5;
        int h = (int) (w / bili);
        // If the height the ratio needs is over four fifths of the view height, height becomes the
        // limit and width follows it. Example: view 1000x600, bili 1: w=800, h=800 > 480, so
        // h=480, w=480.
        if (h > getHeight() * 4 / 5) {
            h = getHeight() * 4 / 5;
            w = (int) (h * bili);
        }
        // Centre the frame; for the example above, left=(1000-480)/2=260 and top=(600-480)/2=60.
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed on every draw, so a size change is picked up without extra state.
        Rect r = getClipRect();
        // Four strips (top and bottom full width, then left and right between them) cover
        // everything but the frame without overlapping, so the shade is never doubled.
        canvas.drawRect(0, 0, getWidth(), r.top, shade);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, r.top, r.left, r.bottom, shade);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shade);
        // Frame outline last, over the edges of the shading.
        canvas.drawRect(r, frame);
    }
}
