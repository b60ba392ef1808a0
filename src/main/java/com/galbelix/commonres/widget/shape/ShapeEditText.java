package com.galbelix.commonres.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text drawn on the shape its ShapeView attributes describe (fill, outline, corners).
 */
public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context) {
        this(context, null);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ShapeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeBackground.apply(this, context, attrs);
    }
}
