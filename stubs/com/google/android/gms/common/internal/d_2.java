/* Stand-in for the ad service's argument checks (obfuscated name the app calls). */
package com.google.android.gms.common.internal;

public final class d_2 {
    /** Throws with the message when the value is null. */
    public static <T> T i(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
