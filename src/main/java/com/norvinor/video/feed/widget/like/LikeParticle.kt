/*
 * Holds the mutable drawing state of one heart particle, which MagicLikeLayout.dispatchDraw reads.
 * Calling toString throws if position was never set.
 */
package com.norvinor.video.feed.widget.like

import android.graphics.Bitmap
import android.graphics.PointF

/**
 * 魔法爱心的数据
 */
class LikeParticle {
    /**
     * bitmap
     */
    var bitmap: Bitmap? = null
    /**
     * 透明度
     */
    var alpha: Int = 0
    /**
     * 缩放比例
     */
    var scale = 0f
    /**
     * 坐标位置
     */
    var position: PointF? = null

    override fun toString(): String {
        return "{alpha=$alpha, scale=$scale, pointF=${position!!.toString()}}"
    }

}
