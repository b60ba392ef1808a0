/*
 * Shows a horizontally scrolling row of tabs, one per page of a CommonViewPager, and keeps it in
 * step with that pager. setViewPager registers the internal PageListener and populateTabs builds
 * one child of tabsContainer per adapter page: a text tab from the page title, or an icon tab when
 * the adapter implements IconProvider. While the pager scrolls, PageListener stores
 * currentPosition and currentPositionOffset, scrolls the row so the tab stays inside
 * leftOffset/rightOffset, runs the transition chosen by animStyle, and invalidates so onDraw
 * slides the indicator between the current and next tab. onPageSelected records selectedPosition
 * and restyles every tab through updateTabStyles. Each method that consults PatchProxy returns
 * early, after AppMethodBeat.o, when the proxy result reports support.
 */
package com.galbelix.commonres.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonres.R;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * The scroll view has exactly one child, tabsContainer, and a tab's child index in it is the page
 * index it selects.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Static and shared by every instance; each PatchProxy.proxy call below receives it together
     * with a per-method number.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The order matters: index 0 is read as the text size and index 1 as the text color in the
     * constructor.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    /**
     * The single listener instance that setViewPager registers on the pager.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Receives the same three pager callbacks after this view has handled them.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Children are added in page order by populateTabs, so getChildAt(i) is the tab for page i as
     * long as nothing else edits this layout.
     */
    protected LinearLayout tabsContainer;
    private CommonViewPager viewPager;

    /**
     * A value of 1, read from XML, makes the container wrap its content and center the tabs; any
     * other value makes it fill the width.
     */
    private int tabsGravity = 0;
    /**
     * Set only in populateTabs from the adapter count; the styling and drawing loops walk this
     * many children.
     */
    protected int tabCount;

    /**
     * Page the indicator is drawn from; updated on every scroll callback, unlike selectedPosition.
     */
    protected int currentPosition = 0;
    /**
     * Fraction of the swipe from currentPosition towards the next page; onDraw interpolates with
     * it and applySelectionState skips work while it lies strictly between 0 and 1.
     */
    protected float currentPositionOffset = 0f;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    /**
     * Underline and divider defaults, overridden by XML attributes in the constructor.
     */
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    /**
     * When true, addTab gives tabs expandedTabLayoutParams (width 0, weight 1) so they share the
     * width equally instead of wrapping their text.
     */
    private boolean shouldExpand = false;
    /**
     * Fake-bold flag for unselected text tabs; selectTextBorder below replaces it on the selected
     * tab.
     */
    private boolean textBorder;
    private boolean selectTextBorder;
    private boolean allCaps = false;
    private boolean drawIndicator = true;

    /**
     * The offsets, heights and paddings below start in dp and are turned into pixels in the
     * constructor.
     */
    private int startOffset = 0;
    /**
     * Margin kept between the left edge of the visible area and the tab when scrollToTab moves the
     * row.
     */
    private int leftOffset = 10;
    private int rightOffset = 7;
    private int indicatorHeight = 8;
    /**
     * Indicator length in pixels; any value above 0 takes precedence over fullIndicatorWidth in
     * onDraw.
     */
    private int indicatorFixedWidth = 0;
    private int underlineHeight = 0;
    private int dividerPadding = 0;
    private int tabPaddingLeftRight = 20;
    private int tabBottomPadding = 0;
    private int textGravity = Gravity.CENTER_VERTICAL;

    /**
     * Extra right padding given only to the last tab; onDraw subtracts it from the indicator's
     * right end so the line stays under the tab's content.
     */
    private int paddingForLastTabRight = 0;
    /**
     * Inset used on each side of the indicator only when fullIndicatorWidth is false and no fixed
     * width is set.
     */
    private int underlinePaddingLeftRight = 20;//下划线宽度偏移
    private int strokeWidth = 0;

    /**
     * Both LayoutParams objects are shared by every tab added through addTab.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;

    private boolean fullIndicatorWidth = true;

    /**
     * Not read from XML; it stays 12 dp until setSelectedTabTextSize is called.
     */
    private int selectedTextSize = 12;
    private int selectedTextColor = 0xFF666666;

    private int textSize = 12;
    private int textColor = 0xFF666666;
    /**
     * Null until the first updateTabStyles pass, which takes the first text tab's typeface and
     * then applies it to all text tabs.
     */
    private Typeface typeface = null;
    private int fontStyle = Typeface.NORMAL;
    private int selectedFontStyle = Typeface.NORMAL;

    /**
     * Passed to ViewPager.setCurrentItem when a tab is clicked.
     */
    private boolean smoothScroll = false;

    private int dotColor = 0xFFEB4940;
    /**
     * Dot radius in pixels once XML supplies it; both dot values are pushed to each DotTextView in
     * applyTabTip.
     */
    private int dotRadius = 6;
    // Tip per tab position; a tab whose tip is set and not "0" shows the dot.
    private String[] tabTips;

    /**
     * Used only for the upper-casing branch of updateTabStyles.
     */
    private Locale locale;
    /**
     * Keyed by a tab's text: a matching tab shows the drawable on both sides in the selected
     * color, and onDraw narrows the indicator by the drawable's width.
     */
    private HashMap<String, Drawable> drawableCache;
    /**
     * Alpha bounds on the 0..255 scale that ColorStateList.withAlpha takes; both stay 0 until
     * their setters are called.
     */
    private float minAlpha;
    private float maxAlpha;

    /**
     * Chooses the swipe transition (see applyPageOffset) and is also stored as the tag of each
     * text tab when it is created.
     */
    private int animStyle;

    // 缩放比例
    private float scaleRate = 1.0f;

    /**
     * Kept for the dp-to-pixel conversions done in the setters.
     */
    DisplayMetrics displayMetrics;

    /**
     * Applied to every child on each updateTabStyles pass.
     */
    private int tabBackground = R.drawable.background_tab;

    /**
     * Page styled as selected; changed only in onPageSelected, so it stays on the old page while a
     * swipe is still under way.
     */
    protected int selectedPosition = 0;

    /**
     * Called only when the clicked tab is already the pager's current item.
     */
    private TabClickListener tabClickListener;

    /**
     * Both shorter constructors end in the three-argument one, so defaults and XML handling live
     * in one place.
     */
    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are first converted from dp to pixels, then XML values override them;
     * getDimensionPixelSize already returns pixels, so XML values are not converted twice. For
     * example, leftOffset 10 dp at density 3 becomes 30 px unless the layout sets pstsLeftOffset.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(18497);
        // Stretches the container to the viewport width when the tabs are narrower, which the
        // centered and expanded layouts need.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the indicator, underline and dividers
        // would never be drawn.
        setWillNotDraw(false);

        displayMetrics = getResources().getDisplayMetrics();
        // The (int) cast truncates: 7 dp at density 2.75 is 19.25, which becomes 19 px.
        startOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startOffset, displayMetrics);
        leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, displayMetrics);
        rightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightOffset, displayMetrics);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, displayMetrics);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, displayMetrics);

        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        // A textSize attribute on the view replaces the dp default; the value is already in
        // pixels.
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        // Only converted from the dp default; no attribute is read for it.
        selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize, displayMetrics);
        // Reads the same android:textColor index as textColor, so when that attribute is set the
        // selected color starts equal to the normal color.
        selectedTextColor = a.getColor(1, selectedTextColor);
        // Must be recycled before the variable is reused for the second attribute set.
        a.recycle();

        // get custom attrs
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        // Each custom attribute falls back to the value already held in the field.
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPaddingLeftRight);
        tabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackground);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        startOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsStartOffset, startOffset);
        leftOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsLeftOffset, leftOffset);
        rightOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsRightOffset, rightOffset);
        allCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, allCaps);
        smoothScroll = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);
        dotColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDotColor, dotColor);
        dotRadius = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDotRadius, dotRadius);
        tabsGravity = a.getInt(R.styleable.PagerSlidingTabStrip_pstsTabsContainerGravity, tabsGravity);
        a.recycle();

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The centered layout wraps its tabs; otherwise the container matches the scroll view's
        // width.
        if (tabsGravity == 1) {
            tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabsContainer.setGravity(Gravity.CENTER);
        } else {
            tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // HorizontalScrollView accepts one direct child, and this container is that child.
        addView(tabsContainer);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // A round cap extends the line past each end by half the stroke width; setRoundedIndicator
        // can switch it to a butt cap.
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // strokeWidth defaults to 0 dp, and a zero stroke width draws hairline dividers.
        dividerPaint.setStrokeWidth(strokeWidth);

        // The start offset is left padding on the container, so the first tab begins after it.
        tabsContainer.setPadding(startOffset, 0, 0, 0);

        // Normal tabs wrap their content; expanded tabs get width 0 and weight 1 so the layout
        // splits the spare width between them.
        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        // Upper-casing uses the locale of the current configuration.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        // Starts empty; see the field for how entries change tab styling and drawing.
        drawableCache = new HashMap<>();
        AppMethodBeat.o(18497);
    }

    /**
     * Precondition: the pager already has an adapter. The pager is stored before the check, so on
     * failure the IllegalStateException is thrown with viewPager already set.
     */
    public void setViewPager(CommonViewPager pager) {
        AppMethodBeat.i(18498);
        if (PatchProxy.proxy(new Object[]{pager}, this, changeQuickRedirect, false, 3670, new Class[]{CommonViewPager.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18498);
            return;
        }
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            IllegalStateException exception = new IllegalStateException("ViewPager does not have adapter instance.");
            AppMethodBeat.o(18498);
            throw exception;
        }

        // Registered before the tabs are built, so scroll callbacks can start as soon as the row
        // exists.
        pager.addOnPageChangeListener(pageListener);

        populateTabs();
        AppMethodBeat.o(18498);
    }

    /**
     * Must be set through this method rather than on the pager to get calls after this view has
     * updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;

    }

    /**
     * Rebuilds every tab from the adapter; call it again after the adapter's page count or titles
     * change.
     */
    public void populateTabs() {
        AppMethodBeat.i(18499);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3671, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18499);
            return;
        }
        // Clearing first keeps child indices equal to page indices for the rebuilt row.
        tabsContainer.removeAllViews();
        // Set before any tab is added so addTab can tell which position is the last one.
        this.tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {

            // The adapter type is checked for each page, so either every tab is an icon tab or
            // every tab is a text tab.
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIconResId(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }

        }

        // Runs after all tabs exist because it walks tabCount children by index.
        updateTabStyles();

        // Tab bounds are known only after layout, and scrollToTab reads getLeft and getWidth, so
        // scrolling to the pager's page waits for the next global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                AppMethodBeat.i(18542);
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3720, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(18542);
                    return;
                }
                // The listener removes itself so it runs once per populateTabs; the removal method
                // was renamed at API level 16, hence the two calls.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Brings the indicator position in line with the pager before scrolling to it with
                // offset 0.
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
                AppMethodBeat.o(18542);
            }
        });
        AppMethodBeat.o(18499);
    }

    /**
     * The tab is created as a DotTextView so that tips can show a dot on it later.
     */
    public void addTextTab(final int position, String title) {
        AppMethodBeat.i(18500);
        if (PatchProxy.proxy(new Object[]{new Integer(position), title}, this, changeQuickRedirect, false, 3672, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18500);
            return;
        }

        TextView tab = new DotTextView(getContext());
        tab.setText(title);
        tab.setGravity(textGravity);
        tab.setSingleLine();
        // The animStyle current at creation is the one stored; a later setAnimStyle does not retag
        // existing tabs.
        tab.setTag(animStyle);
        tab.setTextColor(textColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Only when the view is also a ChangeColorText does it receive the normal and changing
        // colors used by the color transition.
        if (tab instanceof ChangeColorText) {
            ChangeColorText changeColorText  = (ChangeColorText) tab;
            changeColorText.setNormalColor(textColor);
            changeColorText.setChangeColor(selectedTextColor);
        }
        // Tip state is applied before the tab is added, so its dot shows from the first draw.
        applyTabTip(tab, position);
        addTab(position, tab);
        AppMethodBeat.o(18500);
    }

    /**
     * Icon tabs get no text styling and no tip dot; the icon comes from IconProvider for this
     * position.
     */
    private void addIconTab(final int position, int resId) {
        AppMethodBeat.i(18501);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(resId)}, this, changeQuickRedirect, false, 3673, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18501);
            return;
        }

        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);

        addTab(position, tab);
        AppMethodBeat.o(18501);
    }

    /**
     * position is both the page a click selects and the insertion index; populateTabs adds
     * positions in ascending order, so each index equals the child count at that moment.
     */
    public void addTab(final int position, View tab) {
        AppMethodBeat.i(18502);
        if (PatchProxy.proxy(new Object[]{new Integer(position), tab}, this, changeQuickRedirect, false, 3674, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18502);
            return;
        }
        tab.setFocusable(true);
        // The listener captures position, so a tab keeps selecting the same page until
        // populateTabs rebuilds the row.
        tab.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(18543);
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3721, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // The click is reported to the tracking helper on the early-return path as
                    // well as the normal one.
                    AopAutoTrackHelper.trackViewOnClick(v);
                    AppMethodBeat.o(18543);
                    return;
                }
                // Re-clicking the current tab notifies tabClickListener; the check runs before
                // setCurrentItem, which would otherwise make every click look like a re-click.
                if (viewPager.getCurrentItem() == position && tabClickListener != null) {
                    tabClickListener.onTabClick(v, position);
                }
                viewPager.setCurrentItem(position, smoothScroll);
                AopAutoTrackHelper.trackViewOnClick(v);
                AppMethodBeat.o(18543);
            }
        });

        // Only the last tab gets paddingForLastTabRight added on its right side.
        if (position == tabCount - 1) {
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight + paddingForLastTabRight, tabBottomPadding);
        } else {
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, tabBottomPadding);
        }

        // Layout params are chosen here, once per tab, so a later setShouldExpand only affects
        // tabs added afterwards.
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : tabLayoutParams);
        AppMethodBeat.o(18502);
    }

    /**
     * Resets each text tab to the base style and then applies the selected overrides; called after
     * building the row, on page selection, by text setters, and when a transition settles at
     * offset 0.
     */
    public void updateTabStyles() {
        AppMethodBeat.i(18503);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3676, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18503);
            return;
        }
        // Icon tabs only take the background; the text styles apply to text tabs.
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            // The background goes on every child, icon tabs included.
            v.setBackgroundResource(tabBackground);
            if (!(v instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) v;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
            // The typeface is taken once, from the first text tab styled, and then reused for all
            // later tabs.
            if (typeface == null) {
                typeface = tab.getTypeface();
            }
            tab.setTypeface(typeface, fontStyle);
            // Captured before any upper-casing so the drawableCache lookup below uses the original
            // title.
            String tabText = tab.getText().toString();
            if (allCaps) {
                // From API level 14 on, the text itself is left unchanged and caps are applied
                // through a transformation.
                if (Build.VERSION.SDK_INT >= 14) {
                    tab.setAllCaps(true);
                } else {
                    tab.setText(tabText.toUpperCase(locale));
                }
            }
            //加粗
            TextPaint tp = tab.getPaint();
            tp.setFakeBoldText(textBorder);
            // Runs before the selected overrides below, so for the selected tab those overrides
            // replace any color, alpha or size it set on the text.
            applySelectionState(tab, i == selectedPosition);
            //选中字颜色
            if (selectedPosition == i) {
                tab.setTextColor(selectedTextColor);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tp.setFakeBoldText(selectTextBorder);
            }
            // A cached drawable also forces the selected text color, whether or not this tab is
            // selected; its bounds sit 8 px lower and it is placed on both the left and the right
            // of the text.
            if (drawableCache.containsKey(tabText)) {
                Drawable drawable = drawableCache.get(tabText);
                tab.setTextColor(selectedTextColor);
                // dipToPx(1.7f) at density 3 is (int)(5.1 + 0.5) = 5 px of padding between text
                // and drawable.
                tab.setCompoundDrawablePadding(dipToPx(1.7f));
                drawable.setBounds(0, 8, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + 8);
                tab.setCompoundDrawables(drawable, null, drawable, null);
            }
        }
        AppMethodBeat.o(18503);
    }

    /**
     * Scrolls the row just enough to keep the section between the current tab and the next one
     * inside the margins. Example: tab spanning 300..400, next tab 120 px wide, offset 0.5,
     * scrollX 0, view width 400, rightOffset 21: sectionRight is 400 + 60 = 460, which passes 379,
     * so the row scrolls to 460 - 400 + 21 = 81.
     */
    public void scrollToTab(int tabPosition, float positionOffset) {
        AppMethodBeat.i(18504);
        if (PatchProxy.proxy(new Object[]{new Integer(tabPosition), new Float(positionOffset)}, this, changeQuickRedirect, false, 3679, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18504);
            return;
        }
        // No tabs means nothing to scroll to.
        if (tabCount == 0) {
            AppMethodBeat.o(18504);
            return;
        }

        View tabView = this.tabsContainer.getChildAt(tabPosition);
        // Guards against a position with no child, such as before populateTabs has run.
        if (tabView == null) {
            AppMethodBeat.o(18504);
            return;
        }

        int left = getTabLeft(tabPosition);
        int right = getTabRight(tabPosition);

        final int childTabWidth = this.tabsContainer.getChildAt(tabPosition).getWidth();
        // At the last tab there is no next tab, so its own width is used.
        final int childNextTabWidth = this.tabsContainer.getChildAt(tabPosition + 1 < this.tabCount ? tabPosition + 1 : tabPosition).getWidth();

        // The section's left edge moves across the current tab's width as the offset grows from 0
        // to 1.
        float sectionLeft = left + childTabWidth * positionOffset;

        // Scrolls left only when the section would start inside the left margin.
        if (sectionLeft < getScrollX() + leftOffset) {
            this.scrollTo((int) (sectionLeft - leftOffset), 0);
        }

        // Read after the possible left scroll, since getScrollX may have just changed.
        final float rightScreen = getScrollX() + getWidth() - rightOffset;

        float sectionRight = right + childNextTabWidth * positionOffset;

        if (rightScreen < sectionRight) {
            this.scrollTo((int) (sectionRight - getWidth() + rightOffset), 0);
        }
        AppMethodBeat.o(18504);
    }

    /**
     * Left edge in the container's coordinates, which are also the scroll view's content
     * coordinates; callers must pass an existing child index.
     */
    private int getTabLeft(int position) {
        AppMethodBeat.i(18505);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3681, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(18505);
            return intValue;
        }
        View tabView = this.tabsContainer.getChildAt(position);
        AppMethodBeat.o(18505);
        return tabView.getLeft();
    }

    /**
     * Right edge counterpart of getTabLeft, with the same precondition.
     */
    private int getTabRight(int position) {
        AppMethodBeat.i(18506);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3682, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(18506);
            return intValue;
        }
        View tabView = this.tabsContainer.getChildAt(position);
        AppMethodBeat.o(18506);
        return tabView.getRight();
    }


    /**
     * Carries currentPosition across state saving; the parcel holds the superclass state first and
     * then this int, and reading must follow the same order.
     */
    public static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Saved from currentPosition, the indicator position, and not from selectedPosition.
         */
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Used only by CREATOR; reads the superclass state before the position to match
         * writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            AppMethodBeat.i(18547);
            position = in.readInt();
            AppMethodBeat.o(18547);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            AppMethodBeat.i(18548);
            if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3726, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(18548);
                return;
            }
            // Superclass state first, then the position, matching the read order in the Parcel
            // constructor.
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
            AppMethodBeat.o(18548);
        }

        /**
         * The Parcelable contract needs a public static field with this name to rebuild instances.
         */
        public static final Parcelable.Creator<SavedState> CREATOR;

        static {
            AppMethodBeat.i(18549);
            CREATOR = new Parcelable.Creator<SavedState>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public SavedState createFromParcel(Parcel in) {
                    AppMethodBeat.i(18552);
                    SavedState savedState = readSavedState(in);
                    AppMethodBeat.o(18552);
                    return savedState;
                }

                @Override
                public SavedState[] newArray(int size) {
                    AppMethodBeat.i(18551);
                    // Returns an array of nulls, as the Parcelable.Creator contract allows.
                    SavedState[] newArray = new SavedState[size];
                    AppMethodBeat.o(18551);
                    return newArray;
                }

                // Builds the state through the private Parcel constructor unless PatchProxy
                // supplies a result.
                public SavedState readSavedState(Parcel in) {
                    AppMethodBeat.i(18550);
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3727, new Class[]{Parcel.class}, SavedState.class);
                    if (result.isSupported) {
                        SavedState savedState = (SavedState) result.result;
                        AppMethodBeat.o(18550);
                        return savedState;
                    }
                    SavedState savedState2 = new SavedState(in);
                    AppMethodBeat.o(18550);
                    return savedState2;
                }
            };
            AppMethodBeat.o(18549);
        }
    }

    /**
     * Draws in order: the indicator under the current tab, a full-width underline, then dividers
     * between tabs, all over the container's content coordinates so they scroll with the tabs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(18507);
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 3683, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18507);
            return;
        }
        super.onDraw(canvas);

        // Skips drawing in the layout editor and when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            AppMethodBeat.o(18507);
            return;
        }

        // Everything is anchored to the bottom edge using this height.
        final int height = getHeight();

        // draw indicator line
        if (drawIndicator) {
            indicatorPaint.setColor(indicatorColor);
            // default: line below current tab
            View currentTab = tabsContainer.getChildAt(currentPosition);
            currentTab = currentTab == null ? tabsContainer.getChildAt(0) : currentTab;
            float lineLeft = currentTab.getLeft();
            // For the last tab, the right end excludes its extra right padding.
            float lineRight = currentPosition != tabCount - 1 ? currentTab.getRight() : (currentTab.getRight() - paddingForLastTabRight);
            // For a tab with a cached drawable, the line is narrowed by the drawable's width on
            // each side.
            if (currentTab instanceof TextView && drawableCache.containsKey(((TextView) currentTab).getText().toString())) {
                Drawable drawable = drawableCache.get(((TextView) currentTab).getText().toString());
                lineLeft += drawable.getIntrinsicWidth();
                lineRight -= drawable.getIntrinsicWidth();
            }
            // Start from the current tab's edges; these become the interpolated ends during a
            // swipe.
            float leftOld = lineLeft;
            float rightOld = lineRight;

            // if there is an offset, start interpolating left and right coordinates between current and next tab
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

                View nextTab = tabsContainer.getChildAt(currentPosition + 1);

                float nextTabLeft = nextTab.getLeft();
                // The next tab's right end also drops paddingForLastTabRight when that tab is the
                // last one.
                float nextTabRight =  currentPosition + 1 == tabCount -1 ? nextTab.getRight() - paddingForLastTabRight : nextTab.getRight();
                if (nextTab instanceof TextView && drawableCache.containsKey(((TextView) nextTab).getText().toString())) {
                    Drawable drawable = drawableCache.get(((TextView) nextTab).getText().toString());
                    nextTabLeft += drawable.getIntrinsicWidth();
                    nextTabRight -= drawable.getIntrinsicWidth();
                }
                rightOld = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * rightOld);
                leftOld = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * leftOld);
            }

            // The stroke is indicatorHeight thick and centered at height - indicatorHeight/2, so
            // the line's bottom sits on the view's bottom edge.
            indicatorPaint.setStrokeWidth(indicatorHeight);
            if (indicatorFixedWidth > 0) {
                // A fixed-width line is centered on the interpolated section: with ends 25 and 140
                // and a fixed width of 40, it runs from 62.5 to 102.5.
                canvas.drawLine((leftOld + rightOld - indicatorFixedWidth) / 2, height - indicatorHeight / 2f, (leftOld + rightOld + indicatorFixedWidth) / 2, height - indicatorHeight / 2f, indicatorPaint);
            } else if (fullIndicatorWidth) {
                canvas.drawLine(leftOld, height - indicatorHeight / 2f, rightOld, height - indicatorHeight / 2f, indicatorPaint);
            } else {
                // Inset by underlinePaddingLeftRight on each side of the section.
                canvas.drawLine(leftOld + underlinePaddingLeftRight, height - indicatorHeight / 2f, rightOld - underlinePaddingLeftRight,
                        height - indicatorHeight / 2f, indicatorPaint);
            }
        }

        // draw underline
        indicatorPaint.setColor(underlineColor);
        // With underlineHeight 0 the rectangle has no height and nothing shows.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
        AppMethodBeat.o(18507);
    }

    /**
     * Color transition: the current tab's fill recedes right to left as progress goes from 1 to 0,
     * while the next tab fills left to right from 0 to 1. Offset 0 means the swipe has settled, so
     * the full restyle runs instead.
     */
    private void updateColorTextOffset(int position, float positionOffset) {
        AppMethodBeat.i(18508);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 3684, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18508);
            return;
        }

        if (positionOffset > 0) {
            View currentTab = tabsContainer.getChildAt(position);
            if (currentTab instanceof ChangeColorText) {  // 此判断非常重要,不然你在使用图片+文字时，也会报错
                ChangeColorText currentColorText = (ChangeColorText) currentTab;
                currentColorText.setDirection(ChangeColorText.Direction.FROM_RIGHT_TO_LEFT);
                currentColorText.setCurrentProgress(1 - positionOffset);
            }

            // The last tab has no next child; getChildAt returns null, instanceof is false for
            // null, and that half is skipped.
            View nextTab = tabsContainer.getChildAt(position + 1);
            if (nextTab instanceof ChangeColorText) {
                ChangeColorText nextColorText = (ChangeColorText) nextTab;
                nextColorText.setDirection(ChangeColorText.Direction.FROM_LEFT_TO_RIGHT);
                nextColorText.setCurrentProgress(positionOffset);
            }
        } else if (positionOffset == 0) {
            updateTabStyles();
        }
        AppMethodBeat.o(18508);
    }

    /**
     * Progress 1 shows the full changed color and 0 shows none, so a settled tab is either fully
     * selected or fully plain.
     */
    private void setColorTextProgress(TextView currentTab, boolean selected) {
        AppMethodBeat.i(18509);
        if (PatchProxy.proxy(new Object[]{currentTab, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3685, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18509);
            return;
        }
        if (!(currentTab instanceof ChangeColorText)) {
            AppMethodBeat.o(18509);
            return;
        }
        if (selected) {
            ((ChangeColorText) currentTab).setCurrentProgress(1);
        } else {
            ((ChangeColorText) currentTab).setCurrentProgress(0);
        }
        AppMethodBeat.o(18509);
    }

    /**
     * Selected tabs return to full size and the others shrink to scaleRate, with the pivot at the
     * horizontal center and two thirds down. Before layout, width and height are 0, so fixed dp
     * sizes stand in: with h 0 at density 2, pivotY is (int)(46*2 + 0.5) = 92, times 2/3, which is
     * about 61.3.
     */
    private void applyScale(TextView currentTab, boolean selected) {
        AppMethodBeat.i(18510);
        if (PatchProxy.proxy(new Object[]{currentTab, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3686, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18510);
            return;
        }
        int w = currentTab.getWidth();
        int h = currentTab.getHeight();
        if (selected) {
            currentTab.setScaleX(1.0f);
            currentTab.setScaleY(1.0f);
            currentTab.setPivotX(w == 0 ? (float) dipToPx(68) / 2 : w / 2f);
            currentTab.setPivotY(h == 0 ? (float) dipToPx(46) * 2 / 3 : h * 2 / 3f);
        } else {
            currentTab.setScaleX(scaleRate);
            currentTab.setScaleY(scaleRate);
            currentTab.setPivotX(w == 0 ? (float) dipToPx(68) / 2 : w / 2f);
            currentTab.setPivotY(h == 0 ? (float) dipToPx(46) * 2 / 3 : h * 2 / 3f);
        }
        AppMethodBeat.o(18510);
    }

    /**
     * Keeps the tab's color states and only swaps their alpha; the float bounds are truncated to
     * int for withAlpha.
     */
    private void applyAlpha(TextView currentTab, boolean selected) {
        AppMethodBeat.i(18511);
        if (PatchProxy.proxy(new Object[]{currentTab, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3687, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18511);
            return;
        }
        if (selected) {
            currentTab.setTextColor(currentTab.getTextColors().withAlpha((int) maxAlpha));
        } else {
            currentTab.setTextColor(currentTab.getTextColors().withAlpha((int) minAlpha));
        }
        AppMethodBeat.o(18511);
    }

    /**
     * Scale transition: the current tab shrinks from 1 towards scaleRate and the next grows from
     * scaleRate towards 1. With scaleRate 0.8 and offset 0.25, the current tab is 0.8 + 0.2*0.75 =
     * 0.95 and the next is 0.8 + 0.2*0.25 = 0.85.
     */
    private void updateScaleOffset(int position, float positionOffset) {
        AppMethodBeat.i(18512);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 3688, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18512);
            return;
        }
        if (positionOffset > 0) {
            View currentTabView = tabsContainer.getChildAt(position);
            currentTabView.setScaleX(scaleRate + (1 - scaleRate) * (1 - positionOffset));
            currentTabView.setScaleY(scaleRate + (1 - scaleRate) * (1 - positionOffset));
            currentTabView.setPivotX(currentTabView.getWidth() / 2f);
            currentTabView.setPivotY(currentTabView.getHeight() * 2 / 3f);

            View nextTabView = tabsContainer.getChildAt(position + 1);
            nextTabView.setScaleX(scaleRate + (1 - scaleRate) * positionOffset);
            nextTabView.setScaleY(scaleRate + (1 - scaleRate) * positionOffset);
            nextTabView.setPivotX(nextTabView.getWidth() / 2f);
            nextTabView.setPivotY(nextTabView.getHeight() * 2 / 3f);

        } else if (positionOffset == 0) {
            updateTabStyles();
        }
        AppMethodBeat.o(18512);
    }

    /**
     * Alpha transition between minAlpha and maxAlpha. With min 100 and max 255: minPercent is
     * about 0.392, maxPercent 1 and diffPercent about 0.608; at offset 0.5 both tabs get 100 +
     * 0.304*255, about 177.5, truncated to 177.
     */
    private void updateAlphaOffset(int position, float positionOffset) {
        AppMethodBeat.i(18513);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 3689, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18513);
            return;
        }
        if (positionOffset > 0) {
            float maxPercent = maxAlpha / 255;
            float minPercent = minAlpha / 255;
            // A maxAlpha above 255, or one not above minAlpha, is treated as fully opaque so the
            // difference stays positive.
            if (maxPercent > 1 || maxPercent <= minPercent) {
                maxPercent = 1;
            }
            float diffPercent = maxPercent - minPercent;
            // The starting point is minAlpha on the 0..255 scale and the difference is scaled back
            // up by 255, so at offset 0 the current tab reaches the full maxPercent level.
            float currentAlpha = minAlpha + (diffPercent * (1 - positionOffset)) * 255;
            float nextAlpha = minAlpha + (diffPercent * positionOffset) * 255;

            View currentTab = tabsContainer.getChildAt(position);
            View nextTab = tabsContainer.getChildAt(position + 1);

            if (currentTab instanceof TextView) {
                ((TextView) currentTab).setTextColor(((TextView) currentTab).getTextColors().withAlpha((int) currentAlpha));
            }
            if (nextTab instanceof TextView) {
                ((TextView) nextTab).setTextColor(((TextView) nextTab).getTextColors().withAlpha((int) nextAlpha));
            }

        } else if (positionOffset == 0) {
            updateTabStyles();
        }
        AppMethodBeat.o(18513);
    }

    /**
     * Read only in addTab, so it must be set before populateTabs to take effect.
     */
    public void setTabBottomPadding(int padding) {
        this.tabBottomPadding = padding;
    }

    /**
     * Read both when text tabs are created and on every swipe; setting it before setViewPager
     * keeps the two in step.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * 114, 115 and 116 choose the transition; any other value leaves tabs untouched during a
     * swipe.
     */
    public void applyPageOffset(int position, float positionOffset) {
        AppMethodBeat.i(18514);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 3690, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18514);
            return;
        }
        // 114: scale, 115: color, 116: alpha
        switch (animStyle) {
            case 115:
                updateColorTextOffset(position, positionOffset);
                break;
            case 114:
                updateScaleOffset(position, positionOffset);
                break;
            case 116:
                updateAlphaOffset(position, positionOffset);
                break;
            default:
                break;

        }
        AppMethodBeat.o(18514);
    }

    /**
     * Applies the settled look for the current animStyle. Mid-swipe, with an offset such as 0.4,
     * it returns at once so a restyle cannot undo the transition in progress.
     */
    public void applySelectionState(TextView textView, boolean selected) {
        AppMethodBeat.i(18515);
        if (PatchProxy.proxy(new Object[]{textView, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3691, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18515);
            return;
        }
        if (currentPositionOffset < 1 && currentPositionOffset > 0) {
            AppMethodBeat.o(18515);
            return;
        }
        switch (animStyle) {
            case 115:
                setColorTextProgress(textView, selected);
                break;
            case 114:
                applyScale(textView, selected);
                break;
            case 116:
                applyAlpha(textView, selected);
                break;
            default:
                break;
        }
        AppMethodBeat.o(18515);
    }

    /**
     * Sets the gravity of the tab text, not of this view, and is read only by addTextTab for tabs
     * created afterwards.
     */
    public void setGravity(int gravity) {
        this.textGravity = gravity;
    }

    /**
     * Used by the scale style; takes effect on the next swipe or restyle.
     */
    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    /**
     * Stored only; applied on the next updateTabStyles pass.
     */
    public void setSelectTextBold(boolean textBoder) {
        this.selectTextBorder = textBoder;
    }

    public void setTextBold(boolean textBoder) {
        this.textBorder = textBoder;
    }

    /**
     * invalidate alone is enough because onDraw reads the color on every frame.
     */
    public void setIndicatorColor(int indicatorColor) {
        AppMethodBeat.i(18516);
        if (PatchProxy.proxy(new Object[]{new Integer(indicatorColor)}, this, changeQuickRedirect, false, 3692, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18516);
            return;
        }
        this.indicatorColor = indicatorColor;
        invalidate();
        AppMethodBeat.o(18516);
    }

    public void setIndicatorColorResource(int resId) {
        AppMethodBeat.i(18517);
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 3693, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18517);
            return;
        }
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(18517);
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    /**
     * Takes pixels directly; onDraw uses it as the stroke width.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        AppMethodBeat.i(18518);
        if (PatchProxy.proxy(new Object[]{new Integer(indicatorLineHeightPx)}, this, changeQuickRedirect, false, 3694, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18518);
            return;
        }
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
        AppMethodBeat.o(18518);
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        AppMethodBeat.i(18519);
        if (PatchProxy.proxy(new Object[]{new Integer(underlineColor)}, this, changeQuickRedirect, false, 3695, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18519);
            return;
        }
        this.underlineColor = underlineColor;
        invalidate();
        AppMethodBeat.o(18519);
    }

    public void setUnderlineColorResource(int resId) {
        AppMethodBeat.i(18520);
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 3696, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18520);
            return;
        }
        this.underlineColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(18520);
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        AppMethodBeat.i(18521);
        if (PatchProxy.proxy(new Object[]{new Integer(dividerColor)}, this, changeQuickRedirect, false, 3697, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18521);
            return;
        }
        this.dividerColor = dividerColor;
        invalidate();
        AppMethodBeat.o(18521);
    }

    public void setDividerColorResource(int resId) {
        AppMethodBeat.i(18522);
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 3698, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18522);
            return;
        }
        this.dividerColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(18522);
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        AppMethodBeat.i(18523);
        if (PatchProxy.proxy(new Object[]{new Integer(underlineHeightPx)}, this, changeQuickRedirect, false, 3699, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18523);
            return;
        }
        this.underlineHeight = underlineHeightPx;
        invalidate();
        AppMethodBeat.o(18523);
    }

    /**
     * The argument is treated as dp and converted; 10 at density 3 becomes 30 px.
     */
    public void setUnderlinePaddingLeftRight(int underlinePaddingLeftRightPx) {
        AppMethodBeat.i(18524);
        if (PatchProxy.proxy(new Object[]{new Integer(underlinePaddingLeftRightPx)}, this, changeQuickRedirect, false, 3700, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18524);
            return;
        }
        this.underlinePaddingLeftRight = underlinePaddingLeftRightPx;
        this.underlinePaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlinePaddingLeftRight, displayMetrics);
        invalidate();
        AppMethodBeat.o(18524);
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        AppMethodBeat.i(18525);
        if (PatchProxy.proxy(new Object[]{new Integer(dividerPaddingPx)}, this, changeQuickRedirect, false, 3701, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18525);
            return;
        }
        this.dividerPadding = dividerPaddingPx;
        invalidate();
        AppMethodBeat.o(18525);
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Treated as dp and converted; only the next scrollToTab uses it.
     */
    public void setLeftOffset(int leftOffset) {
        AppMethodBeat.i(18526);
        if (PatchProxy.proxy(new Object[]{new Integer(leftOffset)}, this, changeQuickRedirect, false, 3702, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18526);
            return;
        }
        this.leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, displayMetrics);
        invalidate();
        AppMethodBeat.o(18526);
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    /**
     * Unlike the other conversions this one rounds: 5 dp at density 1.5 is 7.5 + 0.5, giving 8 px.
     * The container padding is updated at once.
     */
    public void setStartOffset(int startOffset) {
        AppMethodBeat.i(18527);
        if (PatchProxy.proxy(new Object[]{new Integer(startOffset)}, this, changeQuickRedirect, false, 3703, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18527);
            return;
        }
        this.startOffset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startOffset, displayMetrics) + 0.5f);
        tabsContainer.setPadding(this.startOffset, 0, 0, 0);
        invalidate();
        AppMethodBeat.o(18527);
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setRightOffset(int rightOffset) {
        AppMethodBeat.i(18528);
        if (PatchProxy.proxy(new Object[]{new Integer(rightOffset)}, this, changeQuickRedirect, false, 3704, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18528);
            return;
        }
        this.rightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightOffset, displayMetrics);
        invalidate();
        AppMethodBeat.o(18528);
    }

    public int getRightOffset() {
        return rightOffset;
    }

    /**
     * Existing tabs keep the layout params chosen in addTab; only tabs added later follow the new
     * value.
     */
    public void setShouldExpand(boolean shouldExpand) {
        AppMethodBeat.i(18529);
        if (PatchProxy.proxy(new Object[]{new Byte(shouldExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3705, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18529);
            return;
        }
        this.shouldExpand = shouldExpand;
        requestLayout();
        AppMethodBeat.o(18529);
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * Applied on the next updateTabStyles pass.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * The argument is converted from dp before the restyle: 14 at density 3 becomes 42 px.
     */
    public void setTextSize(int textSizePx) {
        AppMethodBeat.i(18530);
        if (PatchProxy.proxy(new Object[]{new Integer(textSizePx)}, this, changeQuickRedirect, false, 3706, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18530);
            return;
        }
        this.textSize = textSizePx;
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(18530);
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Restyles at once; the selected tab still gets selectedTextColor.
     */
    public void setTextColor(int textColor) {
        AppMethodBeat.i(18531);
        if (PatchProxy.proxy(new Object[]{new Integer(textColor)}, this, changeQuickRedirect, false, 3707, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18531);
            return;
        }
        this.textColor = textColor;
        updateTabStyles();
        AppMethodBeat.o(18531);
    }

    public void setTextColorResource(int resId) {
        AppMethodBeat.i(18532);
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 3708, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18532);
            return;
        }
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
        AppMethodBeat.o(18532);
    }

    /**
     * Treated as dp and converted, then applied to the selected tab by the restyle.
     */
    public void setSelectedTabTextSize(int selectedTextSize) {
        AppMethodBeat.i(18533);
        if (PatchProxy.proxy(new Object[]{new Integer(selectedTextSize)}, this, changeQuickRedirect, false, 3709, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18533);
            return;
        }
        this.selectedTextSize = selectedTextSize;
        this.selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(18533);
    }

    /**
     * Also used for tabs that have a cached drawable.
     */
    public void setSelectedTabTextColor(int selectedTextColor) {
        AppMethodBeat.i(18534);
        if (PatchProxy.proxy(new Object[]{new Integer(selectedTextColor)}, this, changeQuickRedirect, false, 3710, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18534);
            return;
        }
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
        AppMethodBeat.o(18534);
    }

    /**
     * Nothing is redrawn here; the next draw picks it up.
     */
    public void setFullIndicatorWidth(boolean fullIndicatorWidth) {
        this.fullIndicatorWidth = fullIndicatorWidth;
    }

    public int getIndicatorFixedWidth() {
        return indicatorFixedWidth;
    }

    /**
     * In pixels; any positive value overrides fullIndicatorWidth, and 0 turns the fixed width off.
     */
    public void setIndicatorFixedWidth(int indicatorFixedWidth) {
        this.indicatorFixedWidth = indicatorFixedWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A Typeface style constant passed with the shared typeface to every text tab.
     */
    public void setFontStyle(int fontStyle) {
        AppMethodBeat.i(18535);
        if (PatchProxy.proxy(new Object[]{new Integer(fontStyle)}, this, changeQuickRedirect, false, 3712, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18535);
            return;
        }
        this.fontStyle = fontStyle;
        updateTabStyles();
        AppMethodBeat.o(18535);
    }

    /**
     * Applied on the next updateTabStyles pass.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return tabBackground;
    }

    /**
     * Converted from dp; tab padding is set only in addTab, so the restyle here leaves existing
     * tabs' padding as it was.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        AppMethodBeat.i(18536);
        if (PatchProxy.proxy(new Object[]{new Integer(paddingPx)}, this, changeQuickRedirect, false, 3713, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18536);
            return;
        }
        this.tabPaddingLeftRight = paddingPx;
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(18536);
    }

    /**
     * Converted from dp and read by addTab and onDraw; no redraw is requested here.
     */
    public void setPaddingForLastTabRight(int paddingDp) {
        AppMethodBeat.i(18537);
        if (PatchProxy.proxy(new Object[]{new Integer(paddingDp)}, this, changeQuickRedirect, false, 3714, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18537);
            return;
        }
        this.paddingForLastTabRight = paddingDp;
        this.paddingForLastTabRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingForLastTabRight, displayMetrics);
        AppMethodBeat.o(18537);
    }

    /**
     * An adapter implementing this gets icon tabs for all its pages instead of title tabs.
     */
    public interface IconProvider {
        int getIconResId(int i);
    }

    public void setOnTabClickListener(TabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    /**
     * Invoked with the tab view and its position on a click of the already current tab.
     */
    public interface TabClickListener {
        void onTabClick(View v, int pos);
    }

    /**
     * Returns the live container; adding or removing its children changes which page each index
     * stands for.
     */
    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * A butt cap ends the indicator exactly at its computed ends; a round cap extends it by half
     * the stroke on each side.
     */
    public void setRoundedIndicator(boolean rounded) {
        indicatorPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /**
     * Tips for the tabs by position, e.g. unread counts. Tabs are marked with the dot while their
     * tip is neither empty nor "0".
     */
    public void setTabTips(String[] tips) {
        // The array is kept as given and re-applied to every existing child.
        this.tabTips = tips;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            applyTabTip(tabsContainer.getChildAt(i), i);
        }
    }

    public void setTabTip(int position, String tip) {
        // Grows the tip array when needed and keeps existing entries. With two tips and position
        // 4, the new array has 5 entries, entries 2 and 3 are null and show no dot; a negative
        // position throws ArrayIndexOutOfBoundsException.
        int size = Math.max(position + 1, tabTips == null ? 0 : tabTips.length);
        String[] tips = new String[size];
        if (tabTips != null) {
            System.arraycopy(tabTips, 0, tips, 0, tabTips.length);
        }
        tips[position] = tip;
        setTabTips(tips);
    }

    /**
     * Only DotTextView tabs can show a dot; a missing or short array means no dot, and dot color
     * and radius are refreshed on each call.
     */
    private void applyTabTip(View tab, int position) {
        if (!(tab instanceof DotTextView)) {
            return;
        }
        String tip = tabTips != null && position < tabTips.length ? tabTips[position] : null;
        DotTextView dotTab = (DotTextView) tab;
        dotTab.setDotColor(dotColor);
        dotTab.setDotRadius(dotRadius);
        dotTab.setShowDot(tip != null && !tip.isEmpty() && !"0".equals(tip));
    }

    /**
     * Changes only the shown text, with no restyle; updateTabStyles looks up drawableCache by the
     * new text from then on.
     */
    public void updateTabTitle(int position, String title) {
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    /**
     * Turning it off hides only the indicator; the underline and dividers are still drawn.
     */
    public void setDrawIndicator(boolean drawIndicator) {
        AppMethodBeat.i(18538);
        if (PatchProxy.proxy(new Object[]{new Byte(drawIndicator ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3716, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18538);
            return;
        }
        this.drawIndicator = drawIndicator;
        this.invalidate();
        AppMethodBeat.o(18538);
    }

    /**
     * Restores only the indicator position; selectedPosition and the tabs themselves come from the
     * pager again.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        AppMethodBeat.i(18539);
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 3717, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18539);
            return;
        }
        // Expects the SavedState written by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
        AppMethodBeat.o(18539);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        AppMethodBeat.i(18540);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3718, new Class[0], Parcelable.class);
        if (result.isSupported) {
            Parcelable parcelable = (Parcelable) result.result;
            AppMethodBeat.o(18540);
            return parcelable;
        }
        // Wraps the superclass state so both parts survive together.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        AppMethodBeat.o(18540);
        return savedState;
    }

    /**
     * Rounds half up for positive values: 1.7 dp at density 3 is 5.1 + 0.5, which truncates to 5
     * px.
     */
    public int dipToPx(float dipValue) {
        AppMethodBeat.i(18541);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dipValue)}, this, changeQuickRedirect, false, 3719, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(18541);
            return intValue;
        }
        float scale = getContext().getResources().getDisplayMetrics().density;
        int px = (int) (dipValue * scale + 0.5f);
        AppMethodBeat.o(18541);
        return px;
    }

    // 设置最小透明度
    public void setMinAlpha(float minAlpha) {
        // On the 0..255 scale; used by applyAlpha and updateAlphaOffset.
        this.minAlpha = minAlpha;
    }

    // 设置最大透明度
    public void setMaxAlpha(float maxAlpha) {
        // On the 0..255 scale; updateAlphaOffset treats values above 255 as fully opaque.
        this.maxAlpha = maxAlpha;
    }

    /**
     * Turns pager callbacks into tab scrolling, transitions and redraws, then forwards them to
     * pageChangeListener.
     */
    public class PageListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private PageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AppMethodBeat.i(18544);
            if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 3723, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(18544);
                return;
            }
            // Ignores pages with no tab, such as callbacks that arrive before populateTabs.
            if (tabsContainer.getChildAt(position) == null) {
                AppMethodBeat.o(18544);
                return;
            }
            // Stored before scrolling and invalidating, since scrollToTab's caller state and
            // onDraw both read these fields.
            currentPosition = position;
            currentPositionOffset = positionOffset;

            scrollToTab(position, positionOffset);

            applyPageOffset(position, positionOffset);

            // The indicator is drawn from the stored fields, so each scroll step needs a redraw.
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            AppMethodBeat.o(18544);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            AppMethodBeat.i(18545);
            if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 3724, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(18545);
                return;
            }
            // When scrolling stops, snaps the row to the pager's page with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            AppMethodBeat.o(18545);
        }

        @Override
        public void onPageSelected(int position) {
            AppMethodBeat.i(18546);
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3725, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(18546);
                return;
            }
            // Stored before the restyle so the new page gets the selected style.
            selectedPosition = position;
            updateTabStyles();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            AppMethodBeat.o(18546);
        }

    }

}
