// Stand-in for the wave drawable library, which no package registry serves (see the README).
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for the wave drawable library, which no package registry serves. It keeps only what
 * this app calls: it draws a drawable faded, then again at full strength from the bottom up to its
 * level (0 to 10000), with a wave of the set amplitude on the fill line. Indeterminate, the level
 * cycles by itself.
 */
public class WaveDrawable extends Drawable {

    private static final int FADED_ALPHA = 60;
    private static final long CYCLE_MILLIS = 2000;

    private final Drawable drawable;
    private boolean indeterminate;
    private int waveAmplitude;
    private int alpha = 255;

    public WaveDrawable(Context context, int imgRes) {
        drawable = context.getResources().getDrawable(imgRes);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    public void setWaveAmplitude(int amplitude) {
        waveAmplitude = amplitude;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        drawable.setBounds(bounds);
        drawable.setAlpha(alpha * FADED_ALPHA / 255);
        drawable.draw(canvas);

        int level = getLevel();
        if (indeterminate) {
            level = (int) (SystemClock.uptimeMillis() % CYCLE_MILLIS * 10000 / CYCLE_MILLIS);
            invalidateSelf();
        }
        float top = bounds.bottom - bounds.height() * level / 10000f;
        Path fill = new Path();
        fill.moveTo(bounds.left, bounds.bottom);
        for (int x = bounds.left; x <= bounds.right; x++) {
            fill.lineTo(x, top + waveAmplitude * (float) Math.sin(2 * Math.PI * (x - bounds.left) / Math.max(bounds.width(), 1)));
        }
        fill.lineTo(bounds.right, bounds.bottom);
        fill.close();
        canvas.save();
        canvas.clipPath(fill);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
