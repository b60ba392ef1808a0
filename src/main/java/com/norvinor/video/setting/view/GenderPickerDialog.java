package com.norvinor.video.setting.view;

import android.content.Context;

import com.norvinor.video.setting.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.functions.Consumer;

/**
 * Asks for the gender: male (0) or female (1). The pick goes to the consumer and closes the dialog.
 */
public class GenderPickerDialog {
    private final Context context;
    private final Consumer<Integer> onPick;

    public GenderPickerDialog(Context context, Consumer<Integer> onPick) {
        this.context = context;
        this.onPick = onPick;
    }

    /** Shows the choice with the given gender checked. */
    public void showWithSelection(int gender) {
        String[] items = {context.getString(R.string.gender_male), context.getString(R.string.gender_female)};
        new QMUIDialog.CheckableDialogBuilder(context)
                .setCheckedIndex(gender)
                .addItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        onPick.accept(which);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .create()
                .show();
    }
}
