/*
 * A settings row view that inflates a title and summary layout into itself, styles itself as a
 * vertically centered row with 13dp side padding and a fixed background, then fills both texts
 * from XML attributes. Construction ends in loadAttributes, which is also where the two TextView
 * fields are looked up, so setTitle, setSummary, getTitle and getSummary depend on construction
 * having finished. A missing or empty summary is hidden rather than shown blank, and an empty
 * title set from code hides the whole row.
 */
package com.norvinor.video.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.norvinor.video.setting.R;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.DensityUtil;

public class PreferenceTextItem extends LinearLayout {
    public PreferenceTextItem(Context context) {
        this(context, null);
    }

    public PreferenceTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(16683);

        // Inflating with this as the root attaches the layout's children directly, so findViewById
        // in loadAttributes can find pref_item_title and pref_item_summary.
        LayoutInflater.from(context).inflate(
                R.layout.preference_text_item_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);
        // A LinearLayout, as a ViewGroup, skips its own drawing by default; clearing that flag
        // lets this view's draw pass run.
        setWillNotDraw(false);
        setBackground(getResources().getDrawable(
                R.drawable.pref_item_background));
        // Adds 13dp on the left and right and nothing on the top or bottom; vertical centering
        // comes from the gravity set above.
        setPadding(DensityUtil.dpToPx(13f), 0, DensityUtil.dpToPx(13f), 0);
        loadAttributes(attrs);
        AppMethodBeat.o(16683);
    }

    private void loadAttributes(AttributeSet attrs) {
        AppMethodBeat.i(16684);
        // If a Robust patch claims this method, the patch runs instead and the body is skipped,
        // with the trace exit recorded before returning; the same pattern opens every method
        // except the constructors.
        if (PatchProxy.proxy(new Object[]{attrs}, this, patchRedirect, false, 1615, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16684);
            return;
        }
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.PreferenceTextItem);
        String title = attributes
                .getString(R.styleable.PreferenceTextItem_pref_text_title);
        String summary = attributes
                .getString(R.styleable.PreferenceTextItem_pref_text_summary);
        // Both strings are copied out before recycle, which hands the TypedArray back for reuse,
        // so nothing may be read from it after this line.
        attributes.recycle();

        titleView = (TextView) findViewById(R.id.pref_item_title);
        summaryView = (TextView) findViewById(R.id.pref_item_summary);
        titleView.setText(title);
        // getString gives null when the attribute is absent, and isEmpty treats null and "" alike,
        // so either case hides the summary view.
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
        }
        AppMethodBeat.o(16684);
    }

    public void setTitle(CharSequence title) {
        AppMethodBeat.i(16685);
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 1616, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16685);
            return;
        }
        // An empty or null title hides this whole row, not just the title view; a later non-empty
        // title sets the text but leaves the row's visibility as it is.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            setVisibility(View.GONE);
        }
        AppMethodBeat.o(16685);
    }

    public void setSummary(CharSequence summary) {
        AppMethodBeat.i(16686);
        if (PatchProxy.proxy(new Object[]{summary}, this, patchRedirect, false, 1617, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16686);
            return;
        }
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        } else {
            // The old summary text is kept, so getSummary still returns it after the view is
            // hidden.
            summaryView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(16686);
    }

    public String getTitle() {
        AppMethodBeat.i(16687);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1618, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(16687);
            return patched;
        }
        // Reads the TextView's current text, so the result reflects whatever the XML attribute or
        // setTitle last put there.
        String title = titleView.getText().toString();
        AppMethodBeat.o(16687);
        return title;
    }

    public String getSummary() {
        AppMethodBeat.i(16688);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1619, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(16688);
            return patched;
        }
        String summary = summaryView.getText().toString();
        AppMethodBeat.o(16688);
        return summary;
    }

    private TextView titleView;
    private TextView summaryView;
    // Robust hot-patch redirect; when set, patched methods are dispatched through it
    public static ChangeQuickRedirect patchRedirect;
}
