/*
 * Bottom navigation bar that inflates one child view per TabItemData into a horizontal
 * LinearLayout, then draws optional dividers between tabs and an underline across them. setTabData
 * copies the entries and calls populateTabs, which tags each child with its index so onTabClick
 * can report it to OnTabSelectListener as a select or a reselect. A click never changes the
 * selection itself; only setCurrentTab does, updating the children through the TabView interface
 * and then notifying OnTabChangeListener. currentTab and pendingTab use -1 for none and are shared
 * by the selection and highlight methods, and applySelectedTab clears any highlight first. Sizes
 * passed to the setters are in dp and stored in pixels, and the saved state carries currentTab so
 * a restore can replay it as a delayed select callback.
 */
package com.norvinor.video.home.widget.bottomlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import com.norvinor.video.home.R;

public class BottomTabLayout extends FrameLayout {
    public static ChangeQuickRedirect changeRedirect;

    /**
     * Used to inflate tab views and, in dpToPx, to read the display density.
     */
    private Context context;

    private OnTabSelectListener onTabSelectListener;
    /**
     * Sole child of this FrameLayout; it holds the tab views in data order, so a child's index
     * equals its position.
     */
    private LinearLayout tabContainer;
    /**
     * Snapshot of tabEntities.size() taken in populateTabs; the loops and onDraw use it instead of
     * the list.
     */
    private int tabCount;
    /**
     * 底部导航item列表
     */
    private ArrayList<TabItemData> tabEntities = new ArrayList<>();

    /**
     * 当前的底部导航Item位置
     */
    private int currentTab = -1;
    /**
     * 当前高亮的导航位置
     */
    private int pendingTab = -1;
    /**
     * 下划线高度
     */
    private float underlineHeight;
    /**
     * 下划线画笔
     */
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 分割线颜色
     */
    private int dividerColor;

    /**
     * 分割线宽度
     */
    private float dividerWidth;

    /**
     * 分割线上下padding
     */
    private float dividerPadding;

    /**
     * layout_height 值
     */
    private int layoutHeight;

    /**
     * 下划线颜色
     */
    private int underlineColor;

    /**
     * Created in the constructor; onDraw sets its stroke width and color on every draw, so the
     * divider setters only need to invalidate.
     */
    private Paint dividerPaint;

    /**
     * 下划线的Gravity
     */
    private int underlineGravity;
    /**
     * 是否是平均分布，还是自定
     */
    private boolean tabSpaceEqual;
    /**
     * 自定义宽度
     */
    private float tabWidth;

    //region 构造函数
    public BottomTabLayout(Context context) {
        this(context, null);
    }
    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(16196);
        //分割线画笔
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A FrameLayout, as a ViewGroup, skips onDraw by default; clearing this flag lets the
        // dividers and underline be drawn.
        setWillNotDraw(false);
        // Turning off child and padding clipping lets tab views draw beyond their own bounds and
        // this layout's padding.
        setClipChildren(false);
        setClipToPadding(false);
        this.context = context;
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
        if (attrs != null) {
            readAttributes(context, attrs);
            // Reads the raw layout_height from the android namespace. "-1" and "-2" are the
            // match_parent and wrap_content values, so only an explicit dimension is resolved into
            // layoutHeight in pixels.
            String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            if (height != null && !height.equals("-1") && !height.equals("-2")) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
                layoutHeight = a.getDimensionPixelSize(0, -2);
                a.recycle();
            }
        }
        AppMethodBeat.o(16196);
    }
