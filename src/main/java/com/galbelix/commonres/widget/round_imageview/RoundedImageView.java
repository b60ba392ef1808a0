/*
 * Clips the image drawing to a rounded rectangle that covers the whole view. The radius comes from
 * riv_corner_radius and is 0 when unset, which leaves the corners square.
 */
package com.galbelix.commonres.widget.round_imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbelix.commonres.R;

/**
 * An image view whose image is clipped to a rectangle with rounded corners (riv_corner_radius).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // getDimension converts the attribute to pixels as a float.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip covers the full view, padding included, so the rounding sits at the view's
        // edges.
        bounds.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on every draw, so it follows size changes without a separate resize
        // hook.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // save/restore limits the clip to the image drawing made by super.onDraw.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
