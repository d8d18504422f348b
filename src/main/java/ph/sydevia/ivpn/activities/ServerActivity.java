/*
 * Lets the user pick a server from a list and copies that server's connection values into shared
 * preferences and the application object. onCreate loads and sorts the server array and builds one
 * row per sorted entry, so row i is serverList entry i. A click, when no VPN is active, stores the
 * index under the position key and runs applySelection. applySelection reads fields from
 * serverList and from configLoader.getItems() at that index and closes the screen. The options
 * menu opens an update dialog or a chooser for a send intent. Dialog helpers and
 * writeConfigAndRestart are public, for callers such as the dialog listeners.
 * writeConfigAndRestart saves a config file and relaunches SplashActivity.
 */
package ph.sydevia.ivpn.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ServerAdapter;

import com.unirisesvpn.revy.R;

import config.ConfigLoader;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import listeners.RecyclerItemTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sydevia.karl.activities.SplashActivity;
import ph.sydevia.ivpn.SquidApplication;

import util.DialogButtonListener;
import util.DialogDismissListener;
import util.DialogShowListener;
import util.ServerComparator;

import vpn.VpnInitializer;

/**
 * Fields are filled in onCreate and read by the click handler and applySelection; prefs is the
 * static SquidApplication.configPrefs.
 */
public class ServerActivity extends androidx.appcompat.app.AppCompatActivity {

    public ConfigLoader configLoader;
    public static final int DEFAULT_POSITION = 0;
    public SharedPreferences prefs;
    /**
     * Sorted copy of the loaded list; the list rows and applySelection both index into this order.
     */
    public JSONArray serverList;
    public SquidApplication application;
    public RecyclerView recyclerView;
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        configLoader = new ConfigLoader(this, 2);
        // This local shadows the serverList field and holds the unsorted array.
        JSONArray serverList = configLoader.loadList();
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        // Elements whose text does not parse back into a JSONObject are skipped, so the sorted
        // list can be shorter than the loaded one.
        for (int i = 0; i < serverList.length(); i++) {
            try {
                JSONObject jsonObject = new JSONObject(serverList.get(i).toString());
                jsonList.add(jsonObject);
            } catch (JSONException e) {

            }
        }
        // Sorted in place with ServerComparator; the display rows below are built from this order.
        Collections.sort(jsonList, ServerComparator.INSTANCE);
        this.serverList = new JSONArray(jsonList);
        prefs = SquidApplication.configPrefs;
        application = new SquidApplication();
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // VpnInitializer gets this activity in initVpn before prepareVpn is called.
        VpnInitializer.initVpn(this);
        VpnInitializer.prepareVpn();

