package com.galbelix.commonbase.swipeback

/**
 * Controls a page's swipe-back panel. Swiping starts once the page's enter animation is done.
 */
class SwipeBackHelper(private val panel: SliderPanel) {
    private var enabled = true

    fun addSwipeBackListener(listener: SwipeBackListener) {
        panel.addSwipeBackListener(listener)
    }

    fun enable() {
        enabled = true
        panel.swipeEnabled = true
    }

    fun disable() {
        enabled = false
        panel.swipeEnabled = false
    }

    fun onEnterComplete() {
        panel.swipeEnabled = enabled
    }
}
