/*
 * Static-only holder whose a(id) forwards to StringLookup.lookup with no caching of its own.
 */
package c6;

import strings.StringLookup;

/** The main screen's name for {@link StringLookup#lookup}. */
public final class a_2 {

    private a_2() {
    }

    public static String a(long id) {
        return StringLookup.lookup(id);
    }
}