        items = new ArrayList<>();
        try {
            // Walks the sorted field, not the local, so the display order matches the indices used
            // in applySelection.
            for (int i = 0; i < this.serverList.length(); i++) {
                JSONObject object = this.serverList.getJSONObject(i);
                HashMap<String, String> data = new HashMap<>();
                // Five string fields are copied per row. A missing key throws and ends the loop,
                // leaving only the rows built so far, and a toast shows the message.
                data.put(strings.StringLookup.lookup(-1747185198867L), object.getString(strings.StringLookup.lookup(-1781544937235L)));
                data.put(strings.StringLookup.lookup(-1803019773715L), object.getString(strings.StringLookup.lookup(-1824494610195L)));
                data.put(strings.StringLookup.lookup(-1845969446675L), object.getString(strings.StringLookup.lookup(-1884624152339L)));
                data.put(strings.StringLookup.lookup(-1923278858003L), object.getString(strings.StringLookup.lookup(-1970523498259L)));
                data.put(strings.StringLookup.lookup(-2017768138515L), object.getString(strings.StringLookup.lookup(-2065012778771L)));

                items.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        ServerAdapter itemListAdapter = new ServerAdapter(this, true, prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION), items);
        TextView ver = findViewById(R.id.update_ver);
        String version = configLoader.getVersion();
        // Shows the version string reported by the loader.
        ver.setText(version);
        recyclerView = findViewById(R.id.slist);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adapter receives the saved position, 0 when nothing is stored, to mark the current
        // choice.
        recyclerView.setAdapter(new ServerAdapter(this, true, prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION), items));
        // Scrolls to the saved choice, or to the top when none is saved.
        recyclerView.scrollToPosition(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION));

        // On item click action
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v,
                                    int position) {

                // While a VPN is active a click only shows a toast and nothing is stored.
                if (VpnStatus.isVPNActive()) {
                    Toast.makeText(getApplicationContext(), strings.StringLookup.lookup(-1437947553555L), Toast.LENGTH_LONG).show();
                } else {
                    // commit() writes synchronously before applySelection reads the same key back.
                    prefs.edit().putInt(strings.StringLookup.lookup(-1575386507027L), position).commit();
                    ServerActivity.this.applySelection();
                }
            }

            @Override
            public void onItemLongClick(View v,
                                        int position) {

            }
        }));

        // Evaluated only when the screen is created; each click still checks VPN state itself.
        recyclerView.setEnabled(!VpnStatus.isVPNActive());

    }

    /**
     * Adds the nav_menu items to the toolbar menu and returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nav_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both menu branches fall through to the superclass call, so its result is returned for every
     * item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The positive button dismisses through the shared listener, the negative one goes to a
        // DialogButtonListener bound to this dialog.
        if (item.getItemId() == R.id.nav_update) {
            // Any exception while building or showing the dialog becomes a toast: a fixed prefix
            // followed by the exception message.
            try {
                // Inflated with no parent, since the dialog owns the view once setView is called.
                View view = getLayoutInflater().inflate(R.layout.dialog_update, null);

                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, strings.StringLookup.lookup(-4470194464531L), DialogDismissListener.INSTANCE);
                // DialogShowListener gets both the activity and the dialog, and runs once the
                // dialog appears.
                dialog.setOnShowListener(new DialogShowListener(this, dialog));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, strings.StringLookup.lookup(-4500259235603L), new DialogButtonListener(dialog));
                // Custom content view of the dialog
                dialog.setView(view);
                dialog.show();
            } catch (Exception e) {
                Toast.makeText(this, strings.StringLookup.lookup(-4530324006675L) + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.feedback) {
            // Builds an implicit intent whose action, extras and MIME type all come from
            // StringLookup; the first extra is a one-element String array.
            Intent email = new Intent(strings.StringLookup.lookup(-3070035126035L));
            email.putExtra(strings.StringLookup.lookup(-3185999243027L), new String[]{strings.StringLookup.lookup(-3301963360019L)});
            email.putExtra(strings.StringLookup.lookup(-3413632509715L), strings.StringLookup.lookup(-3538186561299L));
            email.setType(strings.StringLookup.lookup(-3645560743699L));
            // Wrapped in a chooser so the user picks which installed app handles the intent.
            startActivity(Intent.createChooser(email, strings.StringLookup.lookup(-3709985253139L)));
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows the given message with two buttons. The positive one goes to a DialogButtonListener
     * bound to this activity. The negative one has no listener, so pressing it only closes the
     * dialog.
     */
    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strings.StringLookup.lookup(-4259741067027L));
        builder.setMessage(message);
        builder.setPositiveButton(strings.StringLookup.lookup(-4354230347539L),
                new DialogButtonListener(this));
        builder.setNegativeButton(strings.StringLookup.lookup(-4405769955091L),
                null);
        builder.create().show();
    }

    /**
     * Shows a fixed title and message with a single button that dismisses through the shared
     * DialogDismissListener.
     */
    public final void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strings.StringLookup.lookup(-4040697734931L));
        builder.setMessage(strings.StringLookup.lookup(-4087942375187L));
        builder.setPositiveButton(strings.StringLookup.lookup(-4246856165139L),
                DialogDismissListener.INSTANCE);
        builder.create().show();
    }

    /**
     * Writes the given text into a file under the app's private files directory, then starts
     * SplashActivity and closes this screen. FileOutputStream replaces any earlier contents, and
     * getBytes() uses the platform default charset. On IOException neither the restart nor
     * finish() happens; a toast shows the error instead.
     */
    public void writeConfigAndRestart(String config) {
        try {
            File output = new File(getFilesDir(), strings.StringLookup.lookup(-3821654402835L));
            // The stream is closed whether or not the write succeeds.
            try (OutputStream os = new FileOutputStream(output)) {
                os.write(config.getBytes());
                os.flush();
            }
            // Only reached after the bytes are written and the stream is closed, so SplashActivity
            // starts with the new file in place.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the stored position and uses it as an index into both serverList and
     * configLoader.getItems(). An out-of-range index or a missing key throws. The catch then shows
     * a toast and keeps the screen open, and any preference writes already made stay in place.
     */
    private void applySelection() {
        try {
            // This editor is held until the end of the method and carries only the two final puts.
            SharedPreferences.Editor edit = SquidApplication.configPrefs.edit();
            // ihost, iport, krealhost, krealport, padHost, sniHost and stelPort come from
            // serverList. enckey, puser, pword and sslPort come from getItems() at the same index.
            JSONObject server = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION));
            String ihost = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2193861797651L));
            String iport = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2284056110867L));
            String enckey = configLoader.getItems().getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2365660489491L));
            String krealhost = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2455854802707L));
            String krealport = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2537459181331L));
            String puser = configLoader.getItems().getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2610473625363L));
            String padHost = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2674898134803L));
            String sniHost = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2739322644243L));
            String stelPort = this.serverList.getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2820927022867L));
            String pword = configLoader.getItems().getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2881056565011L));
            String sslPort = configLoader.getItems().getJSONObject(prefs.getInt(strings.StringLookup.lookup(-1575386507027L), DEFAULT_POSITION)).getString(strings.StringLookup.lookup(-2954071009043L));

            // Each line uses its own editor and apply(), so values show in memory at once and
            // reach disk in the background.
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46195801745171L), puser).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46097017497363L), padHost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46285996058387L), sniHost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46049772857107L), stelPort).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-46994665662227L), ihost).apply();
            SquidApplication.configPrefs.edit().putString(strings.StringLookup.lookup(-47076270040851L), iport).apply();

            // Apply the connection mode of the selected server
            if (enckey.equals(strings.StringLookup.lookup(-2971250878227L))) {
                // Worked case: an enckey equal to the first compared value gives mode 0, and only
                // krealhost and pword are stored as primary values. If enckey matches none of the
                // three values, no mode or server value is changed here.
                application.setMode(0);
                application.setPrimaryServerValue(krealhost);
                application.setPrimaryNetworkValue(pword);
            } else if (enckey.equals(strings.StringLookup.lookup(-2979840812819L))) {
                // Mode 1 stores only the secondary pair (krealport, sslPort).
                application.setMode(1);
                application.setSecondaryServerValue(krealport);
                application.setSecondaryNetworkValue(sslPort);
            } else if (enckey.equals(strings.StringLookup.lookup(-2988430747411L))) {
                // Mode 2 stores both pairs.
                application.setMode(2);
                application.setPrimaryServerValue(krealhost);
                application.setSecondaryServerValue(krealport);
                application.setSecondaryNetworkValue(sslPort);
                application.setPrimaryNetworkValue(pword);
            }

            // Two puts on the held editor, each committed synchronously.
            edit.putString(strings.StringLookup.lookup(-2997020682003L), server.getString(strings.StringLookup.lookup(-3027085453075L))).commit();
            edit.putString(strings.StringLookup.lookup(-3048560289555L), padHost).commit();
            edit.apply();
            // Closes the screen only after every lookup and write above has succeeded.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
