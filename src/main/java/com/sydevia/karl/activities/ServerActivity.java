/*
 * Shows the configured servers in a list sorted by name and, when one is tapped, writes its
 * connection settings into the private preferences and closes. onCreate first builds sorted copies
 * of the server and network arrays, then flattens the servers into display maps for the adapter.
 * The position stored as ServerPos indexes those same sorted copies, so the shown row and the
 * looked-up server stay aligned. The network stored as TweakPos decides which server port and
 * tunnel mode are saved. Pulling down checks for a newer configuration and offers to replace
 * Config.json and restart.
 */
package com.sydevia.karl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevia.karl.MainActivity;
import com.sydevia.karl.adapter.SpinnerAdapter;
import com.sydevia.karl.config.Settings;
import com.sydevia.karl.util.ConfigUpdate;
import com.sydevia.karl.util.ConfigUtil;
import listeners.RecyclerItemTouchListener;
import util.CryptoUtil;
import com.unirisesvpn.revy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerActivity extends BaseActivity {
    private SharedPreferences sp;
    private ConfigUtil config;
    private ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
    /**
     * Name-sorted copies built by prepareData; every position saved as ServerPos or TweakPos is an
     * index into these, not into the unsorted config arrays.
     */
    private JSONArray serversCopy;
    private JSONArray networksCopy;
    private SpinnerAdapter serverAdapter;
    private RecyclerView rv;
    private Toolbar toolbar;
    private TextView toolbartitle;
    private SwipeRefreshLayout refresh;
    private TextView positive;
    private ImageView icon;
    private TextView title;
    private TextView messages;
    private Settings mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        config = new ConfigUtil(ServerActivity.this);
        // Must run before loadServer, which reads serversCopy; it only needs config, so it can
        // come before the Settings setup.
        prepareData();
        mConfig = new Settings(this);
        sp = mConfig.getPrefsPrivate();

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        toolbartitle = findViewById(R.id.toolbar_title);
        toolbartitle.setText("Servers");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        serverList = new ArrayList<>();

        // Fills serverList before the adapter below receives it.
        loadServer();

        serverAdapter = new SpinnerAdapter(this, true, sp.getInt("ServerPos", 0), serverList);
        rv = findViewById(R.id.servers);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(new SpinnerAdapter(this, true, sp.getInt("ServerPos", 0), serverList));
        // Brings the saved selection into view; with no saved value the list starts at position 0.
        rv.scrollToPosition(sp.getInt("ServerPos", 0));
        rv.addOnItemTouchListener(new RecyclerItemTouchListener(this, rv, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // commit writes synchronously, so parseSelectedServer, which reads ServerPos back
                // from sp, sees this position.
                sp.edit().putInt("ServerPos", position).commit();
                parseSelectedServer();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false marks a manual check, so no-update and error results get a toast, and
                // those callbacks stop the spinner.
                checkUpdate(false);
                refresh.setRefreshing(true);
                Toast.makeText(ServerActivity.this, "Refreshing...", Toast.LENGTH_SHORT).show();
            }
        });


        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the main screen before leaving, as parseSelectedServer also does after
                // saving.
                MainActivity.updateMainViews(ServerActivity.this);
                finish();
            }
        });
    }

    /**
     * Copies Name, Category, ServerInfo and FLAG of each sorted server into a map under COUNTRY,
     * CATEGORY, INFO and FLAG. The try wraps the whole loop, so a server missing any of these keys
     * stops it there: earlier servers stay in serverList, that one and all later ones are dropped,
     * and the exception message is toasted.
     */
    private void loadServer() {
        try {
            JSONArray ar = serversCopy;
            for (int i = 0; i < ar.length(); ++i) {
                JSONObject s = ar.getJSONObject(i);
                HashMap<String, String> server = new HashMap<>();
                server.put("COUNTRY", s.getString("Name"));
                server.put("CATEGORY", s.getString("Category"));
                server.put("INFO", s.getString("ServerInfo"));
                server.put("FLAG", s.getString("FLAG"));
                serverList.add(server);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the server at ServerPos and the network at TweakPos, both defaulting to 0, in the
     * sorted copies. A position past the end of either array throws JSONException, which ends in
     * the toast below with nothing saved.
     */
    void parseSelectedServer() {
        try {
            SharedPreferences.Editor editor = mConfig.getPrefsPrivate().edit();
            JSONArray s = serversCopy;
            JSONArray n = networksCopy;
            s.getJSONObject(sp.getInt("ServerPos", 0)).getString("Category");
            // The network decides the mode through its tunnelType string; the server only supplies
            // hosts, ports and credentials.
            String tunnel = n.getJSONObject(sp.getInt("TweakPos", 0)).getString("tunnelType");
            JSONObject servObject = s.getJSONObject(sp.getInt("ServerPos", 0));
            JSONObject netObject = n.getJSONObject(sp.getInt("TweakPos", 0));
            switch (tunnel) {
                // Example: network tunnelType "1" with a server whose sslPort is "443" saves
                // sshServer as ServerIP, sshPort "443" and tunnelType 3. A value other than "0" to
                // "3" matches no case and leaves these keys as they were, while the keys below are
                // still written.
                case "0":
                    editor.putString("sshServer", servObject.getString("ServerIP"));
                    editor.putString("sshPort", servObject.getString("ServerPort"));
                    editor.putInt("tunnelType", 2);
                    editor.putBoolean("usarDefaultPayload", false);
                    editor.putBoolean("slowdns", false);
                    break;
                case "1":
                    editor.putString("sshServer", servObject.getString("ServerIP"));
                    editor.putString("sshPort", servObject.getString("sslPort"));
                    editor.putInt("tunnelType", 3);
                    editor.putBoolean("usarDefaultPayload", false);
                    editor.putBoolean("slowdns", false);
                    break;
                case "2":
                    editor.putString("sshServer", "127.0.0.1");
                    editor.putString("sshPort", "8989");
                    editor.putInt("tunnelType", 1);
                    editor.putBoolean("usarDefaultPayload", true);
                    editor.putBoolean("slowdns", true);
                    break;
                case "3":
                    editor.putString("sshServer", servObject.getString("ServerIP"));
                    editor.putString("sshPort", servObject.getString("Dropbear"));
                    editor.putInt("tunnelType", 1);
                    editor.putBoolean("usarDefaultPayload", false);
                    editor.putBoolean("slowdns", false);
                    break;
            }
            // Every key read below must exist on the chosen server and network. Any missing key
            // throws JSONException, which goes to the catch before the single apply: nothing is
            // saved, a toast is shown and the activity stays open instead of finishing.
            editor.putString("xImage", servObject.getString("FLAG"));
            editor.putString("NAME", servObject.getString("Name"));
            editor.putString("NameInfo", servObject.getString("ServerInfo"));
            editor.putString("proxyPayload", netObject.getString("Payload"));
            editor.putString("slowchave", servObject.getString("pubKey"));
            editor.putString("slowns", servObject.getString("dnsIP"));
            editor.putString("proxyRemotoPorta", servObject.getString("httpPort"));
            editor.putString("proxyRemoto", servObject.getString("ProxyIP"));
            editor.putString("sshUser", servObject.getString("Username"));
            editor.putString("sshPass", servObject.getString("Password"));
            editor.apply();
            MainActivity.updateMainViews(ServerActivity.this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-parses each entry from its string form into a new JSONObject and silently skips any that
     * fail, then sorts servers and networks alike. Sorting both is needed because the positions
     * saved from the list and from elsewhere are looked up in these sorted arrays.
     */
    private void prepareData() {
        JSONArray servers = config.getServersArray();
        List<JSONObject> server = new ArrayList<>();
        for (int i = 0; i < servers.length(); i++) {
            try {
                server.add(new JSONObject(servers.get(i).toString()));
            } catch (JSONException e) {
            }
        }
        // Case-insensitive by Name, so "beta" and "Alpha" come out as Alpha, beta. An entry
        // without Name compares equal to all others, so its place after sorting is not set by
        // name.
        Collections.sort(server, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    String stringA = a.getString("Name");
                    String stringB = b.getString("Name");
                    int result = stringA.toLowerCase().compareTo(stringB.toLowerCase());

                    return result;
                } catch (JSONException e) {
                    return 0;
                }
            }
        });
        JSONArray networks = config.getNetworksArray();
        List<JSONObject> network = new ArrayList<>();
        for (int i = 0; i < networks.length(); i++) {
            try {
                network.add(new JSONObject(networks.get(i).toString()));
            } catch (JSONException e) {
            }
        }
        Collections.sort(network, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    String stringA = a.getString("Name");
                    String stringB = b.getString("Name");
                    int result = stringA.toLowerCase().compareTo(stringB.toLowerCase());

                    return result;
                } catch (JSONException e) {
                    return 0;
                }
            }
        });
        // Stored only after both sorts, so loadServer and parseSelectedServer read the arrays in
        // display order.
        serversCopy = new JSONArray(server);
        networksCopy = new JSONArray(network);
    }

    /**
     * Starts a ConfigUpdate whose listener receives the fetched text. auto true keeps the
     * no-update and error cases silent; false reports them by toast. A newer version opens the
     * update dialog in both modes.
     */
    private void checkUpdate(boolean auto) {
        ConfigUpdate mConfigUpdate = new ConfigUpdate(ServerActivity.this, new ConfigUpdate.OnUpdateListener() {
            @Override
            public void onUpdateListener(String output) {
                try {
                    if (output.contains("Error on getting data")) {
                    } else {
                        // Only output without the error marker is decrypted; a decryption or JSON
                        // failure goes to the catch, which stops the spinner and, in manual mode,
                        // shows the error toast.
                        String res = CryptoUtil.decrypt("CONFIG_KEY_PLACEHOLDER", output);
                        boolean newVersion = isNewVersion(res);
                        if (newVersion) {
                            String rn = new JSONObject(res).getString("ReleaseNotes");
                            String v = new JSONObject(res).getString("Version");
                            // The still-encrypted output, not res, is handed on, so that form is
                            // what gets written to Config.json.
                            newUpdateDialog(output, rn, v);
                            refresh.setRefreshing(false);
                        } else {
                            if (auto) {

                            } else {
                                noUpdateDialog();
                                refresh.setRefreshing(false);
                            }
                        }
                    }
                    // Runs after the branch above, which does nothing for the error marker; only
                    // manual checks report it, and errorUpdateDialog also stops the spinner.
                    if (output.contains("Error on getting data")) {
                        if (auto) {

                        } else {
                            errorUpdateDialog(output);
                        }
                    }
                } catch (Exception e) {
                    refresh.setRefreshing(false);
                    e.printStackTrace();
                    if (!auto) {
                        errorUpdateDialog(e.getMessage());
                    }
                }

            }
        });
        mConfigUpdate.start(auto);
    }

    /**
     * Passes the remote Version first and the installed version second to versionCompare and
     * returns its result unchanged; a response without Version gives false.
     */
    private boolean isNewVersion(String response) {
        try {
            String cv = config.getVersion();
            String rv = new JSONObject(response).getString("Version");
            boolean isNewVersion = config.versionCompare(rv, cv);
            return isNewVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the offered version and its release notes in the custom dialog layout; msg is the raw
     * text to install if the user accepts. Cancel only dismisses, leaving the current
     * configuration as is.
     */
    private void newUpdateDialog(String msg, String rn, String ver) {
        final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mView = factory.inflate(R.layout.custom_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ServerActivity.this);
        alertDialogBuilder.setView(mView);
        PreferenceManager.getDefaultSharedPreferences(ServerActivity.this);
        icon = mView.findViewById(R.id.icon);
        title = mView.findViewById(R.id.title);
        messages = mView.findViewById(R.id.message);
        positive = mView.findViewById(R.id.positiveTxt);
        positive.setText("Update");
        icon.setImageResource(R.drawable.download);
        title.setText("Config Update!!");
        messages.setText(new StringBuffer().append("Update Version: ").append(ver).append("\n\n").append(rn).toString());
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        CardView posBtn = mView.findViewById(R.id.positiveBtn);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Overwrites Config.json in the app's private files directory with the
                    // received text, encoded with the platform default charset, then restarts
                    // through the splash screen. On IOException the trace is printed and the
                    // dialog stays open.
                    File file = new File(getFilesDir(), "Config.json");
                    FileOutputStream fileOutput = new FileOutputStream(file);
                    OutputStream outputStream = fileOutput;
                    outputStream.write(msg.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    restart_app();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        CardView negBtn = mView.findViewById(R.id.negativeBtn);
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void noUpdateDialog() {
        refresh.setRefreshing(false);
        Toast.makeText(this, "No update", Toast.LENGTH_SHORT).show();
    }

    private void errorUpdateDialog(String error) {
        refresh.setRefreshing(false);
        Toast.makeText(this, "Error on update", Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes back through SplashActivity, which opens MainActivity after its delay; finishing here
     * drops this screen from the back stack.
     */
    private void restart_app() {
        Intent ii = new Intent(ServerActivity.this, SplashActivity.class);
        startActivity(ii);
        finish();
    }
}
