package com.galtevex.cdroid.util;

public class DataUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Reads back a long that SQLiteEntity stored as TEXT; a null or empty value gives 0.
     */
    public static long GetLong(String value) {
        // Non-numeric text such as "12a" throws NumberFormatException; "-5" gives -5.
        return isNull(value) ? 0 : Long.parseLong(value);
    }
}
