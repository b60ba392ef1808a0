/*
 * Callbacks for tab taps on BottomTabLayout: a new tab or the current one.
 */
package com.norvinor.video.home.widget.bottomlayout;

public interface OnTabSelectListener {
    /**
     *  选择底部回调接口
     *
     * @param position  position
     */
    void onTabSelect(int position);

    void onTabReselect(int position);
}
