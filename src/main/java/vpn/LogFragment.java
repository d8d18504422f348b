/*
 * Backs a platform ListFragment with the VPN status log buffer.
 */
package vpn;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import de.blinkt.openvpn.core.VpnStatus;

/** Lists the VPN log, oldest line first. */
public class LogFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ArrayAdapter with simple_list_item_1 shows each entry's toString() in one TextView per
        // row.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, VpnStatus.getlogbuffer()));
    }
}
