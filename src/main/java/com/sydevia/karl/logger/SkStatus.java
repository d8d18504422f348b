/*
 * A static hub shared by the tunnel and the screens. updateStateString records the newest state
 * and level, logs a line and calls every state listener; logInfo appends to the log and calls
 * every log listener. Listeners run on the caller's thread, so UI listeners must switch threads
 * themselves, as DrawerLog does. Copy-on-write lists let listeners be added or removed while a
 * notification loop runs.
 */
package com.sydevia.karl.logger;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tunnel's state and log, and the listeners that follow them. */
public final class SkStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);
    }

    public interface LogListener {
        void newLog(String line);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<String> logs = new CopyOnWriteArrayList<>();
    /**
     * Before any update, a newly added state listener sees NOPROCESS at LEVEL_NOTCONNECTED.
     */
    private static String lastState = "NOPROCESS";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    /**
     * volatile, so a flag set on one thread is seen by readers on other threads.
     */
    private static volatile boolean tunnelActive;

    private SkStatus() {
    }

    /** True from the tunnel's start until it is stopped, whatever the level in between. */
    public static boolean isTunnelActive() {
        return tunnelActive;
    }

    public static void setTunnelActive(boolean active) {
        tunnelActive = active;
    }

    public static String getLastState() {
        return lastState;
    }

    public static void updateStateString(String state, String message, ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        // The log line joins both parts, for example STARTING: Connecting to host:22, and is
        // written before the state listeners hear of the change.
        logInfo(state + ": " + message);
        for (StateListener listener : stateListeners) {
            // State listeners always get a resource id of 0 and a null intent from this path.
            listener.updateState(state, message, 0, level, null);
        }
    }

    public static void logInfo(String line) {
        logs.add(line);
        for (LogListener listener : logListeners) {
            listener.newLog(line);
        }
    }

    public static List<String> getLogs() {
        // Returns a copy, so callers can keep it while new lines arrive.
        return new ArrayList<>(logs);
    }

    public static void clearLog() {
        // Listeners are not told; a screen must reload before it shows the empty log.
        logs.clear();
    }

    /** The listener added is handed the current state and level at once. */
    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
        listener.updateState(lastState, "", 0, lastLevel, null);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }
}
