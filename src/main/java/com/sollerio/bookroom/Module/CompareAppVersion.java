package com.sollerio.bookroom.Module;

/**
 * Compares dotted numeric versions such as "2.2.4" part by part; a missing part counts as 0.
 */
public class CompareAppVersion {

    /**
     * Above 0 when v1 is newer than v2, 0 when equal, below 0 when older.
     */
    public int compare(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
