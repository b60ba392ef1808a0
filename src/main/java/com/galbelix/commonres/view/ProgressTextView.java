/*
 * Shows a text label laid over a horizontal progress bar inside a FrameLayout, with an optional
 * border drawn as the view's background. XML attributes are read into fields first, and the bar
 * and the label are then built from those fields as two full-size children, with the label added
 * last so it draws on top. Progress is stored as a 0–1 float and mirrored to the bar on a 0–100
 * scale, and each change picks one of three text colors. The setters write a field and then
 * reapply the border or the text color, which keeps the fields and the children in step.
 */
package com.galbelix.commonres.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.galbelix.commonres.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 带进度的 TextView.
 */
public class ProgressTextView extends FrameLayout {
    /**
     * Static, so every instance shares it; it is passed to each PatchProxy.proxy call in this
     * class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 边框的颜色. */
    private int strokeColor;
    /** 边框的宽度. */
    private float strokeWidth;
    /** 边框的圆角. */
    private float cornerRadius;
    /** 文字的内容. */
    private CharSequence textContent;
    /** TextView 文字大小. */
    private float textSize;
    /** 未开始时的文字颜色. */
    private int beginTextColor;
    /** 加载中的文字颜色. */
    private int progressTextColor;
    /** 加载完成后的文字颜色. */
    private int endTextColor;
    /** 文字内容的左边距. */
    private int textPaddingStart;
    /** 文字内容的右边距. */
    private int textPaddingEnd;
    /** 文字内容的上边距. */
    private int textPaddingTop;
    /** 文字内容的下边距. */
    private int textPaddingBottom;
    /** 进度. */
    private float progress;
    /** 进度条样式. */
    private int progressDrawableResId;
    /** 当前绘制的边框背景. */
    private GradientDrawable borderBackground;
    /** 进度条. */
    private ProgressBar progressBar;
    /** 文字. */
    private TextView textView;

