// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stack trace text. */
public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    /** The full printed stack trace, causes included; "" for null. */
    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