//endregion


    /**
     * 获取属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        AppMethodBeat.i(16197);
        if(PatchProxy.proxy(new Object[]{context, attrs}, this, changeRedirect, false, 1198, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported){
            AppMethodBeat.o(16197);
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTabLayout);
        //底部线颜色和高度
        underlineColor = ta.getColor(R.styleable.BottomTabLayout_tl_underline_color, Color.parseColor("#ffffff"));
        underlineHeight = ta.getDimension(R.styleable.BottomTabLayout_tl_underline_height, dpToPx(0));
        underlineGravity = ta.getInt(R.styleable.BottomTabLayout_tl_underline_gravity, Gravity.BOTTOM);

        //底部导航间隔线颜色和宽度
        dividerColor = ta.getColor(R.styleable.BottomTabLayout_tl_divider_color, Color.parseColor("#ffffff"));
        dividerWidth = ta.getDimension(R.styleable.BottomTabLayout_tl_divider_width, dpToPx(0));
        dividerPadding =ta.getDimension(R.styleable.BottomTabLayout_tl_divider_padding, dpToPx(12));

        //Tab平块均等
        tabSpaceEqual = ta.getBoolean(R.styleable.BottomTabLayout_tl_tab_space_equal, true);
        //如果tabWidth 必须指定值才有效
        tabWidth = ta.getDimension(R.styleable.BottomTabLayout_tl_tab_width, dpToPx(-1));

        // Returns the TypedArray to the framework's pool; it must not be read after this.
        ta.recycle();
        AppMethodBeat.o(16197);
    }

    /**
     * 动态设置数据列表
     *
     * @param tabEntities 数据列表
     */
    public void setTabData(List<TabItemData> tabEntities) {
        AppMethodBeat.i(16198);
        if(PatchProxy.proxy(new Object[]{tabEntities}, this, changeRedirect, false, 1199, new Class[]{List.class}, Void.TYPE).isSupported){
            AppMethodBeat.o(16198);
            return;
        }
        //数据Null
        if (tabEntities == null || tabEntities.size() == 0) {
            IllegalStateException exception = new IllegalStateException("TabEntities can not be NULL or EMPTY !");
            AppMethodBeat.o(16198);
            throw exception;
        }
        // The entries are copied into this layout's own list, so later changes to the caller's
        // list do not alter the tabs.
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        //填充导航项
        populateTabs(true);
        AppMethodBeat.o(16198);
    }

    /**
     * 填充节点【create】
     */
    public void populateTabs(boolean mTabEntitiesInstance) {
        AppMethodBeat.i(16199);
        if(PatchProxy.proxy(new Object[]{new Byte(mTabEntitiesInstance ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1200, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16199);
            return;
        }
        // Clearing first keeps each child's index equal to its position when the tabs are rebuilt.
        tabContainer.removeAllViews();
        //填充
        this.tabCount = tabEntities.size();
        //循环
        for (int i = 0; i < tabCount; i++) {
            // getIconRes supplies the layout resource inflated for each tab; inflating with no
            // parent leaves the layout params to addTabView.
            View tabView = View.inflate(context, tabEntities.get(i).getIconRes(), null);
            //位置作为tag
            tabView.setTag(i);
            addTabView(i, tabView);
        }
        // Reapplies currentTab to the new views, so a selection made before the data arrived, or
        // before a rebuild, still shows.
        updateTabStates();
        AppMethodBeat.o(16199);
    }
    /**
     * 填充节点并绑定数据
     *
     * @param position i
     * @param tabView  view
     */
    private void addTabView(int position, View tabView) {
        AppMethodBeat.i(16200);
        if(PatchProxy.proxy(new Object[]{new Integer(position), tabView}, this, changeRedirect, false, 1201, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported){
            AppMethodBeat.o(16200);
            return;
        }
        //填充值
        if (tabView instanceof TabView) {
            TabView heroTabView = (TabView) tabView;
            TabItemData data = tabEntities.get(position);
            heroTabView.bind(data);
        }
        //点击事件
        tabView.setOnClickListener(view -> {
            onTabClick(view);
        });

        // Equal spacing gives each tab width 0 and weight 1, so 4 tabs in a 1080px container get
        // 270px each; otherwise tabs wrap their content.
        LinearLayout.LayoutParams lp_tab = tabSpaceEqual ?
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f) :
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        // A positive fixed width overrides both spacing modes.
        if (tabWidth > 0) {
            lp_tab = new LinearLayout.LayoutParams((int) tabWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        tabContainer.addView(tabView, position, lp_tab);
        AppMethodBeat.o(16200);
    }

    /**
     * click事件
     *
     * @param v view
     */
    private void onTabClick(View v) {
        AppMethodBeat.i(16221);
        if(PatchProxy.proxy(new Object[]{v}, this, changeRedirect, false, 1230, new Class[]{View.class}, Void.TYPE).isSupported){
            // The click is reported to AopAutoTrackHelper on the patched path as well as the
            // normal one.
            AopAutoTrackHelper.trackViewOnClick(v);
            AppMethodBeat.o(16221);
            return;
        }
        // The tag set in populateTabs is an Integer, so the cast unboxes it.
        int position = (int) v.getTag();
        // Only the listener is told; currentTab changes only through setCurrentTab, so a listener
        // that ignores onTabSelect leaves the old tab selected.
        if (currentTab != position) {
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelect(position);
            }
        } else {
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabReselect(position);
            }
        }
        AopAutoTrackHelper.trackViewOnClick(v);
        AppMethodBeat.o(16221);
    }

    /**
     * 更新选中状态
     */
    private void updateTabStates() {
        AppMethodBeat.i(16201);
        if(PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1202, new Class[0], Void.TYPE).isSupported){
            AppMethodBeat.o(16201);
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            if (tabView instanceof TabView) {
                TabView heroTabView = (TabView) tabView;
                // While currentTab is -1, every tab is shown unselected.
                heroTabView.updateSelected(i == currentTab, tabEntities.get(i));
            }
        }
        AppMethodBeat.o(16201);
    }

    /**
     * 应用选择的导航栏【applySelectedTab】
     *
     * @param position position
     */
    private void applySelectedTab(int position) {
        AppMethodBeat.i(16202);
        if(PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeRedirect, false, 1203, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16202);
            return;
        }
        // Any pending highlight is removed first, using the pendingTab it recorded, before every
        // tab's selected state is set.
        clearHighlight();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            //是否选中的状态
            boolean isSelected = (i == position);
            if (tabView instanceof TabView) {
                TabView heroTabView = (TabView) tabView;
                heroTabView.setSelected(isSelected, tabEntities.get(i));
            }
        }
        AppMethodBeat.o(16202);
    }

    /**
     * 高亮显示
     *
     * @param Position position
     */
    public void highlightTab(int Position) {
        AppMethodBeat.i(16203);
        if(PatchProxy.proxy(new Object[]{new Integer(Position)}, this, changeRedirect, false, 1204, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16203);
            return;
        }
        // Position must be in 0..tabCount-1, since ArrayList.get throws otherwise. A disabled
        // entry is ignored and pendingTab keeps its old value.
        TabItemData data = tabEntities.get(Position);
        if (!data.isEnabled()) {
            AppMethodBeat.o(16203);
            return;
        }
        // Recorded so that clearHighlight knows which view to unhighlight.
        this.pendingTab = Position;
        View tabView = tabContainer.getChildAt(Position);
        if (tabView instanceof TabView) {
            TabView tabImgeView = (TabView) tabView;
            tabImgeView.highlight(tabEntities.get(Position));
        }
        AppMethodBeat.o(16203);
    }

    public void clearHighlight() {
        AppMethodBeat.i(16204);
        if(PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1205, new Class[0], Void.TYPE).isSupported){
            AppMethodBeat.o(16204);
            return;
        }
        // -1 means nothing is highlighted, so the call does nothing.
        if (this.pendingTab == -1) {
            AppMethodBeat.o(16204);
            return;
        }
        View tabView = tabContainer.getChildAt(this.pendingTab);
        if (tabView instanceof TabView) {
            TabView tabImgeView = (TabView) tabView;
            tabImgeView.unhighlight(tabEntities.get(pendingTab));
        }
        // Reset so that a second call does nothing.
        this.pendingTab = -1;
        AppMethodBeat.o(16204);
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(16205);
        if(PatchProxy.proxy(new Object[]{canvas}, this, changeRedirect, false, 1206, new Class[]{Canvas.class}, Void.TYPE).isSupported){
            AppMethodBeat.o(16205);
            return;
        }
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor preview or before any tabs exist.
        if (isInEditMode() || tabCount <= 0) {
            AppMethodBeat.o(16205);
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        //draw divider画分割线
        if (dividerWidth > 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setColor(dividerColor);
            // Draws one vertical line at the right edge of each tab except the last, shifted by
            // the left padding. For example, 4 tabs of 270px with no padding give lines at x =
            // 270, 540 and 810, running from dividerPadding down to the height minus
            // dividerPadding.
            for (int i = 0; i < tabCount - 1; i++) {
                View tabView = tabContainer.getChildAt(i);
                canvas.drawLine(paddingLeft + tabView.getRight(), dividerPadding, paddingLeft + tabView.getRight(), height - dividerPadding, dividerPaint);
            }
        }
        //draw underline画下划线
        if (underlineHeight > 0) {
            underlinePaint.setColor(underlineColor);
            // The underline spans the container's width; any gravity other than BOTTOM places it
            // at the top.
            if (underlineGravity == Gravity.BOTTOM) {
                canvas.drawRect(paddingLeft, height - underlineHeight, tabContainer.getWidth() + paddingLeft, height, underlinePaint);
            } else {
                canvas.drawRect(paddingLeft, 0, tabContainer.getWidth() + paddingLeft, underlineHeight, underlinePaint);
            }
        }
        AppMethodBeat.o(16205);
    }

    /**
     * 设置点击按钮
     *
     * @param currentTab position
     */
    public void setCurrentTab(int currentTab) {
        AppMethodBeat.i(16206);
        if(PatchProxy.proxy(new Object[]{new Integer(currentTab)}, this, changeRedirect, false, 1207, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16206);
            return;
        }
        // Setting the same position returns early, so OnTabChangeListener fires only on an actual
        // change.
        if (this.currentTab == currentTab) {
            AppMethodBeat.o(16206);
            return;
        }
        this.currentTab = currentTab;
        // Before setTabData there are no children to update, and populateTabs applies the stored
        // value later; a position with no tab leaves every tab unselected.
        applySelectedTab(currentTab);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(currentTab);
        }
        AppMethodBeat.o(16206);
    }

    /**
     * 动态设置是否平均
     *
     * @param tabSpaceEqual isTabSpaceEqual
     */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        AppMethodBeat.i(16207);
        if(PatchProxy.proxy(new Object[]{new Byte(tabSpaceEqual ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1208, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16207);
            return;
        }
        this.tabSpaceEqual = tabSpaceEqual;
        // Tabs are rebuilt because layout params are chosen only in addTabView.
        populateTabs(false);
        AppMethodBeat.o(16207);
    }

    public void setTabWidth(float tabWidth) {
        AppMethodBeat.i(16208);
        if(PatchProxy.proxy(new Object[]{new Float(tabWidth)}, this, changeRedirect, false, 1209, new Class[]{Float.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16208);
            return;
        }
        // Takes dp and stores pixels, so getTabWidth returns pixels; a value of 0 or less returns
        // the tabs to the spacing mode.
        this.tabWidth = dpToPx(tabWidth);
        populateTabs(false);
        AppMethodBeat.o(16208);
    }

    public void setUnderlineColor(int underlineColor) {
        AppMethodBeat.i(16209);
        if(PatchProxy.proxy(new Object[]{new Integer(underlineColor)}, this, changeRedirect, false, 1210, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16209);
            return;
        }
        this.underlineColor = underlineColor;
        // Drawing values need only a redraw, not a rebuild, because onDraw reads them each time.
        invalidate();
        AppMethodBeat.o(16209);
    }

    public void setUnderlineHeight(float underlineHeight) {
        AppMethodBeat.i(16210);
        if(PatchProxy.proxy(new Object[]{new Float(underlineHeight)}, this, changeRedirect, false, 1211, new Class[]{Float.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16210);
            return;
        }
        // The input is in dp; it is stored, and returned by getUnderlineHeight, in pixels.
        this.underlineHeight =  dpToPx(underlineHeight);
        invalidate();
        AppMethodBeat.o(16210);
    }

    public void setUnderlineGravity(int underlineGravity) {
        AppMethodBeat.i(16211);
        if(PatchProxy.proxy(new Object[]{new Integer(underlineGravity)}, this, changeRedirect, false, 1212, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16211);
            return;
        }
        this.underlineGravity = underlineGravity;
        invalidate();
        AppMethodBeat.o(16211);
    }

    public void setDividerColor(int dividerColor) {
        AppMethodBeat.i(16212);
        if(PatchProxy.proxy(new Object[]{new Integer(dividerColor)}, this, changeRedirect, false, 1213, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16212);
            return;
        }
        this.dividerColor = dividerColor;
        invalidate();
        AppMethodBeat.o(16212);
    }

    public void setDividerWidth(float dividerWidth) {
        AppMethodBeat.i(16213);
        if(PatchProxy.proxy(new Object[]{new Float(dividerWidth)}, this, changeRedirect, false, 1214, new Class[]{Float.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16213);
            return;
        }
        // As with the underline height, dp goes in and pixels come out; 0 turns the dividers off.
        this.dividerWidth = dpToPx(dividerWidth);
        invalidate();
        AppMethodBeat.o(16213);
    }

    public void setDividerPadding(float dividerPadding) {
        AppMethodBeat.i(16214);
        if(PatchProxy.proxy(new Object[]{new Float(dividerPadding)}, this, changeRedirect, false, 1215, new Class[]{Float.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16214);
            return;
        }
        this.dividerPadding = dpToPx(dividerPadding);
        invalidate();
        AppMethodBeat.o(16214);
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * 获取title文本
     *
     * @return StringTitle
     */
    public String getCurrentTitle() {
        AppMethodBeat.i(16215);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1216, new Class[0], String.class);
        if(result.isSupported){
            String title = (String) result.result;
            AppMethodBeat.o(16215);
            return title;
        }
        String title = getTabTitle(currentTab);
        AppMethodBeat.o(16215);
        return title;
    }
    /**
     * 获取title文本
     *
     * @return StringTitle
     */
    public String getTabTitle(int position) {
        AppMethodBeat.i(16216);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeRedirect, false, 1217, new Class[]{Integer.TYPE}, String.class);
        if(result.isSupported){
            String title = (String) result.result;
            AppMethodBeat.o(16216);
            return title;
        }
        // Positions past the end clamp to the last tab. For example, 7 with 4 tabs reads index 3.
        // Before any tab is selected, the current position -1 reads the first tab.
        position = position > tabCount - 1 ? tabCount - 1 : Math.max(position, 0);
        // With no tabs the clamp yields 0 and this get throws, so tab data must be set first.
        String title = tabEntities.get(position).getTitle();
        AppMethodBeat.o(16216);
        return title;
    }

    /**
     * 获取当前 底部栏position
     *
     * @return position
     */
    public int getCurrentTab() {
        return currentTab;
    }
    public float getTabWidth() {
        return tabWidth;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public float getUnderlineHeight() {
        return underlineHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }



    public float getDividerPadding() {
        return dividerPadding;
    }

    //region Button监听
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    private OnTabChangeListener onTabChangeListener;

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /**
     * 定义Button需要实现
     */
    public interface TabView {
        /**
         * updateSelected is called by populateTabs after a rebuild and setSelected by
         * setCurrentTab; each receives that tab's own TabItemData.
         */
        void updateSelected(boolean isSelected, TabItemData data);

        /**
         * highlight and unhighlight come from highlightTab and clearHighlight, and mark a pending
         * position kept apart from the selection.
         */
        void highlight(TabItemData data);

        void unhighlight(TabItemData data);

        /**
         * Called once for each view as it is added.
         */
        void bind(TabItemData data);

        void setSelected(boolean isSelect, TabItemData entry);
    }
    /**
     *  BottomTabLayout Change监听接口
     */
    public interface OnTabChangeListener {
        /**
         * Fired by setCurrentTab after the children are updated, and only when the position
         * changed.
         */
        void onTabChange(int position);
    }


//endregion

    @Override
    public Parcelable onSaveInstanceState() {
        AppMethodBeat.i(16217);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1225, new Class[0], Parcelable.class);
        if(result.isSupported){
            Parcelable state = (Parcelable) result.result;
            AppMethodBeat.o(16217);
            return state;
        }
        // The super state is nested under its own key so that onRestoreInstanceState can unwrap
        // it; both keys must match there.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        AppMethodBeat.o(16217);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        AppMethodBeat.i(16218);
        if(PatchProxy.proxy(new Object[]{state}, this, changeRedirect, false, 1226, new Class[]{Parcelable.class}, Void.TYPE).isSupported){
            AppMethodBeat.o(16218);
            return;
        }
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parcelable = bundle.getParcelable("instanceState");
            // getInt yields 0 if the key is missing.
            int currentTab = bundle.getInt("mCurrentTab");
            //延迟回调恢复的选中位置
            if (currentTab != -1) {
                BottomTabLayout.this.postDelayed(() -> dispatchTabSelect(currentTab), 10);
            }
            // The unwrapped super state is passed on, while a state that is not a Bundle goes to
            // super unchanged.
            state = parcelable;
        }
        super.onRestoreInstanceState(state);
        AppMethodBeat.o(16218);
    }

    private void dispatchTabSelect(int position) {
        AppMethodBeat.i(16220);
        if(PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeRedirect, false, 1229, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            AppMethodBeat.o(16220);
            return;
        }
        // Always reports a select, never a reselect, whatever currentTab is at that moment.
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelect(position);
        }
        AppMethodBeat.o(16220);
    }

    /**
     * Tab数据类型封装
     */
    public static class TabEntity {
        public int layoutId;
        public int titleId;
        public int iconId;
        public int selectedIconId;

        public TabEntity(int layoutId, int titleId, int iconId, int selectedIconId) {
            this.layoutId = layoutId;
            this.titleId = titleId;
            this.iconId = iconId;
            this.selectedIconId = selectedIconId;
        }
    }

    /**
     * Dp转Px
     *
     * @param dpVal dpVal
     * @return PX值
     */
    public int dpToPx(float dpVal) {
        AppMethodBeat.i(16219);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dpVal)}, this, changeRedirect, false, 1227, new Class[]{Float.TYPE}, Integer.TYPE);
        if(result.isSupported){
            int px = (Integer) result.result;
            AppMethodBeat.o(16219);
            return px;
        }
        // Adding 0.5 before the int cast rounds positive results: 10dp at density 2.75 is 27.5 +
        // 0.5 = 28.0, giving 28. Negative inputs truncate toward zero instead, as in the tabWidth
        // default.
        int px = (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
        AppMethodBeat.o(16219);
        return px;
    }
}