    /**
     * Both constructors take an AttributeSet and run the same init, so the view is built from XML
     * or from explicit attrs.
     */
    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(18367);
        init(attrs);
        AppMethodBeat.o(18367);
    }

    /**
     * defStyleAttr reaches only the FrameLayout superclass, because readAttributes resolves the
     * styleable without a default style.
     */
    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(18368);
        init(attrs);
        AppMethodBeat.o(18368);
    }

    /**
     * 初始化进度条.
     */
    private void initProgressBar() {
        AppMethodBeat.i(18369);
        // When PatchProxy reports isSupported, the method returns at once without doing its own
        // work. AppMethodBeat.o is still called, so each i has a matching o on every return path.
        // The other gated methods below follow the same pattern.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3488, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18369);
            return;
        }
        // The platform's horizontal style attribute gives a determinate bar rather than a spinner.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // progressDrawableResId is 0 unless the progressDrawable attribute is set; without it the
        // bar keeps the platform's horizontal drawable.
        if (progressDrawableResId != 0) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), progressDrawableResId));
        }
        // Max 100 matches the integer scale: setProgress(float) multiplies by 100, and
        // setProgress(int) passes its value straight through.
        progressBar.setMax(100);
        // Added before the TextView, so the bar fills the whole view behind the label; FrameLayout
        // draws later children on top.
        addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AppMethodBeat.o(18369);
    }

    /**
     * 初始化文字.
     */
    private void initTextView() {
        AppMethodBeat.i(18370);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3489, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18370);
            return;
        }
        // Needs readAttributes to have run first, because the text, size, colors and paddings all
        // come from its fields.
        textView = new TextView(getContext());
        textView.setText(textContent);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Starts with the not-started color; init then calls setProgress, which replaces it with
        // the color for the XML progress value.
        textView.setTextColor(beginTextColor);
        textView.setGravity(Gravity.CENTER);
        // Padding only moves the centered text inside the label; the bar underneath still fills
        // the whole view.
        textView.setPadding(textPaddingStart, textPaddingTop, textPaddingEnd, textPaddingBottom);
        addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AppMethodBeat.o(18370);
    }

    /**
     * 初始化.
     */
    private void init(AttributeSet attrs) {
        AppMethodBeat.i(18371);
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 3490, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18371);
            return;
        }
        // Order matters: both builders read fields that readAttributes fills, and setProgress
        // dereferences progressBar and textView, so it must run after both exist.
        readAttributes(attrs);
        initProgressBar();
        initTextView();

        // Reapplies the XML progress to the bar and picks the matching color; for example, 0.5
        // sets the bar to 50 and uses the in-progress color.
        setProgress(progress);
        updateBackground();
        AppMethodBeat.o(18371);
    }

    /**
     * 读取属性.
     */
    private void readAttributes(AttributeSet attrs) {
        AppMethodBeat.i(18372);
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 3491, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18372);
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressTextView);

        // White also means "no border". updateBackground draws no border while the color is white, so
        // a white border is never drawn.
        strokeColor = ta.getColor(R.styleable.ProgressTextView_strokeColor, Color.WHITE);
        // Dimensions come back in pixels, already scaled from dp or sp; a missing width stays 0,
        // which updateBackground treats as no border.
        strokeWidth = ta.getDimension(R.styleable.ProgressTextView_strokeWidth, 0);
        cornerRadius = ta.getDimension(R.styleable.ProgressTextView_cornerRadius, 0);

        textContent = ta.getText(R.styleable.ProgressTextView_textContent);
        // Stored in pixels; both initTextView and setTextSize apply it with COMPLEX_UNIT_PX, so it
        // is not scaled a second time.
        textSize = ta.getDimension(R.styleable.ProgressTextView_textSize, 0);
        // Colors missing from XML default to 0, which is fully transparent, so the text is
        // invisible in any state whose color is unset.
        beginTextColor = ta.getColor(R.styleable.ProgressTextView_beginTextColor, 0);
        progressTextColor = ta.getColor(R.styleable.ProgressTextView_progressTextColor, 0);
        endTextColor = ta.getColor(R.styleable.ProgressTextView_endTextColor, 0);

        // The cast truncates toward zero, so a padding that resolves to 10.75px becomes 10.
        textPaddingStart = (int) ta.getDimension(R.styleable.ProgressTextView_textViewPaddingStart, 0);
        textPaddingEnd = (int) ta.getDimension(R.styleable.ProgressTextView_textViewPaddingEnd, 0);
        textPaddingTop = (int) ta.getDimension(R.styleable.ProgressTextView_textViewPaddingTop, 0);
        textPaddingBottom = (int) ta.getDimension(R.styleable.ProgressTextView_textViewPaddingBottom, 0);

        // Read as a float on the 0–1 scale, for example 0.3 for 30%, not on the 0–100 scale of the
        // int setter.
        progress = ta.getFloat(R.styleable.ProgressTextView_progress, 0);

        // 0 when unset; initProgressBar relies on that value to keep the default drawable.
        progressDrawableResId = ta.getResourceId(R.styleable.ProgressTextView_progressDrawable, 0);

        ta.recycle();
        AppMethodBeat.o(18372);
    }

    /**
     * 设置进度.
     *
     * @param progress 当前的进度（0~1）.
     */
    public void setProgress(float progress) {
        AppMethodBeat.i(18373);
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 3492, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18373);
            return;
        }
        // The field is stored unclamped for updateTextColor, while the bar gets the value times
        // 100, truncated. For example, 0.456 gives 45, and 0.999 gives 99 while still showing the
        // in-progress color because it is below 1.
        this.progress = progress;
        // ProgressBar keeps its own value within 0..max, so 1.5 shows a full bar while the field
        // keeps 1.5.
        progressBar.setProgress((int) (progress * 100));
        updateTextColor();
        AppMethodBeat.o(18373);
    }

    /**
     * 设置进度.
     *
     * @param progress 当前的进度（0~100）.
     */
    public void setProgress(int progress) {
        AppMethodBeat.i(18374);
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 3493, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18374);
            return;
        }
        // Converted to the field's 0–1 float scale: 37 becomes 0.37, and 100 becomes 1.0, which
        // selects the end color.
        this.progress = progress / (float) 100;
        progressBar.setProgress(progress);
        updateTextColor();
        AppMethodBeat.o(18374);
    }

    /**
     * 更新文字的颜色.
     */
    private void updateTextColor() {
        AppMethodBeat.i(18375);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3494, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18375);
            return;
        }
        // Three bands on the stored value: at or below 0 gives the begin color, strictly between 0
        // and 1 the in-progress color, and 1 or more the end color. Out-of-range values such as
        // -0.2 or 1.5 fall into the nearest outer band.
        if (progress <= 0) {
            textView.setTextColor(beginTextColor);
        } else if (progress < 1) {
            textView.setTextColor(progressTextColor);
        } else {
            textView.setTextColor(endTextColor);
        }
        AppMethodBeat.o(18375);
    }

    /**
     * 更新背景.
     */
    private void updateBackground() {
        AppMethodBeat.i(18376);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3495, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18376);
            return;
        }
        // A white stroke or a zero width means no border. A border drawn by an earlier call is
        // removed; any other background stays.
        if (strokeColor == Color.WHITE || strokeWidth == 0) {
            if (borderBackground != null && getBackground() == borderBackground) {
                setBackground(null);
            }
            borderBackground = null;
            AppMethodBeat.o(18376);
            return;
        }

        GradientDrawable bg = new GradientDrawable();
        // The width is cast to int, so 2.5px draws a 2px stroke.
        bg.setStroke((int) strokeWidth, strokeColor);
        // A zero radius leaves the corners square.
        if (cornerRadius != 0) {
            bg.setCornerRadius(cornerRadius);
        }
        borderBackground = bg;
        // Replaces whatever background the view had, including one set from outside this class;
        // borderBackground records it so a later no-border call can tell it apart.
        setBackground(bg);
        AppMethodBeat.o(18376);
    }

    /**
     * 设置边框颜色.
     */
    public void setStrokeColor(int strokeColor) {
        AppMethodBeat.i(18377);
        if (PatchProxy.proxy(new Object[]{new Integer(strokeColor)}, this, changeQuickRedirect, false, 3496, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18377);
            return;
        }
        // Each border setter stores its value and rebuilds the whole drawable through
        // updateBackground; setting the color to white or the width to 0 removes the border.
        this.strokeColor = strokeColor;
        updateBackground();
        AppMethodBeat.o(18377);
    }

    /**
     * 设置边框宽度.
     */
    public void setStrokeWidth(float strokeWidth) {
        AppMethodBeat.i(18378);
        if (PatchProxy.proxy(new Object[]{new Float(strokeWidth)}, this, changeQuickRedirect, false, 3497, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18378);
            return;
        }
        this.strokeWidth = strokeWidth;
        updateBackground();
        AppMethodBeat.o(18378);
    }

    /**
     * 设置圆角.
     */
    public void setCornerRadius(float cornerRadius) {
        AppMethodBeat.i(18379);
        if (PatchProxy.proxy(new Object[]{new Float(cornerRadius)}, this, changeQuickRedirect, false, 3498, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18379);
            return;
        }
        // With no border showing, the radius is only stored, and it appears once a non-white color
        // and a non-zero width are both set.
        this.cornerRadius = cornerRadius;
        updateBackground();
        AppMethodBeat.o(18379);
    }

    /**
     * 设置文字内容.
     */
    public void setText(CharSequence text) {
        AppMethodBeat.i(18380);
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 3499, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18380);
            return;
        }
        // Keeps textContent equal to what the label shows.
        textContent = text;
        textView.setText(text);
        AppMethodBeat.o(18380);
    }

    /**
     * 设置文字内容.
     */
    public void setText(int resId) {
        AppMethodBeat.i(18381);
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 3500, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18381);
            return;
        }
        textView.setText(resId);
        // Reads the resolved text back, so textContent holds the string rather than the resource
        // id.
        textContent = textView.getText();
        AppMethodBeat.o(18381);
    }

    /**
     * 设置文字大小.
     */
    public void setTextSize(float textSize) {
        AppMethodBeat.i(18382);
        if (PatchProxy.proxy(new Object[]{new Float(textSize)}, this, changeQuickRedirect, false, 3501, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18382);
            return;
        }
        this.textSize = textSize;
        // In pixels, like the XML size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        AppMethodBeat.o(18382);
    }

    /**
     * 设置未开始的文字颜色.
     */
    public void setBeginTextColor(int beginTextColor) {
        AppMethodBeat.i(18383);
        if (PatchProxy.proxy(new Object[]{new Integer(beginTextColor)}, this, changeQuickRedirect, false, 3502, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18383);
            return;
        }
        this.beginTextColor = beginTextColor;
        // A new color shows at once only when the current progress is in this color's band;
        // otherwise it is used when progress moves into that band. The same holds for the other
        // two color setters.
        updateTextColor();
        AppMethodBeat.o(18383);
    }

    /**
     * 设置加载中的文字颜色.
     */
    public void setProgressTextColor(int progressTextColor) {
        AppMethodBeat.i(18384);
        if (PatchProxy.proxy(new Object[]{new Integer(progressTextColor)}, this, changeQuickRedirect, false, 3503, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18384);
            return;
        }
        this.progressTextColor = progressTextColor;
        updateTextColor();
        AppMethodBeat.o(18384);
    }

    /**
     * 设置加载完成的文字颜色.
     */
    public void setEndTextColor(int endTextColor) {
        AppMethodBeat.i(18385);
        if (PatchProxy.proxy(new Object[]{new Integer(endTextColor)}, this, changeQuickRedirect, false, 3504, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18385);
            return;
        }
        this.endTextColor = endTextColor;
        updateTextColor();
        AppMethodBeat.o(18385);
    }

    /**
     * 设置进度条的样式.
     */
    public void setProgressDrawableResId(int progressDrawableResId) {
        AppMethodBeat.i(18386);
        if (PatchProxy.proxy(new Object[]{new Integer(progressDrawableResId)}, this, changeQuickRedirect, false, 3505, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18386);
            return;
        }
        this.progressDrawableResId = progressDrawableResId;
        // Applied to the existing bar right away; the attribute path runs only while the bar is
        // built.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), progressDrawableResId));
        AppMethodBeat.o(18386);
    }

    /**
     * Progress set directly on this bar is not copied into the progress field, so the label keeps
     * the color of the old band.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * A text color set directly on this view is overwritten by updateTextColor on the next
     * progress or color change.
     */
    public TextView getTextView() {
        return textView;
    }
}
