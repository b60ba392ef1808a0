/*
 * Collects the settings of one tab through chained setters and turns them into a TabItemData in
 * build(). Each setter stores one value on the builder and returns the same builder, so calls can
 * come in any order, and build() copies every field into a fresh TabItemData. Fields never set
 * keep their Java defaults (0, null, 0f), except style, which starts as a TabEntity built from
 * four zeros.
 */
package com.norvinor.video.home.widget.bottomlayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class TabItemBuilder {

    public static ChangeQuickRedirect changeRedirect;

    int iconRes;
    int selectedIconRes;
    /**
     * titleRes, badgeCount and badgeColor have no setter in this builder; being package-private,
     * they can be assigned only by code in this package, and otherwise reach build() as 0.
     */
    int titleRes;
    String title;
    int titleColor;
    int selectedTitleColor;
    float textSize;
    float iconScale;
    int tabGravity;
    boolean enabled;
    int badgeCount;
    int badgeColor;
    int tabMargin;
    int maxWidth;
    int minWidth;
    /**
     * Passed along by reference: setStyle stores the caller's object and build() hands that same
     * object on, so every item built from one builder shares one TabEntity, and a change to it
     * shows in all of them.
     */
    BottomTabLayout.TabEntity style;

    public TabItemBuilder() {
        AppMethodBeat.i(16251);
        this.enabled = false;
        // Gives style a non-null starting value, so build() hands out a TabEntity even when
        // setStyle is never called, unless setStyle(null) is called.
        this.style = new BottomTabLayout.TabEntity(0, 0, 0, 0);
        AppMethodBeat.o(16251);
    }

    public TabItemBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public TabItemBuilder setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        return this;
    }

    public TabItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TabItemBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public TabItemBuilder setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
        return this;
    }

    public TabItemBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TabItemBuilder setIconScale(float iconScale) {
        this.iconScale = iconScale;
        return this;
    }

    public TabItemBuilder setTabGravity(int tabGravity) {
        this.tabGravity = tabGravity;
        return this;
    }

    public TabItemBuilder setTabMargin(int tabMargin) {
        this.tabMargin = tabMargin;
        return this;
    }

    public TabItemBuilder setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public TabItemBuilder setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public TabItemBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TabItemBuilder setStyle(BottomTabLayout.TabEntity style) {
        this.style = style;
        return this;
    }

    /**
     * Creates a new TabItemData on each call, so one builder can produce several items; setter
     * calls made afterwards do not reach items already built, apart from the shared style object.
     */
    public TabItemData build() {
        AppMethodBeat.i(16252);
        // When a loaded Robust patch supports this method, its result is returned and the copying
        // below is skipped; AppMethodBeat.o runs on that path too, so each AppMethodBeat.i with
        // 16252 has a matching exit.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 1260, new Class[0], TabItemData.class);
        if (proxy.isSupported) {
            TabItemData tabItemData = (TabItemData) proxy.result;
            AppMethodBeat.o(16252);
            return tabItemData;
        }
        TabItemData tabItemData2 = new TabItemData();
        tabItemData2.setIconRes(this.iconRes);
        tabItemData2.setSelectedIconRes(this.selectedIconRes);
        tabItemData2.setTitleRes(this.titleRes);
        tabItemData2.setTitle(this.title);
        tabItemData2.setTitleColor(this.titleColor);
        tabItemData2.setSelectedTitleColor(this.selectedTitleColor);
        tabItemData2.setTextSize(this.textSize);
        tabItemData2.setIconScale(this.iconScale);
        tabItemData2.setTabGravity(this.tabGravity);
        tabItemData2.setBadgeCount(this.badgeCount);
        tabItemData2.setBadgeColor(this.badgeColor);
        tabItemData2.setTabMargin(this.tabMargin);
        tabItemData2.setMaxWidth(this.maxWidth);
        tabItemData2.setMinWidth(this.minWidth);
        tabItemData2.setEnabled(this.enabled);
        tabItemData2.setStyle(this.style);
        AppMethodBeat.o(16252);
        return tabItemData2;
    }
}
