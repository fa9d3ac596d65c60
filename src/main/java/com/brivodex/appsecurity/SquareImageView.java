package com.brivodex.appsecurity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A {@link ImageView} which will preserve a 1:1 ratio.
 */
@SuppressLint("AppCompatCustomView")
public class SquareImageView extends ImageView {

    /**
     * Initializes a new {@code SquareImageView} with a context.
     */
    public SquareImageView(final Context context) {
        super(context);
    }

    /**
     * Initializes a new {@code SquareImageView} with a context and a set of {@link AttributeSet}s
     */
    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes a new {@code SquareImageView} with a context and a set of {@code AttributeSet}s
     */
    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view's size comes from its width alone. Height always copies the measured width,
     * whatever height spec the parent passes.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // This must run first, because getMeasuredWidth is only meaningful after it. The
        // setMeasuredDimension call below then replaces the height that super chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
