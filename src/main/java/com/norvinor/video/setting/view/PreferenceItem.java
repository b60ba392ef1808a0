/*
 * Builds a settings row with an optional leading icon, a title, a summary, a small dot and an
 * arrow. It inflates its layout into this LinearLayout and fills the children from XML attributes
 * in applyAttributes. Setters change the title, summary, dot and divider code later, and the
 * getters read the text back from the child views. When the show-divider attribute is set, onDraw
 * adds a bottom divider whose color, height and insets come from dividerStyle.
 */
package com.norvinor.video.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.video.setting.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.DensityUtil;

public class PreferenceItem extends LinearLayout {

    /**
     * A redirect held here lets PatchProxy replace the body of each proxied method.
     */
    public static ChangeQuickRedirect patchRedirect;
  private TextView titleView;
  private TextView summaryView;
  /**
   * Dot indicator whose visibility depends on both the dot attribute and the summary at inflation,
   * but only on setDotVisible afterwards.
   */
  private View dotView;

  private boolean showDivider;
  private VideoPlayer.DividerStyle dividerStyle;
  private Paint dividerPaint;

  public PreferenceItem(Context context) {
    this(context, null);
  }

  public PreferenceItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PreferenceItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AppMethodBeat.i(16674);
    LayoutInflater.from(context).inflate(R.layout.preference_item_layout, this);
    setGravity(Gravity.CENTER_VERTICAL);
    // Needed because a ViewGroup skips onDraw otherwise, and the divider is painted there.
    setWillNotDraw(false);
    setBackground(getResources().getDrawable(R.drawable.pref_item_background));
    // Adds 13 dp of horizontal padding on each side. onDraw ignores padding, so the divider's ends
    // depend on the style insets alone.
    setPadding(DensityUtil.dpToPx(13.0F), 0, DensityUtil.dpToPx(13.0F), 0);

