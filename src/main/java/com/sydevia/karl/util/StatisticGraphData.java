/*
 * One shared instance holds a DataTransferStats whose connection clock is kept by polling.
 * isConnected starts the clock on the first poll that sees CONNECTED and zeroes it on any other
 * state, so getElapsedTime is current only if isConnected has been polled since the state changed.
 */
package com.sydevia.karl.util;

import com.sydevia.karl.logger.SkStatus;

import java.util.Locale;

/** The tunnel's session statistics: whether it is connected, and for how long. */
public final class StatisticGraphData {
    private static final StatisticGraphData INSTANCE = new StatisticGraphData();
    private final DataTransferStats stats = new DataTransferStats();

    public static StatisticGraphData getStatisticData() {
        return INSTANCE;
    }

    public DataTransferStats getDataTransferStats() {
        return stats;
    }

    public static final class DataTransferStats {
        /**
         * 0 means that no poll has yet seen the connection.
         */
        private long connectedSince;

        /** Connected while the tunnel has reached CONNECTED; the time counts from then. */
        public boolean isConnected() {
            boolean connected = "CONNECTED".equals(SkStatus.getLastState());
            if (!connected) {
                connectedSince = 0;
            } else if (connectedSince == 0) {
                connectedSince = System.currentTimeMillis();
            }
            return connected;
        }

        public long getElapsedTime() {
            return connectedSince == 0 ? 0 : System.currentTimeMillis() - connectedSince;
        }

        /** 3,725,000 ms gives "01:02:05". */
        public String elapsedTimeToDisplay(long elapsed) {
            long seconds = elapsed / 1000;
            // Hours are not wrapped, so 90,000,000 ms shows as 25:00:00.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
    }
}
