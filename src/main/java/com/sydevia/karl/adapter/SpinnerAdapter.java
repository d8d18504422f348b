/*
 * Shares ServerAdapter's rows and selection marking, naming each row from the COUNTRY key and
 * describing it from INFO.
 */
package com.sydevia.karl.adapter;

import android.content.Context;

import adapters.ServerAdapter;

import java.util.HashMap;
import java.util.List;

/** The server picker's rows: the shared list rows with the picker's keys. */
public class SpinnerAdapter extends ServerAdapter {

    public SpinnerAdapter(Context context, boolean showSelection, int selected, List<HashMap<String, String>> items) {
        super(context, showSelection, selected, items, "COUNTRY", "INFO");
    }
}
