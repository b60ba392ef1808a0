package com.galbelix.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can be split in two colours: the change colour covers the given part of
 * the text, starting from the side the direction names, and the normal colour covers the rest.
 * Until a progress is set it draws like a plain TextView (in its text colour).
 */
public class ChangeColorText extends AppCompatTextView {

    public enum Direction {
        FROM_LEFT_TO_RIGHT, FROM_RIGHT_TO_LEFT
    }

    private int normalColor;
    private int changeColor;
    private Direction direction = Direction.FROM_LEFT_TO_RIGHT;
    // Negative until setCurrentProgress is first called.
    private float currentProgress = -1f;

    public ChangeColorText(Context context) {
        this(context, null);
    }

    public ChangeColorText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ChangeColorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = getCurrentTextColor();
        changeColor = normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }

    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
        invalidate();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /**
     * @param progress part of the text, 0..1, drawn in the change colour
     */
    public void setCurrentProgress(float progress) {
        this.currentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (currentProgress < 0 || layout == null) {
            super.onDraw(canvas);
            return;
        }
        // The layout is drawn in its own coordinates, so the split is placed on its first line.
        float left = layout.getLineLeft(0);
        float right = layout.getLineRight(0);
        float p = Math.max(0f, Math.min(1f, currentProgress));
        float split;
        int leftColor;
        int rightColor;
        if (direction == Direction.FROM_LEFT_TO_RIGHT) {
            split = left + (right - left) * p;
            leftColor = changeColor;
            rightColor = normalColor;
        } else {
            split = right - (right - left) * p;
            leftColor = normalColor;
            rightColor = changeColor;
        }
        float pos = right > left ? (split - left) / (right - left) : 0f;
        // The two colours come from the shader alone (with their own alpha), so the paint is
        // opaque here; the text is placed as TextView places it.
        TextPaint paint = getPaint();
        paint.setColor(0xFF000000);
        paint.setShader(new LinearGradient(left, 0, right, 0,
                new int[]{leftColor, leftColor, rightColor, rightColor},
                new float[]{0f, pos, pos, 1f}, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalOffset(layout));
        layout.draw(canvas);
        canvas.restore();
        paint.setShader(null);
    }

    private int verticalOffset(Layout layout) {
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                return box - layout.getHeight();
            case Gravity.CENTER_VERTICAL:
                return (box - layout.getHeight()) / 2;
            default:
                return 0;
        }
    }
}
