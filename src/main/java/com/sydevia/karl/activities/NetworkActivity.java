/*
 * Lists the configured networks as a scrollable list and, when one is tapped, writes the chosen
 * network's settings and the saved server's settings into the private preferences, refreshes the
 * main screen and closes. On creation, the raw server and network arrays are copied and sorted by
 * name, and the sorted network copy feeds the list. Because of this, list positions, the stored
 * "TweakPos" and the stored "ServerPos" all index into the sorted copies, not the raw arrays.
 * Swiping down asks ConfigUpdate for a newer config. If one is found, a dialog lets the user store
 * it in Config.json and restart through SplashActivity.
 */
package com.sydevia.karl.activities;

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
import com.sydevia.karl.adapter.PromoAdapter;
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

public class NetworkActivity extends BaseActivity 
{
	private RecyclerView rv;
	private SwipeRefreshLayout refresh;
	private SpinnerAdapter serverAdapter;
	private ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
	private SharedPreferences sp;
	private Settings mConfig;
	private Toolbar toolbar;
	private TextView title, toolbartitle, messages, positive;
	private ImageView icon;
	private PromoAdapter promoAdapter;
	private JSONArray serversCopy, networksCopy;
	private ConfigUtil config;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);
		
		config = new ConfigUtil(this);
		// prepareData must run before loadNet, because loadNet reads networksCopy; it does not
		// need the preferences, so it can come before sp is set.
		prepareData();
		mConfig = new Settings(this);
		sp = mConfig.getPrefsPrivate();
		
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbartitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
        toolbartitle.setText("Networks");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		
        serverList = new ArrayList<HashMap<String, String>>();
        loadNet();
        promoAdapter = new PromoAdapter(this, true, sp.getInt("TweakPos", 0), serverList);
        
        rv = (RecyclerView) findViewById(R.id.servers);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        
        // This local adapter, not the field built just above, is the one attached to the list;
        // both receive the same serverList filled by loadNet.
        final PromoAdapter promoAdapter = new PromoAdapter(this, true, sp.getInt("TweakPos", 0), serverList);
        rv.setAdapter(promoAdapter);
        // Scrolls back to the last chosen network so the previous selection is on screen on
        // reopening.
        rv.scrollToPosition(sp.getInt("TweakPos", 0));
        
        rv.addOnItemTouchListener(new RecyclerItemTouchListener(this, rv, new RecyclerItemTouchListener.OnItemClickListener()
        {

										@Override
										public void onItemClick(View view, int position)
										{
											// commit writes synchronously, so parseSelectedTweak,
											// which reads "TweakPos" back from the same private
											// preferences, sees the new position. The position
											// matches the sorted networksCopy index because the
											// list was built from that copy in order.
											sp.edit().putInt("TweakPos", position).commit();
											parseSelectedTweak();
										}

										@Override
										public void onItemLongClick(View view, int position) {
										}
									}));
        
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{
				@Override
				public void onRefresh()
				{
					 // Passing false takes the non-manual path in checkUpdate, so errors and the
					 // no-update case each produce a toast and stop the spinner.
					 checkUpdate(false);
					 refresh.setRefreshing(true);
					 
					 Toast.makeText(NetworkActivity.this ,"Refreshing...", Toast.LENGTH_SHORT).show();
				}
        });
        
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View p1)
				{	
					// Refreshes the main screen before leaving, as a completed selection also
					// does.
					MainActivity.updateMainViews(NetworkActivity.this);	
					finish();
				}
			});
			
    }

	/**
	 * Fills one editor from the tapped network and from the server at the saved "ServerPos", then
	 * applies once. Any failure, such as an out-of-range position or a missing key, shows the
	 * exception message and leaves the screen open.
	 */
	void parseSelectedTweak()
	{
		try 
		{
				final SharedPreferences.Editor editor = mConfig.getPrefsPrivate().edit();
				
				JSONArray servers = serversCopy;
                JSONArray tunnels = networksCopy;
                
				String tunnelType = tunnels.getJSONObject(sp.getInt("TweakPos", 0)).getString("tunnelType");
				JSONObject server = servers.getJSONObject(sp.getInt("ServerPos", 0));
				JSONObject tunnel = tunnels.getJSONObject(sp.getInt("TweakPos", 0));
				
				// Each case fixes the connection target and the stored tunnelType number. Case "1"
				// takes the port from "sslPort" and case "3" from "Dropbear". A tunnelType outside
				// "0" to "3" matches no case, so only the common keys below are written.
				switch (tunnelType) {	
					case "0": {
						editor.putString("sshServer", server.getString("ServerIP"));
						editor.putString("sshPort", server.getString("ServerPort"));
						editor.putInt("tunnelType", 2);
						editor.putBoolean("usarDefaultPayload", false);
						editor.putBoolean("slowdns", false);
						break;
					}
					case "1": {
						editor.putString("sshServer", server.getString("ServerIP"));
						editor.putString("sshPort", server.getString("sslPort"));
						editor.putInt("tunnelType", 3);
						editor.putBoolean("usarDefaultPayload", false);
						editor.putBoolean("slowdns", false);
						break;
					}
					case "2": {
						// This case ignores the server's IP and port and points the connection at
						// a fixed local address and port, with slowdns and the default payload
						// switched on.
						editor.putString("sshServer", "127.0.0.1");
						editor.putString("sshPort", "8989");
						editor.putInt("tunnelType", 1);
						editor.putBoolean("usarDefaultPayload", true);
						editor.putBoolean("slowdns", true);
						break;
					}
					case "3": {
						editor.putString("sshServer", server.getString("ServerIP"));
						editor.putString("sshPort", server.getString("Dropbear"));
						editor.putInt("tunnelType", 1);
						editor.putBoolean("usarDefaultPayload", false);
						editor.putBoolean("slowdns", false);
						break;
					}
				}
				// Runs for every tunnel type. A missing key in either object throws here, before
				// the single apply, so nothing is saved and the screen stays open.
				editor.putString("xImage2", tunnel.getString("ICON"));
				editor.putString("NAME1", tunnel.getString("Name"));
				editor.putString("TweakInfo", tunnel.getString("Info"));
				editor.putString("proxyPayload", tunnel.getString("Payload"));
				// The slowdns key and name server are copied from the server for every type, even
				// when slowdns was set false above.
				editor.putString("slowchave", server.getString("pubKey"));
				editor.putString("slowns", server.getString("dnsIP"));
				editor.putString("proxyRemotoPorta", server.getString("httpPort"));
				editor.putString("proxyRemoto", server.getString("ProxyIP"));
				editor.putString("sshUser", server.getString("Username"));
				editor.putString("sshPass", server.getString("Password"));
				editor.apply();
				
				MainActivity.updateMainViews(this);
				finish();
				
				return;
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		
	}
	
	/**
	 * Builds serversCopy and networksCopy as name-sorted copies of the ConfigUtil arrays. Sorting
	 * is case-insensitive: "beta", "Alpha" becomes "Alpha", "beta".
	 */
	private void prepareData() 
	{
		JSONArray servers = config.getServersArray();
		List<JSONObject> tempServersRearrange = new ArrayList<>();
        for (int i = 0; i < servers.length(); i++)
		{
			try 
			{
				// Each element is re-parsed from its text into a fresh JSONObject. An element that
				// fails to parse is dropped silently, which shifts every later index.
				tempServersRearrange.add(new JSONObject(servers.get(i).toString()));
			}
			catch (JSONException localJSONException)
			{
			}
        }
        Collections.sort(tempServersRearrange, new Comparator<JSONObject>()
		{
				@Override
				public int compare(JSONObject jsonObject1, JSONObject jsonObject2)
				{
					try {
						return jsonObject1.getString("Name").toLowerCase().compareTo(jsonObject2.getString("Name").toLowerCase());
					} catch (JSONException e) {
						// A missing "Name" makes this comparison report the two objects as equal
						// rather than failing the sort.
						return 0;
					}
				}
			});
		
		JSONArray tunnels = config.getNetworksArray();
		List<JSONObject> tempTunnelsRearrange = new ArrayList<>();
		for (int i = 0; i < tunnels.length(); i++)
		{
			try 
			{
				tempTunnelsRearrange.add(new JSONObject(tunnels.get(i).toString()));
			}
			catch (JSONException localJSONException)
			{
			}
		}
		//Sort networks
		Collections.sort(tempTunnelsRearrange, new Comparator<JSONObject>(){
				@Override
				public int compare(JSONObject jsonObject1, JSONObject jsonObject2)
				{
					try {
						return jsonObject1.getString("Name").toLowerCase().compareTo(jsonObject2.getString("Name").toLowerCase());
					} catch (JSONException e) {
						return 0;
					}
				}
			});
		// Both copies are replaced together, so later lookups by position always use the sorted
		// order.
		serversCopy = new JSONArray(tempServersRearrange);	
		networksCopy = new JSONArray(tempTunnelsRearrange);
    }
	
	/**
	 * manual switches the listener between quiet and reporting behaviour. When it is true, a fetch
	 * error and a no-update result produce no message.
	 */
	private void checkUpdate(final boolean manual)
	{
			ConfigUpdate cf = new ConfigUpdate(this, new ConfigUpdate.OnUpdateListener(){
					@Override
					public void onUpdateListener(String update)
					{
						try {
							if (update.contains("Error on getting data") && manual) {;
							} 
							else if (update.contains("Error on getting data"))
							{
								errorUpdateDialog(update);
							}
							else {
								// The fetched text is decrypted only to read its version and
								// notes. The undecrypted update string is what newUpdateDialog
								// receives and writes to disk.
								String decryptData = CryptoUtil.decrypt("CONFIG_KEY_PLACEHOLDER", update);
								if (isNewVersion(decryptData)) {
									// The decrypted text is parsed twice, once for each field. A
									// missing field lands in the catch below, which clears the
									// spinner.
									String rel = new JSONObject(decryptData).getString("ReleaseNotes");
									String vrs = new JSONObject(decryptData).getString("Version");
									newUpdateDialog(update, rel, vrs);
									refresh.setRefreshing(false);
								} else if (!manual) {
									noUpdateDialog();
									refresh.setRefreshing(false);
								}
							}
						} catch (Exception e) {
							refresh.setRefreshing(false);
							e.printStackTrace();
							if (!manual) {
								errorUpdateDialog(e.getMessage());
							}
						}
					}
				});
			cf.start(manual);
	}
		
	/**
	 * Reads "Version" from the decrypted server config and passes it with the installed version to
	 * config.versionCompare, returning that result. Unparsable JSON or a missing key yields false,
	 * which counts as no update.
	 */
	private boolean isNewVersion(String serverJson) { 
	    try {
	    	String v = config.getVersion();
	        String l = new JSONObject(serverJson).getString("Version"); 
	        return config.versionCompare(l, v); 
	    } catch (JSONException e) { 
	        e.printStackTrace(); 
	    } 
	    return false;    
	}

	/**
	 * Turns each sorted network into a four-key row for the adapter. The first network lacking any
	 * of the keys throws and ends the loop: rows already added stay, the rest are left out, and
	 * the message is shown as a toast.
	 */
	private void loadNet()
	{
			try {
				JSONArray tunnels = networksCopy;
				for (int i = 0; i < tunnels.length(); i++) {
					JSONObject c = tunnels.getJSONObject(i);
					HashMap<String, String> map = new HashMap<>();
					map.put("TweakName", c.getString("Name"));
					map.put("CATEGORY", c.getString("tunnelType"));
					map.put("INFO", c.getString("Info"));
					map.put("ICON", c.getString("ICON"));
					serverList.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
	}
	
	/**
	 * Builds a dialog from the custom layout and fills its icon, title and text with the new
	 * version and release notes. The two buttons are wired after show; their views belong to the
	 * inflated layout, so they can be looked up at any time.
	 */
	private void newUpdateDialog(final String result, String release, String version)
	{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
			View alertLayout = inflater.inflate(R.layout.custom_dialog, null);
			AlertDialog.Builder alertinfo = new AlertDialog.Builder(this);
			alertinfo.setView(alertLayout);

			PreferenceManager.getDefaultSharedPreferences(this);
			icon = (ImageView) alertLayout.findViewById(R.id.icon);
			title = (TextView) alertLayout.findViewById(R.id.title);
			messages = (TextView) alertLayout.findViewById(R.id.message);
			positive = (TextView) alertLayout.findViewById(R.id.positiveTxt);

			positive.setText("Update");
			icon.setImageResource(R.drawable.download);
			title.setText("Config Update!!");
			messages.setText("Update Version: " + version +  "\n\n" + release);

			final AlertDialog alert = alertinfo.create();
			alert.setCancelable(true);
			alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alert.getWindow().setGravity(Gravity.CENTER);
			alert.show();

			CardView positiveBtn = (CardView) alertLayout.findViewById(R.id.positiveBtn);
			positiveBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try{
							// Overwrites Config.json in the app's private files directory with the
							// received update text. On IOException the trace is printed, the app
							// does not restart and the dialog stays up.
							File f = new File(getFilesDir(), "Config.json");
							OutputStream os = new FileOutputStream(f);
							os.write(result.getBytes());
							os.flush();
							os.close();
							restart_app();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

			CardView negativeBtn = (CardView) alertLayout.findViewById(R.id.negativeBtn);
			negativeBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						alert.dismiss();
					}
				});
	}

	private void noUpdateDialog()
	{
		// Clears the spinner itself, so callers need not; checkUpdate clears it again after
		// calling.
		refresh.setRefreshing(false);
		Toast.makeText(this, "No update", Toast.LENGTH_SHORT).show();
	}

	private void errorUpdateDialog(String error) {
		refresh.setRefreshing(false);
		Toast.makeText(this, "Error on update", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens SplashActivity and finishes this screen, so the newly written Config.json is loaded on
	 * the next start.
	 */
	private void restart_app()
	{
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}	
}
