/*
 * Checks the easing curves against known values. Every EaseType must map 0 to 0 and 1 to 1, and a
 * few types are pinned at points in between. Cubic Bezier curves are compared with the straight
 * line and with an ease-out curve.
 */
package com.galbelix.commonres.animation

import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator
import com.galbelix.commonres.animation.interpolator.CubicBezierInterpolator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EasingTest {

    @Test
    fun curvesRunFromZeroToOneWithTheirShape() {
        for (type in EaseType.values()) {
            assertEquals(0f, EasingInterpolator(type).getInterpolation(0f), 1e-6f)
            assertEquals(1f, EasingInterpolator(type).getInterpolation(1f), 1e-6f)
        }
        // Cubic in-out at 0.25 is 4·0.25³ = 0.0625, and by symmetry 0.75 gives 1 − 0.0625 =
        // 0.9375. Cubic out at 0.5 is 1 − 0.5³ = 0.875, and quad in at 0.5 is 0.5² = 0.25.
        assertEquals(0.0625f, EasingInterpolator(EaseType.CUBIC_IN_OUT).getInterpolation(0.25f), 1e-6f)
        assertEquals(0.9375f, EasingInterpolator(EaseType.CUBIC_IN_OUT).getInterpolation(0.75f), 1e-6f)
        assertEquals(0.875f, EasingInterpolator(EaseType.CUBIC_OUT).getInterpolation(0.5f), 1e-6f)
        assertEquals(0.25f, EasingInterpolator(EaseType.QUAD_IN).getInterpolation(0.5f), 1e-6f)
    }

    @Test
    fun cubicBezierFollowsItsControlPoints() {
        // cubic-bezier(0, 0, 1, 1) is the straight line; an ease-out curve runs ahead of it.
        assertEquals(0.3f, CubicBezierInterpolator(2, 0f, 0f, 1f, 1f).getInterpolation(0.3f), 1e-4f)
        // With its first control point at (0.32, 0.94) the curve rises steeply early, so at 0.3 it
        // is already past 0.5.
        assertTrue(CubicBezierInterpolator(2, 0.32f, 0.94f, 0.6f, 1f).getInterpolation(0.3f) > 0.5f)
    }
}
