/*
 * A stateless singleton for sorting lists of JSON entries. Both sides read the same key, fixed
 * once through StringLookup.
 */
package util;

import java.util.Comparator;

import org.json.JSONObject;

import strings.StringLookup;

/** Orders server entries by name, ignoring case; an entry without a name sorts first. */
public final class ServerComparator implements Comparator<JSONObject> {

    public static final ServerComparator INSTANCE = new ServerComparator();

    private final String nameKey = StringLookup.lookup(-1781544937235L);

    @Override
    public int compare(JSONObject a, JSONObject b) {
        // optString gives an empty string for a missing key, and that compares below any name, so
        // "" against "Asia" is negative.
        return a.optString(nameKey).compareToIgnoreCase(b.optString(nameKey));
    }
}
