// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.codec;

import android.util.Base64;

/** Encodes bytes as text: standard Base64 on one line (no line breaks). */
public final class ByteEncoder {
    private static final ByteEncoder INSTANCE = new ByteEncoder();

    private ByteEncoder() {
    }

    public static ByteEncoder getInstance() {
        return INSTANCE;
    }

    /** Base64 of the bytes; "" for null. */
    public String encodeToString(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