    applyAttributes(attrs);
    AppMethodBeat.o(16674);
  }

  private void applyAttributes(AttributeSet attrs) {
    AppMethodBeat.i(16675);
    if(PatchProxy.proxy(new Object[]{attrs}, this, patchRedirect, false, 1606, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16675);
      return;
    }
    // Unset attributes give no image, a null title and summary, no dot, a shown arrow, divider
    // code 0 and no divider. Everything is read before recycle releases the array.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceItem);

    Drawable image = typedArray.getDrawable(R.styleable.PreferenceItem_pref_image);
    String title = typedArray.getString(R.styleable.PreferenceItem_pref_title);
    String summary = typedArray.getString(R.styleable.PreferenceItem_pref_summary);
    boolean dotVisibility = typedArray.getBoolean(R.styleable.PreferenceItem_pref_showDot, false);
    boolean showArrow = typedArray.getBoolean(R.styleable.PreferenceItem_pref_show_arrow, true);
    int dividerConfigCode = typedArray.getInt(R.styleable.PreferenceItem_pref_divider_style, 0);
    dividerStyle = VideoPlayer.fromConfig(dividerConfigCode);
    showDivider = typedArray.getBoolean(R.styleable.PreferenceItem_pref_show_divider, false);
    typedArray.recycle();

    dividerPaint = new Paint();
    dividerPaint.setColor(dividerStyle.getColor());
    dividerPaint.setStyle(Paint.Style.FILL);
    dividerPaint.setAntiAlias(true);

    titleView = (TextView) findViewById(R.id.pref_item_title);
    dotView = findViewById(R.id.pref_item_dot);
    summaryView = (TextView) findViewById(R.id.pref_item_summary);

    if(image != null) {
      // Bounds must be set before setCompoundDrawables, which draws nothing for a drawable without
      // them.
      image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
      titleView.setCompoundDrawables(image, null, null, null);
      titleView.setCompoundDrawablePadding(DensityUtil.dpToPx(11.0F));
    }
    titleView.setText(title);
    // The dot attribute is applied here, then overridden below when there is no summary, so
    // pref_showDot only shows the dot alongside a summary.
    dotView.setVisibility(dotVisibility ? VISIBLE : GONE);

    // With a null or empty summary both the summary and the dot are hidden.
    if(TextUtils.isEmpty(summary)) {
      summaryView.setVisibility(GONE);
      dotView.setVisibility(GONE);
    }else {
      summaryView.setText(summary);
    }

    // The arrow is shown by default, since pref_show_arrow defaults to true, unlike the other
    // boolean attributes.
    findViewById(R.id.pref_item_arrow).setVisibility(showArrow ? View.VISIBLE : GONE);
    AppMethodBeat.o(16675);
  }

  public void setDividerConfig(int dividerConfig) {
    AppMethodBeat.i(16676);
    if(PatchProxy.proxy(new Object[]{new Integer(dividerConfig)}, this, patchRedirect, false, 1607, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16676);
      return;
    }
    // Only the style changes; dividerPaint keeps the color from inflation and nothing requests a
    // redraw here.
    dividerStyle = VideoPlayer.fromConfig(dividerConfig);
    AppMethodBeat.o(16676);
  }

  public void setTitle(CharSequence title) {
    AppMethodBeat.i(16677);
    if(PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 1608, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16677);
      return;
    }
    // A null or empty title hides the whole row. A later non-empty title sets the text but does
    // not make the row visible again.
    if(!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }else {
      setVisibility(View.GONE);
    }
    AppMethodBeat.o(16677);
  }

  public void setSummary(CharSequence summary) {
    AppMethodBeat.i(16678);
    if(PatchProxy.proxy(new Object[]{summary}, this, patchRedirect, false, 1609, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16678);
      return;
    }
    // Unlike applyAttributes, this path restores the summary's visibility, so a summary hidden at
    // inflation reappears when text is set. The dot is left as it is.
    if(!TextUtils.isEmpty(summary)) {
      summaryView.setVisibility(View.VISIBLE);
      summaryView.setText(summary);
    }else {
      summaryView.setVisibility(GONE);
    }
    AppMethodBeat.o(16678);
  }

  public TextView getSummaryView() {
    return summaryView;
  }

  public String getTitle() {
    AppMethodBeat.i(16679);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1610, new Class[0], String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16679);
      return str;
    }
    // Reads the TextView, so after an empty setTitle this returns the previous text.
    String charSequence = titleView.getText().toString();
    AppMethodBeat.o(16679);
    return charSequence;
  }

  public String getSummary() {
    AppMethodBeat.i(16680);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1611, new Class[0], String.class);
    if (proxy.isSupported) {
      String str = (String) proxy.result;
      AppMethodBeat.o(16680);
      return str;
    }
    String charSequence = summaryView.getText().toString();
    AppMethodBeat.o(16680);
    return charSequence;
  }

  public void setDotVisible(boolean visible) {
    AppMethodBeat.i(16681);
    if(PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1612, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16681);
      return;
    }
    // No summary check is made here, so the dot can be shown while the summary is hidden.
    dotView.setVisibility(visible ? VISIBLE : GONE);
    AppMethodBeat.o(16681);
  }

  @Override
  public void onDraw(Canvas canvas) {
    AppMethodBeat.i(16682);
    if(PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 1614, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16682);
      return;
    }
    super.onDraw(canvas);
    if(showDivider) {
      // Coordinates start at the view's edges, not its padding. A row 1080 wide and 120 high with
      // insets of 40 and 40 and a divider height of 2 gives the rect (40, 118, 1040, 120).
      canvas.drawRect(dividerStyle.getStartInset(),
          getHeight() - dividerStyle.getHeight(),
          getWidth() - dividerStyle.getEndInset(),
          getHeight(),
          dividerPaint);
    }
    AppMethodBeat.o(16682);
  }
}
