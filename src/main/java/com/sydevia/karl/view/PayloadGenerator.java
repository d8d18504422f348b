/*
 * Holds the given context; it has no other members.
 */
package com.sydevia.karl.view;

import android.content.Context;

/** The payload editor's generator; the main screen only creates it with its context. */
public class PayloadGenerator {
    private final Context context;

    public PayloadGenerator(Context context) {
        this.context = context;
    }
}
