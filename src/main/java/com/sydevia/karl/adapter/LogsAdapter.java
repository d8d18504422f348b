/*
 * Shows SkStatus' log as one simple text row per line. newLog ignores its argument, swaps in a
 * fresh copy from SkStatus.getLogs and redraws every row, so any caller can pass null just to
 * refresh.
 */
package com.sydevia.karl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.karl.logger.SkStatus;

import java.util.ArrayList;
import java.util.List;

/** Lists the tunnel's log lines, read again from SkStatus on each newLog. */
public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.Line> {
    /**
     * Empty until the first newLog. The list is replaced, never changed in place, so the bound
     * rows show a snapshot.
     */
    private List<String> lines = new ArrayList<>();

    public void newLog(String line) {
        lines = SkStatus.getLogs();
        notifyDataSetChanged();
    }

    public void clearLog() {
        // Clears the shared log first, so the reload right after it shows an empty list.
        SkStatus.clearLog();
        newLog(null);
    }

    @Override
    public Line onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Line(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Line holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class Line extends RecyclerView.ViewHolder {
        final TextView text;

        Line(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
