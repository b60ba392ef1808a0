package com.galbelix.commonres.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galbelix.commonres.R;

/**
 * Gives a shape view the rounded, filled and outlined background its ShapeView attributes
 * describe. A view with none of them keeps its own background.
 */
final class ShapeBackground {
    private ShapeBackground() {
    }

    static void apply(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean hasShape = a.hasValue(R.styleable.ShapeView_shape_solidColor)
                || a.hasValue(R.styleable.ShapeView_shape_strokeColor);
        if (hasShape) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(a.getColor(R.styleable.ShapeView_shape_solidColor, 0));
            drawable.setCornerRadius(a.getDimension(R.styleable.ShapeView_shape_cornerRadius, 0));
            drawable.setStroke(a.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0),
                    a.getColor(R.styleable.ShapeView_shape_strokeColor, 0));
            view.setBackground(drawable);
        }
        a.recycle();
    }
}
