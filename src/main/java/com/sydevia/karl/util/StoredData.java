/*
 * Static running totals shared between callers. setZero starts a fresh count and raises isSetData,
 * and storedData adds each reading's byte changes.
 */
package com.sydevia.karl.util;

/** The traffic of this run of the app, added up from each reading. */
public final class StoredData {
    public static boolean isSetData;
    public static long downloaded;
    public static long uploaded;

    private StoredData() {
    }

    public static void setZero() {
        downloaded = 0;
        uploaded = 0;
        isSetData = true;
    }

    public static void storedData(long in, long out) {
        downloaded += in;
        uploaded += out;
    }
}
