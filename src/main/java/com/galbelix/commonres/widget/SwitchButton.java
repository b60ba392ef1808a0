/*
 * Draws a two-state switch by hand. onDraw paints the padded area as a track rounded to half its
 * height, in the checked or unchecked colour. It then paints a white circle at the right end when
 * checked and at the left end when not. Three styled attributes set both colours and the starting
 * state. A click flips the state through setChecked, which redraws and notifies the listener only
 * on a real change.
 */
package com.galbelix.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galbelix.commonres.R;

/**
 * An on/off switch: a rounded track (sb_checked_color when on, grey when off) with a white knob at
 * the matching end. A tap toggles it; every change of state is reported to the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int checkedColor;
    private final int uncheckedColor;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, 0xFF239BF6);
        uncheckedColor = a.getColor(R.styleable.SwitchButton_sb_unchecked_color, 0xFFDDDDDD);
        // The XML starting state goes straight into the field, so it causes no listener callback.
        checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        a.recycle();
        setClickable(true);
        // The lambda reads the field at click time, so each tap flips the current state; a later
        // setOnClickListener call on this view would replace it.
        super.setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again is a no-op: no redraw and no callback.
        if (this.checked == checked) {
            return;
        }
        // The field is updated before the callback, so isChecked() inside the listener already
        // returns the new state.
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // h is the height inside the padding and drives both the track rounding and the knob size.
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The knob's diameter is 80% of the track height; for h = 30, radius = 15 - 3 = 12.
        float radius = h / 2 - h / 10;
        // The knob's centre sits h/2 in from the track end, so it is concentric with that rounded
        // end.
        float cx = checked ? track.right - h / 2 : track.left + h / 2;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
