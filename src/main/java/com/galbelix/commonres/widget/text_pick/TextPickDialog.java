/*
 * Builds a two-column picker dialog in code: a first NumberPicker, a second one whose entries
 * follow the first's value, and a confirm button below them. setData stores both arrays and fills
 * the columns. Each change in the first column refills the second from the array at the same
 * index. Confirm reports the two texts on display to the listener, then dismisses.
 */
package com.galbelix.commonres.widget.text_pick;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbelix.commonres.R;
import com.galbelix.commonres.listener.OnPickListener;
import com.galbelix.commonres.widget.BaseDialog;

/**
 * A two-column picker: the first column lists the first-level texts (e.g. provinces), the second
 * the texts under the one chosen (e.g. its cities). The confirm button reports both and closes.
 */
public class TextPickDialog extends BaseDialog {
    private final NumberPicker firstPicker;
    private final NumberPicker secondPicker;
    private String[] firsts = new String[0];
    private String[][] seconds = new String[0][];
    private OnPickListener<String, String> onPickListener;

    public TextPickDialog(Context context) {
        super(context);
        firstPicker = new NumberPicker(context);
        secondPicker = new NumberPicker(context);
        // Each first-column change refills the second column and resets it to its first entry.
        firstPicker.setOnValueChangedListener((picker, oldVal, newVal) -> showSeconds(newVal));

        LinearLayout columns = new LinearLayout(context);
        columns.addView(firstPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        columns.addView(secondPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView confirm = new TextView(context);
        confirm.setId(R.id.text_pick_confirm);
        confirm.setText(R.string.text_pick_confirm);
        confirm.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(v -> {
            // With no data, or no listener, nothing is reported; the dialog closes either way.
            if (onPickListener != null && firsts.length > 0) {
                // The second text is read from the displayed values, so an empty column reports
                // the blank placeholder "".
                onPickListener.onPick(firsts[firstPicker.getValue()],
                        secondPicker.getDisplayedValues()[secondPicker.getValue()]);
            }
            dismiss();
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(columns);
        root.addView(confirm);
        setContent(root, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPickListener(OnPickListener<String, String> listener) {
        this.onPickListener = listener;
    }

    /**
     * @param firsts  first-column texts
     * @param seconds for each first-column text, at the same index, its second-column texts
     */
    public void setData(String[] firsts, String[][] seconds) {
        this.firsts = firsts;
        this.seconds = seconds;
        setValues(firstPicker, firsts);
        showSeconds(0);
    }

    private void showSeconds(int firstIndex) {
        // A first index with no matching entry in seconds shows an empty second column.
        setValues(secondPicker, firstIndex < seconds.length ? seconds[firstIndex] : new String[0]);
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // A picker needs at least one entry; an empty column shows a blank one.
        String[] shown = values.length == 0 ? new String[]{""} : values;
        // Clearing the displayed values first keeps the old array from being paired with the new
        // range while it changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        // Each refill starts the column at its first entry.
        picker.setValue(0);
    }
}
