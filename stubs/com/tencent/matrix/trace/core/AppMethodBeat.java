// Stand-in for Tencent Matrix's trace-canary (no registry serves it). The app brackets its methods
// with i(id)/o(id); once the trace plugin has started, each call is recorded in a ring buffer as
// one long: bit 63 set for an exit, the method id in bits 43-62, the uptime in the low 43 bits.
package com.tencent.matrix.trace.core;

import android.app.Activity;
import android.os.SystemClock;

public class AppMethodBeat {
    private static final int BUFFER_SIZE = 100_000;
    private static final AppMethodBeat INSTANCE = new AppMethodBeat();
    private static final long[] sBuffer = new long[BUFFER_SIZE];
    /** The next slot to write. */
    private static int sIndex = 0;
    private static volatile boolean sStarted = false;

    public static AppMethodBeat getInstance() {
        return INSTANCE;
    }

    public static void i(int methodId) {
        record(methodId, false);
    }

    public static void o(int methodId) {
        record(methodId, true);
    }

    /** Window focus changes matter only to startup tracing, which this stand-in does not do. */
    public static void at(Activity activity, boolean hasFocus) {
    }

    private static synchronized void record(int methodId, boolean exit) {
        if (!sStarted) {
            return;
        }
        long value = (exit ? 1L << 63 : 0L) | ((methodId & 0xFFFFFL) << 43)
                | (SystemClock.uptimeMillis() & 0x7FFFFFFFFFFL);
        sBuffer[sIndex] = value;
        sIndex = (sIndex + 1) % BUFFER_SIZE;
    }

    /** Called by the trace plugin when it starts. */
    public void onStart() {
        sStarted = true;
    }

    /** The records from {@code start} up to the last one written. */
    public synchronized long[] copyData(IndexRecord start) {
        int from = Math.max(0, Math.min(start.index, sIndex));
        long[] data = new long[sIndex - from];
        System.arraycopy(sBuffer, from, data, 0, data.length);
        return data;
    }

    public static final class IndexRecord {
        public int index;

        public IndexRecord(int index) {
            this.index = index;
        }
    }
}
