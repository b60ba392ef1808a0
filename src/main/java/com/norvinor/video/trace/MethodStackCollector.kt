/*
 * Builds a list of method ids from the AppMethodBeat trace buffer. getCallStack reads the buffer's
 * sIndex by reflection and copies at most the last 400 records. It walks them from the last copied
 * element back to the first, keeps the ids of records whose top bit is set, and logs the result.
 * Each record is a packed long: bit 63 is the flag tested by isExitFlag, and bits 43 to 62 hold
 * the id returned by extractMethodId.
 */
package com.norvinor.video.trace

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ReflectUtils
import com.xiaomi.bn.utils.logger.Logger
import java.util.LinkedList

/**
 * 调用栈收集
 */
object MethodStackCollector {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val MAX_DEPTH = 200

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getCallStack(): LinkedList<Int> {
        AppMethodBeat.i(14738)
        val result = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 24,
            arrayOf<Class<*>>(), LinkedList::class.java)
        if (result.isSupported) {
            val patched = result.result as LinkedList<Int>
            AppMethodBeat.o(14738)
            return patched
        }

        // Read by reflection from the AppMethodBeat instance and cast to Int; the last record is
        // taken to sit at index - 1.
        val index = ReflectUtils.getFieldValue(AppMethodBeat::class.java, AppMethodBeat.getInstance(), "sIndex") as Int
        val list = LinkedList<Int>()

        // Only the most recent 2 * MAX_DEPTH records are read
        val end = index - 1
        // Example: index 1000 gives end 999 and start 599; index 300 gives start 0; index 0 gives
        // end -1, so the block below is skipped and an empty list is returned without logging.
        val start = if (end > MAX_DEPTH shl 1) end - (MAX_DEPTH shl 1) else 0

        if (start <= end) {
            val data = AppMethodBeat.getInstance().copyData(AppMethodBeat.IndexRecord(start))

            // Walks from the last copied element to the first, so later records come first in the
            // list.
            var i = data.size - 1
            while (i >= 0) {
                val entry = data[i]
                val methodId = extractMethodId(entry)
                if (methodId != 1048574 && isExitFlag(entry)) {
                    list.add(methodId)
                }

                i--
            }
            
            Logger.log("method call stack:$list")
        }

        AppMethodBeat.o(14738)
        return list
    }

    @JvmStatic
    private fun extractMethodId(packedData: Long): Int {
        // Example: (5L shl 43) or (1L shl 63) yields 5; the 0xFFFFF mask keeps 20 bits and drops
        // the sign bits that shr copies in.
        return ((packedData shr 43) and 0xFFFFFL).toInt()
    }

    @JvmStatic
    private fun isExitFlag(packedData: Long): Boolean {
        // shr is arithmetic, so a set bit 63 becomes -1 after the shift; masking with 1 reduces it
        // to 1.
        return (packedData shr 63 and 1L) == 1L
    }
}
