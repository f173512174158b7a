package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for SmartRefreshLayout v1's arrow icon (com.scwang.smartrefresh.layout, not served by
 * Maven Central): a downward arrow (shaft and head) drawn in its bounds with one colour.
 */
public class ArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArrowDrawable() {
        paint.setColor(0xff666666);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = b.left + w / 2f;
        float shaft = Math.max(1f, w / 10f);
        float headTop = b.top + h * 0.45f;
        path.reset();
        path.addRect(cx - shaft, b.top, cx + shaft, headTop + shaft, Path.Direction.CW);
        path.moveTo(b.left + w * 0.1f, headTop);
        path.lineTo(b.right - w * 0.1f, headTop);
        path.lineTo(cx, b.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
