/*
 * Checks that MethodStackCollector.getCallStack lists exits newest first. After onStart, ids 7,
 * 1048574 and 8 each enter and exit, and 9 only enters. The head of this test's ids must be 8 then
 * 7, so neither 1048574 nor the still-open 9 appears there.
 */
package com.norvinor.video.trace

import com.tencent.matrix.trace.core.AppMethodBeat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MethodStackCollectorTest {

    @Test
    fun callStackHoldsRecentExitsNewestFirstWithoutTheDispatchMethod() {
        AppMethodBeat.getInstance().onStart()
        AppMethodBeat.i(7); AppMethodBeat.o(7)
        AppMethodBeat.i(1048574); AppMethodBeat.o(1048574)
        AppMethodBeat.i(8); AppMethodBeat.o(8)
        AppMethodBeat.i(9)
        // Other threads of the app record too; only this test's ids are looked at.
        val stack = MethodStackCollector.getCallStack().filter { it in setOf(7, 8, 9, 1048574) }
        assertEquals(listOf(8, 7), stack.take(2))
    }
}
