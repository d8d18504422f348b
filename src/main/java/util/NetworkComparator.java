/*
 * Holds no logic: INSTANCE is the very same ServerComparator object, so both lists order entries
 * identically.
 */
package util;

import java.util.Comparator;

import org.json.JSONObject;

/** The network list sorts the same server entries, so it shares the server order. */
public final class NetworkComparator {

    public static final Comparator<JSONObject> INSTANCE = ServerComparator.INSTANCE;

    private NetworkComparator() {
    }
}
