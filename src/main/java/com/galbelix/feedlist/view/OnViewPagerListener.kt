package com.galbelix.feedlist.view

/**
 * Told of the pages of a ViewPagerLayoutManager.
 */
interface OnViewPagerListener {
    /** The first page has been laid out. */
    fun onInitComplete()

    /** A page has left the screen; isNext when the list moved on past it. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list has settled on a page; isBottom when it is the last. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
