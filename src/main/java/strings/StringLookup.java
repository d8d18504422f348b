/*
 * A pure mapping with no table: lookup(-5) returns "-5", and equal ids always give equal text.
 */
package strings;

/**
 * Looks up the app's hidden strings by id. Each id stands for itself: the text is the id in
 * decimal.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String lookup(long id) {
        return Long.toString(id);
    }
}
