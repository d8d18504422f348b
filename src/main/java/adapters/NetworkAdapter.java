/*
 * Builds its rows exactly as ServerAdapter does; it differs only in the two map keys it passes for
 * each row's name and info text, both fetched through StringLookup.
 */
package adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import strings.StringLookup;

/** Rows of the network list: the server list's rows with the network entries' keys. */
public class NetworkAdapter extends ServerAdapter {

    public NetworkAdapter(Context context, boolean showSelection, int selected, List<HashMap<String, String>> items) {
        super(context, showSelection, selected, items, StringLookup.lookup(-316961089299L), StringLookup.lookup(-364205729555L));
    }
}
