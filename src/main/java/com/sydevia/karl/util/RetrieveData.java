/*
 * Keeps the previous totals in static fields and returns the growth since them, as [received,
 * sent].
 */
package com.sydevia.karl.util;

import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

/** The device's received and sent bytes since the previous call (both 0 on the first call). */
public final class RetrieveData {
    private static long lastIn = -1;
    private static long lastOut = -1;

    private RetrieveData() {
    }

    public static synchronized List<Long> findData() {
        // A negative total, which TrafficStats reports when counting is unsupported, is clamped to
        // 0.
        long in = Math.max(TrafficStats.getTotalRxBytes(), 0);
        long out = Math.max(TrafficStats.getTotalTxBytes(), 0);
        // A total that has dropped, for example after a counter reset, gives 0 rather than a
        // negative change.
        long diffIn = lastIn < 0 ? 0 : Math.max(in - lastIn, 0);
        long diffOut = lastOut < 0 ? 0 : Math.max(out - lastOut, 0);
        lastIn = in;
        lastOut = out;
        return Arrays.asList(diffIn, diffOut);
    }
}
