/*
 * Binds a list of string maps to server_item rows, taking each row's name and info text from two
 * keys fixed at construction. The public constructor supplies default keys through StringLookup,
 * while subclasses pass their own through the protected constructor. The marked row is fixed when
 * the adapter is built, so marking another row needs a new adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.unirisesvpn.revy.R;

import java.util.HashMap;
import java.util.List;

import strings.StringLookup;

/**
 * Rows of a server list: each row shows its entry's name and info, and with showSelection the
 * stored selection is marked.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Row> {
    private final Context context;
    private final boolean showSelection;
    /**
     * Index into items of the row to mark; it is ignored when showSelection is false.
     */
    private final int selected;
    private final List<HashMap<String, String>> items;
    private final String nameKey;
    private final String infoKey;

    public ServerAdapter(Context context, boolean showSelection, int selected, List<HashMap<String, String>> items) {
        this(context, showSelection, selected, items, StringLookup.lookup(-1747185198867L), StringLookup.lookup(-1803019773715L));
    }

    protected ServerAdapter(Context context, boolean showSelection, int selected, List<HashMap<String, String>> items,
                            String nameKey, String infoKey) {
        this.context = context;
        this.showSelection = showSelection;
        this.selected = selected;
        // The list is held, not copied, so later changes to it show only once the adapter is
        // notified.
        this.items = items;
        this.nameKey = nameKey;
        this.infoKey = infoKey;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        HashMap<String, String> item = items.get(position);
        // A key missing from the map gives null, which leaves the TextView empty.
        row.name.setText(item.get(nameKey));
        row.info.setText(item.get(infoKey));
        // Every bind sets the activated state, so a recycled view loses an old mark; with selected
        // 2 only position 2 is activated.
        row.itemView.setActivated(showSelection && position == selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
            info = view.findViewById(R.id.item_info);
        }
    }
}
