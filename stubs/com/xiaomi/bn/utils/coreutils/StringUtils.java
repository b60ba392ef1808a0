// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Text checks used for user input. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for text that is not null, not blank and not the word "null". */
    public static boolean isValid(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim();
        return !t.isEmpty() && !"null".equalsIgnoreCase(t);
    }

    /** Display length: an ASCII character counts 1, any other character (CJK, emoji...) counts 2. */
    public static int countLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            length += cp < 0x80 ? 1 : 2;
            i += Character.charCount(cp);
        }
        return length;
    }

    /** True when the text is non-empty and holds only letters (any script), digits, '_' and '-'. */
    public static boolean isLegal(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (!Character.isLetterOrDigit(cp) && cp != '_' && cp != '-') {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
