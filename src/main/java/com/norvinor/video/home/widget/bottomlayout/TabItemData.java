/*
 * Holds the settings of one bottom tab, filled in field by field by TabItemBuilder.build(). Only
 * iconRes, title and enabled have public getters; the other fields are package-private, so code
 * outside this package can set them but not read them back.
 */
package com.norvinor.video.home.widget.bottomlayout;

public class TabItemData {

    /**
     * Resource ids and colors are plain ints, so a value that is never set reads as 0.
     */
    int iconRes;
    int selectedIconRes;
    int titleRes;
    String title;
    int titleColor;
    int selectedTitleColor;
    float textSize;
    float iconScale;
    int tabGravity;
    /**
     * Matches the Java default, so a TabItemData created directly rather than through the builder
     * also starts disabled.
     */
    boolean enabled = false;
    int badgeCount;
    int badgeColor;
    int tabMargin;
    int maxWidth;
    int minWidth;
    /**
     * Holds whatever reference setStyle receives; the builder passes in its own TabEntity, so this
     * object is shared, not copied, and may be null if null was set.
     */
    BottomTabLayout.TabEntity style;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setIconScale(float iconScale) {
        this.iconScale = iconScale;
    }

    public void setTabGravity(int tabGravity) {
        this.tabGravity = tabGravity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    public void setTabMargin(int tabMargin) {
        this.tabMargin = tabMargin;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setStyle(BottomTabLayout.TabEntity style) {
        this.style = style;
    }
}
