package com.galbelix.commonbase.swipeback

/**
 * Told when the user has swiped the page away.
 */
interface SwipeBackListener {
    fun onSwipeBack()
}
