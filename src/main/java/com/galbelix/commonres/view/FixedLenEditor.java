/*
 * Reports the text length to one optional listener after every edit, through a TextWatcher that
 * the constructor adds.
 */
package com.galbelix.commonres.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text (its length capped by android:maxLength) that reports its text length after every
 * change, so a screen can enable a button once enough has been typed.
 */
public class FixedLenEditor extends AppCompatEditText {

    public interface TextChangedListener {
        void onTextChanged(int length);
    }

    private TextChangedListener textChangedListener;

    public FixedLenEditor(Context context) {
        this(context, null);
    }

    public FixedLenEditor(Context context, AttributeSet attrs) {
        // Passing the platform's editTextStyle rather than 0 keeps the usual edit-text look and
        // input behaviour.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FixedLenEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text set from layout attributes is applied inside super(), before this watcher exists,
        // so it is not reported.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    // Reports the length after the change, so with maxLength set it never exceeds
                    // that cap.
                    textChangedListener.onTextChanged(s.length());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }
}
