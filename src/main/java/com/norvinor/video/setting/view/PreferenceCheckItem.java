/*
 * Builds a settings row with a title, an optional summary and a check box. The constructor
 * inflates the row layout into this LinearLayout, and applyAttributes copies the XML attributes
 * onto the child views and prepares the divider paint. onDraw paints a bottom divider when the
 * show-divider attribute is set. dividerStyle, chosen from a config code at inflation and again by
 * setDividerConfig, supplies the divider's color, height and insets. The check state lives only in
 * the CheckBox, which setChecked and isChecked use directly.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.video.setting.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.DensityUtil;

public class PreferenceCheckItem extends LinearLayout {

    /**
     * When a redirect is set, PatchProxy can take over the patched methods and return their
     * results.
     */
    public static ChangeQuickRedirect patchRedirect;
  private TextView titleView;
  private TextView summaryView;
  private CheckBox checkBox;

  private boolean showDivider;
  private VideoPlayer.DividerStyle dividerStyle;
  /**
   * Its color is copied from dividerStyle once, in applyAttributes.
   */
  private Paint dividerPaint;

  public PreferenceCheckItem(Context context) {
    this(context, null);
  }

  public PreferenceCheckItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PreferenceCheckItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AppMethodBeat.i(16668);
    // Inflating with this as root attaches the children here, so applyAttributes' findViewById
    // calls must come after this line.
    LayoutInflater.from(context).inflate(R.layout.pref_check_item_layout, this);
    setGravity(Gravity.CENTER_VERTICAL);
    // A ViewGroup skips onDraw by default; clearing this flag lets the divider be drawn.
    setWillNotDraw(false);
    setBackground(getResources().getDrawable(R.drawable.pref_item_background));
    applyAttributes(attrs);
    AppMethodBeat.o(16668);
  }

  private void applyAttributes(AttributeSet attrs) {
    AppMethodBeat.i(16669);
    if(PatchProxy.proxy(new Object[]{attrs}, this, patchRedirect, false, 1600, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16669);
      return;
    }
    // Missing attributes fall back to these defaults: no image, null title and summary, unchecked,
    // divider code 0 and no divider. recycle releases the array, so every value is read before it.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceCheckItem);

    Drawable image = typedArray.getDrawable(R.styleable.PreferenceCheckItem_pref_check_image);
    String title = typedArray.getString(R.styleable.PreferenceCheckItem_pref_check_Title);
    String summary = typedArray.getString(R.styleable.PreferenceCheckItem_pref_check_summary);
    boolean checkState = typedArray.getBoolean(R.styleable.PreferenceCheckItem_pref_checked, false);
    int dividerConfigCode = typedArray.getInt(R.styleable.PreferenceCheckItem_pref_check_divider_style, 0);
    dividerStyle = VideoPlayer.fromConfig(dividerConfigCode);
    showDivider = typedArray.getBoolean(R.styleable.PreferenceCheckItem_pref_check_show_divider, false);
    typedArray.recycle();

    dividerPaint = new Paint();
    dividerPaint.setColor(dividerStyle.getColor());
    dividerPaint.setStyle(Paint.Style.FILL);
    dividerPaint.setAntiAlias(true);

    titleView = (TextView) findViewById(R.id.pref_check_item_title);
    checkBox = (CheckBox) findViewById(R.id.pref_check_item_checkbox);
    summaryView = (TextView) findViewById(R.id.pref_check_item_summary);

    titleView.setText(title);
    if(image != null) {
      // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic size is
      // applied first.
      image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
      titleView.setCompoundDrawables(image, null, null, null);
      titleView.setCompoundDrawablePadding(DensityUtil.dpToPx(11.0F));
    }
    // A null or empty summary makes its view GONE, so it takes no space instead of leaving a blank
    // line.
    if(TextUtils.isEmpty(summary)) {
      summaryView.setVisibility(GONE);
    }else {
      summaryView.setText(summary);
    }
    checkBox.setChecked(checkState);
    AppMethodBeat.o(16669);
  }

  public TextView getTitle() {
    return titleView;
  }

  /**
   * Only the field is swapped. The given view is not added to this layout, and getTitle then
   * returns it.
   */
  public void setTitle(TextView textView) {
    this.titleView = textView;
  }

  public void setChecked(boolean checked) {
    AppMethodBeat.i(16670);
    if(PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1602, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16670);
      return;
    }
    checkBox.setChecked(checked);
    AppMethodBeat.o(16670);
  }

  public boolean isChecked() {
    AppMethodBeat.i(16671);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1603, new Class[0], Boolean.TYPE);
    if (proxy.isSupported) {
      boolean booleanValue = ((Boolean) proxy.result).booleanValue();
      AppMethodBeat.o(16671);
      return booleanValue;
    }
    boolean isChecked = checkBox.isChecked();
    AppMethodBeat.o(16671);
    return isChecked;
  }

  public void setDividerConfig(int dividerConfig) {
    AppMethodBeat.i(16672);
    if(PatchProxy.proxy(new Object[]{new Integer(dividerConfig)}, this, patchRedirect, false, 1604, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16672);
      return;
    }
    // Only the style is replaced. dividerPaint keeps the color set in applyAttributes, and no
    // redraw is requested here.
    dividerStyle = VideoPlayer.fromConfig(dividerConfig);
    AppMethodBeat.o(16672);
  }

  @Override
  public void onDraw(Canvas canvas) {
    AppMethodBeat.i(16673);
    if(PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 1605, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(16673);
      return;
    }
    super.onDraw(canvas);
    if(showDivider) {
      // Draws a filled strip along the bottom edge, inset by padding and style insets. For a row
      // 1080 wide and 150 high with no padding, insets of 40 and 40 and a divider height of 2, the
      // rect is (40, 148, 1040, 150).
      canvas.drawRect(getPaddingStart() + dividerStyle.getStartInset(),
          getHeight() - dividerStyle.getHeight(),
          getWidth() - getPaddingRight() - dividerStyle.getEndInset(),
          getHeight(),
          dividerPaint);
    }
    AppMethodBeat.o(16673);
  }
}
