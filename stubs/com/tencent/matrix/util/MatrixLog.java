// Stand-in for Tencent Matrix (no registry serves it): Matrix's log output, which the app can
// replace or turn off.
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {
    private static final MatrixLogImp DEFAULT = (tag, msg) -> Log.i(tag, msg);
    private static MatrixLogImp logImp = DEFAULT;

    public interface MatrixLogImp {
        void i(String tag, String msg);
    }

    public static void setMatrixLogImp(MatrixLogImp imp) {
        logImp = imp;
    }

    public static void i(String tag, String msg) {
        if (logImp != null) {
            logImp.i(tag, msg);
        }
    }
}
