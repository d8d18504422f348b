/*
 * Lets the user pick a network entry from a list and copies that entry's connection values into
 * shared preferences and the application object. onCreate loads the server array from ConfigLoader
 * and sorts it into the serverList field. It then builds one display row per entry of
 * configLoader.getItems() and puts them in a RecyclerView, scrolled to the saved position. A
 * click, when no VPN is active, stores the clicked index under the position key in configPrefs.
 * applySelection then reads that index back, pulls fields from serverList and getItems() at that
 * same index, writes them out and closes the screen.
 */
package ph.sydevia.ivpn.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.NetworkAdapter;

import com.unirisesvpn.revy.R;

import config.ConfigLoader;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import listeners.RecyclerItemTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.sydevia.ivpn.SquidApplication;

import util.NetworkComparator;

import vpn.VpnInitializer;

/**
 * Screen state lives in public fields that onCreate fills in and applySelection reads. prefs and
 * the static SquidApplication.configPrefs are the same object.
 */
public class NetworkActivity extends androidx.appcompat.app.AppCompatActivity {
    public ConfigLoader configLoader;
    public static final int DEFAULT_POSITION = 0;
    public SharedPreferences prefs;
    /**
     * Sorted copy of the loaded server list; the rows clicked in the list index into this order.
     */
    public JSONArray serverList;
    public SquidApplication application;
    public RecyclerView recyclerView;
    /**
     * One map per entry of configLoader.getItems(), holding the two string fields shown by
     * NetworkAdapter.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_networks);

        configLoader = new ConfigLoader(this, 2);
        // This local shadows the serverList field and holds the loaded, unsorted array; only the
        // sorted copy is kept.
        JSONArray serverList = configLoader.loadList();

        List<JSONObject> jsonList = new ArrayList<>();
        // Each element is rebuilt from its text form into its own JSONObject. An element that
        // fails to parse is skipped, so jsonList can end up shorter than the loaded array.
        for (int i = 0; i < serverList.length(); i++) {
            try {
                JSONObject jsonObject = new JSONObject(serverList.get(i).toString());
                jsonList.add(jsonObject);
            } catch (JSONException e) {

            }
        }
        // Sorted in place; every index used later in applySelection refers to this order.
        Collections.sort(jsonList, NetworkComparator.INSTANCE);
        this.serverList = new JSONArray(jsonList);


        // Same static SharedPreferences that applySelection writes the chosen values into.
        prefs = SquidApplication.configPrefs;
        application = new SquidApplication();
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView ver = findViewById(R.id.update_ver);
        ver.setText(configLoader.getVersion());

        items = new ArrayList<>();
        // getString throws when an entry lacks a key, which ends the loop. items then keeps only
        // the rows added before that entry, and the message is shown as a toast.
        try {
            for (int i = 0; i < configLoader.getItems().length(); i++) {
                JSONObject object = configLoader.getItems().getJSONObject(i);
                HashMap<String, String> data = new HashMap<>();
                data.put(strings.StringLookup.lookup(-316961089299L), object.getString(strings.StringLookup.lookup(-342730893075L)));
                data.put(strings.StringLookup.lookup(-364205729555L), object.getString(strings.StringLookup.lookup(-385680566035L)));

                items.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        NetworkAdapter itemListAdapter = new NetworkAdapter(this, true,
                prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION), items);

        VpnInitializer.initVpn(this);
        VpnInitializer.prepareVpn();

        recyclerView = findViewById(R.id.nlist);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the saved position, or 0 when none is stored, so it can mark the
        // current choice.
        recyclerView.setAdapter(new NetworkAdapter(this, true,
                prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION), items));

        // Brings the saved choice into view; with nothing saved this is the top row.
        recyclerView.scrollToPosition(prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION));

        // On item click action
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v,
                                    int position) {

                // While a VPN is active a click only shows a toast, and the stored position and
                // settings stay as they were.
                if (VpnStatus.isVPNActive()) {
                    Toast.makeText(getApplicationContext(), strings.StringLookup.lookup(-29198280467L), Toast.LENGTH_LONG).show();
                } else {
                    // Remember the clicked item index
                    prefs.edit().putInt(strings.StringLookup.lookup(-162342266643L), position).commit();
                    // applySelection takes no index; it reads back the value just committed under
                    // the position key.
                    NetworkActivity.this.applySelection();
                }
            }

            @Override
            public void onItemLongClick(View v,
                                        int position) {

            }
        }));

        // Checked once when the screen is created; the click handler repeats the VPN check on
        // every click.
        if (VpnStatus.isVPNActive()) {
            recyclerView.setEnabled(false);
        } else {
            recyclerView.setEnabled(true);
        }

    }

    /**
     * Reads the stored position and looks up that index in both serverList and
     * configLoader.getItems(). An index outside either array, or a missing key, throws. The catch
     * then shows a toast and leaves the screen open, and any values already applied stay written.
     * On success it writes the chosen values and calls finish().
     */
    private void applySelection() {
        try {
            // This local shadows the field; both name SquidApplication.configPrefs.
            SharedPreferences prefs = SquidApplication.configPrefs;
            SharedPreferences.Editor edit = prefs.edit();

            // Every following lookup uses this same index. ohost, ovport, ssport, sshost, padHost,
            // sniHost and stelPort come from serverList, while enckey, puser, pword and sslPort
            // come from getItems().
            JSONObject server = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION));
            String ohost = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-497349715731L));
            String ovport = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-587544028947L));
            String enckey = configLoader.getItems().getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-669148407571L));
            String ssport = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-759342720787L));
            String sshost = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-840947099411L));
            String puser = configLoader.getItems().getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-913961543443L));
            String padHost = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-978386052883L));
            String sniHost = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-1042810562323L));
            String stelPort = serverList.getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-1124414940947L));
            String pword = configLoader.getItems().getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-1184544483091L));
            String sslPort = configLoader.getItems().getJSONObject(this.prefs.getInt(strings.StringLookup.lookup(-162342266643L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-1257558927123L));

            // Each of these six lines opens its own editor and saves with apply(), so the memory
            // copy updates at once and the disk write happens in the background.
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46195801745171L), puser).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46097017497363L), padHost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46285996058387L), sniHost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46049772857107L), stelPort).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46994665662227L), ohost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-47076270040851L), ovport).apply();

            // Apply the connection mode of the selected network
            if (enckey.equals(strings.StringLookup.lookup(-1274738796307L))) {
                // Worked case: an enckey equal to the first compared value gives mode 0, and only
                // ssport and pword are stored as primary values. The secondary values keep
                // whatever was set before. An enckey matching none of the three values leaves the
                // mode unchanged.
                application.setMode(0);
                application.setPrimaryServerValue(ssport);
                application.setPrimaryNetworkValue(pword);
            } else if (enckey.equals(strings.StringLookup.lookup(-1283328730899L))) {
                // Mode 1 stores only the secondary pair (sshost, sslPort).
                application.setMode(1);
                application.setSecondaryServerValue(sshost);
                application.setSecondaryNetworkValue(sslPort);
            } else if (enckey.equals(strings.StringLookup.lookup(-1291918665491L))) {
                // Mode 2 stores both the primary and the secondary pairs.
                application.setMode(2);
                application.setPrimaryServerValue(ssport);
                application.setSecondaryServerValue(sshost);
                application.setSecondaryNetworkValue(sslPort);
                application.setPrimaryNetworkValue(pword);
            }

            // edit was opened at the start of the method, so these two puts are the only changes
            // it carries. Each commit() writes synchronously.
            edit.putString(strings.StringLookup.lookup(-1300508600083L), server.getString(strings.StringLookup.lookup(-1330573371155L))).commit();
            edit.putString(strings.StringLookup.lookup(-1352048207635L), puser).commit();
            edit.apply();
            // Reached only when every lookup above succeeded; it closes the screen so the caller
            // sees the new settings.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
