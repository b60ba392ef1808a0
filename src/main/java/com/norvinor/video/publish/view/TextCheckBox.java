/*
 * Text view that works as a check box by swapping its background drawable: it starts unchecked,
 * and setChecked stores the state and applies the matching drawable. The state changes only
 * through setChecked; nothing here toggles it on click.
 */
package com.norvinor.video.publish.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvinor.video.publish.R;

public class TextCheckBox extends AppCompatTextView {

    private boolean checked;

    public TextCheckBox(Context context) {
        super(context);
        init();
    }

    public TextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setUncheckedBackground();
    }

    private void setUncheckedBackground() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_check_box_uncheck));
    }

    private void setCheckedBackground() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_check_box_checked));
    }

    /**
     * Calling it with the current value still reapplies the drawable.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateBackground();
    }

    private void updateBackground() {
        if(checked) {
            setCheckedBackground();
        } else {
            setUncheckedBackground();
        }
    }
}
