/*
 * Main screen of a tunnel client. It builds a two-drawer layout around a start/stop button, server
 * and network pickers, and live traffic counters. Starting goes through the LaunchVpn activity and
 * stopping through TunnelManagerHelper. SkStatus state callbacks, posted to the main thread, then
 * redraw the button, ripple and status text. A one-second timer started in onCreate sums traffic
 * into per-day preferences, and another, alive only between onResume and onPause, refreshes the
 * public IP. Other components can send local broadcasts to refresh the views or open the log
 * drawer. At launch a silent config-update check runs, which can save a newer encrypted config and
 * relaunch the activity.
 */
package com.sydevia.karl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ph.sydevia.ivpn.activities.LicenseActivity;
import com.sydevia.karl.activities.BaseActivity;
import ph.sydevia.ivpn.preferences.PreferenceSettings;
import com.sydevia.karl.activities.NetworkActivity;
import com.sydevia.karl.activities.ServerActivity;
import com.sydevia.karl.adapter.LogsAdapter;
import com.sydevia.karl.adapter.SpinnerAdapter;
import com.sydevia.karl.config.ConfigParser;
import com.sydevia.karl.config.Settings;
import com.sydevia.karl.fragments.ClearConfigDialogFragment;
import com.sydevia.karl.logger.ConnectionStatus;
import com.sydevia.karl.logger.SkStatus;
import events.CrashHandler;
import com.sydevia.karl.tunnel.TunnelManagerHelper;
import com.sydevia.karl.tunnel.TunnelUtils;
import com.sydevia.karl.util.ConfigUpdate;
import com.sydevia.karl.util.ConfigUtil;
import com.sydevia.karl.util.RetrieveData;
import com.sydevia.karl.util.StatisticGraphData;
import com.sydevia.karl.util.StoredData;
import com.sydevia.karl.util.Utils;
import util.CryptoUtil;
import com.sydevia.karl.view.PayloadGenerator;
import com.sydevia.karl.view.RippleBackground;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unirisesvpn.revy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener for navigation items, view clicks, SkStatus tunnel
 * states and rewarded-video events, so those callbacks all run on this one instance.
 */
public class MainActivity extends BaseActivity implements
        DrawerLayout.DrawerListener, RewardedVideoAdListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        SkStatus.StateListener, DialogInterface.OnClickListener {

    // varibles that are used in multiple methods
    public int selected = -1;
    private ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
    private final ArrayList<HashMap<String, String>> tweakList = new ArrayList<>();
    private LinearLayout serverLayout, tweakLayout;
    private ImageView menu_settings, menu,im,im2,icon,icon1;
    /**
     * Static, so it is shared by every instance. onOptionsItemSelected reads it to choose between
     * opening settings and clearing the log.
     */
    public static boolean isHomeTab = true;
    private TextView title,messages,positive,title1,message1,positive1;
    private CardView cancel1;
    private MenuItem settings;
    /**
     * Local-broadcast action. mActivityReceiver answers it by opening the log drawer on the END
     * side.
     */
    public static final String OPEN_LOGS = "com.aitechvpn.plus:openLogs";
    private RippleBackground rippleBackground;
    private Handler mHandler;
    private RewardedVideoAd mRewardedVideoAd;
    private TextView status,bytes_in_view,bytes_out_view;
    /**
     * Public-IP refresher. It is created anew on each onResume and cancelled in onPause.
     */
    private Timer m_updateUITimer;
    /**
     * Traffic sampler. It is created once in doLayout and cancelled only in onDestroy.
     */
    private Timer liveDataTimer;
    private final static String TAG = MainActivity.class.getSimpleName();
    private SpinnerAdapter serverAdapter;
    private LinearLayout mainLayout;

    private TextView tvInfo,tvServerName,tvInfo1,tvTweakName1;
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar_main;
    private DrawerLayout drawerLayout;
    private NavigationView drawerNavigationView;
    private LogsAdapter mLogAdapter;
    private SharedPreferences myData;
    /**
     * Name of the preferences file holding the per-day totals, under the keys "today_date",
     * "UP_DATA" and "DOWN_DATA".
     */
    public static final String TODAY_DATA = "todaydata";
    private PayloadGenerator paygen;
    /**
     * Owns the log drawer, which opens from the END side. It is separate from the navigation
     * drawer held in drawerLayout.
     */
    private DrawerLog mDrawer;
    private Settings mConfig;
    private Button starterButton;
    private SharedPreferences sp;
    private TextView ip;
    private AdView adsBannerView;
    private ActionBarDrawerToggle toggle;
    private static final int S_BIND_CALLED = 1;
    private JSONArray serversCopy;
    private JSONArray networksCopy;
    private static final int S_ONSTART_CALLED = 2;
    /**
     * Action sent by updateMainViews. mActivityReceiver answers it with doUpdateLayout.
     */
    private static final String UPDATE_VIEWS = "MainUpdate";
    private ConfigUtil config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mHandler, mConfig, sp and mDrawer must exist before doLayout. doLayout calls
        // mDrawer.setDrawer and starts liveData, which posts through mHandler and later reads
        // sp-backed labels.
        mHandler = new Handler();
        mConfig = new Settings(this);
        sp = mConfig.getPrefsPrivate();
        config = new ConfigUtil(this);
        paygen = new PayloadGenerator(this);
        mDrawer = new DrawerLog(this);

        //admob
        MobileAds.initialize(this);
        // The interstitial and rewarded ads start loading here. onResume and the CONNECTED state
        // later show them.
        setupAdsInterstitial();
        loadRewardedAds();

        // for daily usage
        myData = getSharedPreferences(TODAY_DATA, Context.MODE_PRIVATE);

        // Replaces the uncaught-exception handler for every thread in the process, not only for
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        doLayout();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_VIEWS);
        filter.addAction(OPEN_LOGS);
        // Registered here and unregistered in onDestroy. Broadcasts reach the activity for its
        // whole life, including while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mActivityReceiver, filter);

        // Runs after doLayout because it writes to the button, pickers and labels that doLayout
        // looked up.
        doUpdateLayout();
    }
    @SuppressWarnings("ConstantConditions")
    private void doLayout() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main_drawer);
        mDrawer.setDrawer(this);

        // main toolbar
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        // Binds the drawer toggle to the toolbar before it becomes the action bar, so the
        // hamburger icon drives drawerLayout.
        doDrawerMain(toolbar_main);
        setSupportActionBar(toolbar_main);

        // main content
        mainLayout = (LinearLayout) findViewById(R.id.activity_mainLinearLayout);
        starterButton = (Button) findViewById(R.id.activity_starterButtonMain);
        starterButton.setOnClickListener(this);
        ip = (TextView) findViewById(R.id.ip);
        menu_settings = (ImageView) findViewById(R.id.menu_settings);
        menu_settings.setOnClickListener(this);
        menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        bytes_in_view = (TextView) findViewById(R.id.bytes_in);
        bytes_out_view = (TextView) findViewById(R.id.bytes_out);
        tvInfo = (TextView) findViewById(R.id.info_text);

        //ripple animation
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.setRippleColor(Color.parseColor(getString(R.color.colorPrimary)));
        rippleBackground.startRippleAnimation();

        // status server and ping
        status = (TextView) findViewById(R.id.status);

        // Placeholder until updateState posts a real level, which only happens while the tunnel is
        // active.
        status.setText("Disconnected...");

        //Tv server info
        tvServerName = (TextView) findViewById(R.id.itemName);
        tvInfo = (TextView) findViewById(R.id.info_text);
        serverLayout = (LinearLayout) findViewById(R.id.serverLayout);
        serverLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ServerActivity.class);

                // Opens the server picker in a new task. The chosen name and info come back only
                // through the "NAME" and "NameInfo" preferences that load_TxtImage reads.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //TV network information
        tvInfo1 = (TextView) findViewById(R.id.info_text1);
        tvTweakName1 = (TextView) findViewById(R.id.itemName1);
        tweakLayout = (LinearLayout) findViewById(R.id.tweak_layout);
        tweakLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, NetworkActivity.class);

                // The network picker works the same way, and its result is read back from "NAME1"
                // and "TweakInfo".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        //ads
        adsBannerView = (AdView) findViewById(R.id.adView);
        // The listener that makes the banner visible is attached only when TunnelUtils reports the
        // network online.
        if (TunnelUtils.isNetworkOnline(this)) {
            adsBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adsBannerView != null)
                        adsBannerView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("E9126983E34640AFEE87E6027D3F5493")
                    .build();
            adsBannerView.loadAd(request);
        }

        // This second request runs whether or not the online check passed. Without that check, no
        // listener was attached to reveal the banner.
        AdRequest request = new AdRequest.Builder().addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("9A7E4F4C5B5D1B94").build();
        adsBannerView.loadAd(request);

        // A silent check shows nothing when no update exists or the download fails. It speaks only
        // when a newer version is found.
        checkUpdate(true);

        // Zeroes the stored traffic counters only when StoredData reports they have not been set
        // yet.
        if (!StoredData.isSetData) {
            StoredData.setZero();
        }

        // Started from doLayout, so each layout build starts one sampler, which onDestroy cancels.
        liveData();
    }

    public void doLoad() {
        mConfig.getPrefsPrivate();
    }

    /**
     * While the tunnel is active, both pickers are disabled so the server and network cannot
     * change mid-connection. Calling this again after the tunnel stops re-enables them.
     */
    private void doUpdateLayout() {
        setStarterButton(starterButton, MainActivity.this);
        boolean isActive = SkStatus.isTunnelActive();
        tweakLayout.setEnabled(!isActive);
        serverLayout.setEnabled(!isActive);

        load_TxtImage();
    }


    /**
     * Reads the four labels from the private preferences, each defaulting to "Select Server". Any
     * exception is swallowed, such as a key stored under another type, and the labels then keep
     * their previous text.
     */
    public void load_TxtImage() {
        try {
            String server = sp.getString("NAME", "Select Server");
            String network = sp.getString("NAME1", "Select Server");
            String serverInfo = sp.getString("NameInfo", "Select Server");
            String NetworkInfo = sp.getString("TweakInfo", "Select Server");

            tvServerName.setText(server);
            tvTweakName1.setText(network);
            tvInfo.setText(serverInfo);
            tvInfo1.setText(NetworkInfo);


        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    //Start or stop tunnel service
    public void startOrStopTunnel(Activity activity) {

        if (SkStatus.isTunnelActive()) {
            rippleBackground.stopRippleAnimation();
            rippleBackground.startRippleAnimation();
            TunnelManagerHelper.stopSocksHttp(activity);
            status.setText("Disconnected...");

        }else{
            rippleBackground.stopRippleAnimation();
            rippleBackground.setRippleColor(Color.parseColor(getString(R.color.colorPrimary)));
            rippleBackground.startRippleAnimation();
            new Settings(activity);
            // Starting goes through the LaunchVpn activity with ACTION_MAIN. The connection result
            // arrives later through updateState.
            Intent intent = new Intent(activity, LaunchVpn.class);
            intent.setAction(Intent.ACTION_MAIN);
            activity.startActivity(intent);
        }
    }

    /**
     * The Timer thread only schedules. getData runs on the main thread through mHandler, which
     * onCreate created there, so it may touch views. The first run is immediate, then every 1,000
     * ms. onDestroy cancels it.
     */
    private void liveData(){
        liveDataTimer = new java.util.Timer();
        liveDataTimer.schedule(
                new TimerTask(){
                    public void run() {
                        // post a runnable to the handler
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                            }
                        });
                    }
                },
                0,1000
        );

    }

    //Retrieve traffic data and store it in shared preferences
    public void getData(){
        boolean isRunning = SkStatus.isTunnelActive();
        // The list from findData is read positionally: index 0 is incoming and index 1 is outgoing
        // bytes. Both are handed to StoredData before the daily summing.
        List<Long> lisData = RetrieveData.findData();
        long in = lisData.get(0);
        long out = lisData.get(1);
        StoredData.storedData(in, out);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());

        String today_date = myData.getString("today_date", "empty");
        SharedPreferences.Editor editor = myData.edit();

        // On the same calendar day the tick's values are added. For example, with UP_DATA at 5000
        // and out at 300, UP_DATA becomes 5300.
        if (today_date.equals(formattedDate)) {
            long ss = myData.getLong("UP_DATA",0);
            long dd = myData.getLong("DOWN_DATA",0);
            editor.putLong("UP_DATA", ss + out);
            editor.putLong("DOWN_DATA", dd + in);

            editor.apply();
        } else {
            // On a new day, or when "today_date" still holds the "empty" default, the file is
            // cleared and only the date is written. That tick's traffic is not counted.
            editor.clear();
            editor.putString("today_date", formattedDate);
            editor.apply();
        }
        if(isRunning){
            bytes_out_view.setText(render_bandwidth(myData.getLong("UP_DATA", 0)));
            bytes_in_view.setText(render_bandwidth(myData.getLong("DOWN_DATA", 0)));


        }else{
            // While disconnected, both totals return to 0, so the shown figures cover only the
            // current connection within the current day.
            myData.edit().putLong("UP_DATA",0).apply();
            myData.edit().putLong("DOWN_DATA",0).apply();
        }

        StatisticGraphData graphData = StatisticGraphData.getStatisticData();
        StatisticGraphData.DataTransferStats dataTransferStats = graphData.getDataTransferStats();

        // Elapsed time is read only when the statistics object reports a connection.
        if(dataTransferStats.isConnected()){
            long elapsed = dataTransferStats.getElapsedTime();
            dataTransferStats.elapsedTimeToDisplay(elapsed);
        }
    }
    /**
     * Thresholds are decimal while the divisors are powers of 1024. For example, 1,500,000 passes
     * 1e6 and is divided by 1,048,576, giving "1.43 MB". 1000 gives "0.98 KB", and 999 gives "999"
     * with no unit. String.format uses the default locale, so the decimal mark can be a comma.
     */
    private String render_bandwidth(double d) {
        String rate;
        float rateD;
        if ((float) d >= 1e12f) {
            rateD = (float) d / (1L << 40);
            rate = "TB";
        }  else if ((float) d >= 1e9f) {
            rateD = (float) d / (1 << 30);
            rate = "GB";
        }
        else if ((float) d >= 1e6f) {
            rateD = (float) d / (1 << 20);
            rate = "MB";
        }

        else if ((float) d >= 1e3f) {
            rateD = (float) d / (1 << 10);
            rate = "KB";
        }
        else {
            return String.format("%.0f", (float)d);
        }
        return String.format("%.2f %s", rateD, rate);
    }

    /**
     * Checks run in priority order: expired config, then a root block, then the STARTING and
     * STOPPING states, then plain start/stop. The first two disable the button and stop a running
     * tunnel. A null button is ignored.
     */
    public void setStarterButton(Button b, Activity activity) {
        String cc = SkStatus.getLastState();
        boolean isActive = SkStatus.isTunnelActive();
        if (b != null) {
            SharedPreferences sharedPreferences = new Settings(activity).getPrefsPrivate();
            long varReference = sharedPreferences.getLong("validadeConfig", 0);
            String text;
            // "validadeConfig" defaults to 0 when never stored, and ConfigParser.isValidadeExpirou
            // alone decides what that value means.
            if (ConfigParser.isValidadeExpirou(varReference)) {
                text = getString(R.string.expired);
                b.setEnabled(false);
                if (isActive) {
                    startOrStopTunnel(activity);
                }
            } else if (sharedPreferences.getBoolean("blockRoot", false) && ConfigParser.isDeviceRooted(activity)) {
                text = getString(R.string.blocked);
                b.setEnabled(false);
                Toast.makeText(activity, R.string.error_root_detected, Toast.LENGTH_SHORT).show();
                if (isActive) {
                    startOrStopTunnel(activity);
                }
            } else if ("STARTING".equals(cc)) {
                text = getString(R.string.stop);
                b.setEnabled(false);
            } else if ("STOPPING".equals(cc)) {
                text = getString(R.string.state_stopping);
                b.setEnabled(false);
            } else {
                text = isActive ? getString(R.string.stop) : getString(R.string.start);
                b.setEnabled(true);
            }
            b.setText(text);
        }
    }

    /**
     * Wires the navigation drawer (START side) to the toolbar hamburger and fills the header with
     * the version as "name (code)", for example "1.2 (12)". If app info is unavailable, the header
     * text is left untouched.
     */
    public void doDrawerMain(Toolbar toolbar) {
        drawerNavigationView = (NavigationView) findViewById(R.id.drawerNavigationView);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMain);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.cancel);
        // The toggle is the drawer's listener, which lets it animate the hamburger icon as the
        // drawer moves.
        drawerLayout.setDrawerListener(toggle);

        toggle.syncState();
        PackageInfo informacoes = Utils.getAppInfo(this);
        if (informacoes != null) {
            String v = String.format("%s (%d)", informacoes.versionName, informacoes.versionCode);
            ((TextView) drawerNavigationView.getHeaderView(0).findViewById(R.id.nav_headerAppVersion)).setText(v);
        }
        drawerNavigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Synced again after restoration so the hamburger icon matches a drawer reopened from saved
     * state.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toggle != null) {
            toggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (toggle != null) {
            toggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Dispatches by view id. The start button toggles the tunnel, the gear opens preferences, and
     * the menu icon opens the START drawer.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences spPrivate = mConfig.getPrefsPrivate();
        boolean isActive = SkStatus.isTunnelActive();
        switch (v.getId()) {
            case R.id.activity_starterButtonMain:
                startOrStopTunnel(this);
                break;
            case R.id.menu_settings:
                Intent tointe = new Intent(this, PreferenceSettings.class);
                startActivity(tointe);
                break;
            case R.id.menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }

    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {

        mHandler.post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                doUpdateLayout();

                if (SkStatus.isTunnelActive()) {
                    if (level.equals(ConnectionStatus.LEVEL_CONNECTED)) {
                        // Starts a fresh rewarded load, then shows an ad only if the instance
                        // already reports one loaded.
                        loadRewardedAds();
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                        rippleBackground.stopRippleAnimation();
                        rippleBackground.startRippleAnimation();
                        status.setText("Connected");
                    }
                    if (level.equals(ConnectionStatus.LEVEL_NOTCONNECTED)) {
                        status.setText("Disconnected...");
                        rippleBackground.stopRippleAnimation();
                        rippleBackground.startRippleAnimation();
                    }
                    if (level.equals(ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)) {
                        status.setText("Authenticating");
                    }
                    if (level.equals(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
                        status.setText("Connecting");
                    }
                    if (level.equals(ConnectionStatus.LEVEL_AUTH_FAILED)) {
                        status.setText("Authentication failed");
                    }
                    if (level.equals(ConnectionStatus.UNKNOWN_LEVEL)){
                        status.setText("Disconnected...");
                    }
                }
            }
        });

        // A null state would throw here, since switching on a String dereferences it.
        switch (state) {
            case "CONNECTED":
                if (adsBannerView != null && TunnelUtils.isNetworkOnline(this)) {
                    adsBannerView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (adsBannerView != null && !isFinishing())
                                adsBannerView.setVisibility(View.VISIBLE);
                        }
                    });
                    // postDelayed runs the reload on the UI thread 5000 ms after connecting. The
                    // isFinishing check skips it if the activity is closing by then.
                    adsBannerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.newInstance(getApplicationContext()).loadAdsInterstitial();
                            if (adsBannerView != null && !isFinishing())
                                adsBannerView.loadAd(new AdRequest.Builder().build());
                        }
                    }, 5000);
                }
                break;
        }
    }
    /**
     * Static, so any component holding a Context can ask a live MainActivity to redraw. The
     * broadcast is process-local through LocalBroadcastManager.
     */
    public static void updateMainViews(Context context) {
        Intent updateViews = new Intent(UPDATE_VIEWS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateViews);
    }

    private final BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are dropped rather than compared.
            if (action == null) {
                return;
            }
                if (action.equals(UPDATE_VIEWS)) {
                    doUpdateLayout();
                } else if (action.equals(OPEN_LOGS)) {
                    // OPEN_LOGS opens the log drawer owned by mDrawer, and only if that drawer is
                    // not already open.
                    if (mDrawer != null) {
                        DrawerLayout drawerLayout = mDrawer.getDrawerLayout();
                        boolean isDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.END);
                        if (!isDrawerOpen) {
                            drawerLayout.openDrawer(GravityCompat.END);
                        }
                    }
                }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        settings = menu.findItem(R.id.miSettings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mConfig.getPrefsPrivate().getInt("tunnelType", 1);
        // The toggle gets first refusal so a hamburger tap opens the drawer instead of reaching
        // the switch.
        if (toggle != null && toggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.miExit:
                // finishAffinity closes this task's activities where the API allows it.
                // System.exit then ends the whole process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                System.exit(0);
                break;

            case R.id.miLimparConfig:
                // Clearing the config is refused while the tunnel runs, and a toast explains why.
                if (!SkStatus.isTunnelActive()) {
                    new ClearConfigDialogFragment().show(getSupportFragmentManager(), "alertClearConf");
                } else {
                    Toast.makeText(this, R.string.error_tunnel_service_execution, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.miSettings:
                // From the home tab this opens preferences; otherwise the same item clears the log
                // adapter.
                if (isHomeTab) {
                    Intent tointe = new Intent(this, PreferenceSettings.class);
                    startActivity(tointe);
                } else mLogAdapter.clearLog();
                break;

            case R.id.miLimparLogs:
                mDrawer.clearLogs();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every branch falls through to closing the START drawer. Returning true marks the tapped item
     * as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miSendFeedback:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Revy VPN - " + getString(R.string.feedback));
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose an Email client:"));
                break;
            case R.id.miSettings:
                Intent tointe = new Intent(this, PreferenceSettings.class);
                tointe.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tointe);
                break;
            case R.id.miAvaliarPlaystore:
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.unirises.revy"));
                rate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(rate, getText(R.string.open_with)));
                break;

            case R.id.miAbout:
                Intent abot = new Intent(this,LicenseActivity.class);
                startActivity(abot);
                break;
            case R.id.update:

                // A manual check runs non-silently, so the user always gets a dialog, toast or
                // snackbar back. It needs isInternetConnected to pass first.
                if (isInternetConnected()) {
                    if(mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                    checkUpdate(false);
                } else {
                    Snackbar
                            .make(mainLayout, "No Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("X", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorPrimary))
                            .show();
                }
                break;
            case R.id.miPhoneConfg:
                PackageInfo informacoes = Utils.getAppInfo(getApplicationContext());
                if (informacoes != null) {
                    // The brand is upper-cased before being compared with the listed names. Other
                    // devices try the system RadioInfo screen by explicit class name, and any
                    // failure to start it shows the same unsupported toast.
                    String marca = Build.BRAND.toUpperCase();
                    if (marca.equals("SAMSUNG") || marca.equals("HUAWEY")) {
                        Toast.makeText(getApplicationContext(), R.string.error_no_supported, Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), R.string.error_no_supported, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case R.id.release:
                notifications();
                break;
        }

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMain);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        return true;
    }

    //Check connection
    protected boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        return net != null && net.isConnected() && net.isAvailable();
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Two drawers share this: the field this.drawerLayout is navigation (START), while the local
     * drawerLayout comes from mDrawer and holds the log panel (END). Back closes whichever is
     * open, in that order, before offering the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = mDrawer.getDrawerLayout();
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawers();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            new AlertDialog.Builder(this)

                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only this activity finishes here, unlike the exit menu item, which
                            // ends the process.
                            finish();
                        }
                    })
                    .setNegativeButton("CANCEL", null)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The IP timer started here pairs with the cancel in onPause. Resume and pause must stay
        // balanced, or a timer is lost or cancelled twice.
        toolbarUpdate(this, true);
        // State callbacks are received only while resumed. Changes made in the background are
        // caught up by the next posted updateState or an UPDATE_VIEWS broadcast.
        SkStatus.addStateListener(this);
        mDrawer.onResume();
        if (adsBannerView != null)
            adsBannerView.resume();
        if (mInterstitialAd != null) {
            // The interstitial object exists from onCreate, so show is attempted on every resume.
            mInterstitialAd.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        toolbarUpdate(this, false);
        SkStatus.removeStateListener(this);
        mDrawer.onPause();

        if (adsBannerView != null)
            adsBannerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second traffic sampler so it no longer posts to a destroyed activity.
        liveDataTimer.cancel();
        mDrawer.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mActivityReceiver);
        if (adsBannerView != null)
            adsBannerView.destroy();
    }

    /**
     * active=true makes a new Timer that hops to the UI thread every 1000 ms, starting
     * immediately, to fetch the public IP and write it to the ip view. active=false cancels the
     * timer made by the most recent true call.
     */
    private void toolbarUpdate(final Context context, boolean active) {
        if (active) {
            m_updateUITimer = new Timer();
            m_updateUITimer.schedule(new TimerTask() {
                @Override
                public void run() {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           String ipaddr = Utils.getIpPublic(context);
                           ip.setText(ipaddr);
                       }
                   });
                }
            }, 0, 1000);
        } else {
            m_updateUITimer.cancel();
        }
    }

    /**
     * Uses the shared rewarded-video instance with this activity as its listener. Every call
     * starts another load, including each time a connection is reached.
     */
    private void loadRewardedAds() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().addTestDevice("E9126983E34640AFEE87E6027D3F5493").build());
    }
    public void setupAdsInterstitial(){
        // The ad starts loading before its listener is set, and every listener callback is empty,
        // so load results change nothing here.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("E9126983E34640AFEE87E6027D3F5493").build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(request);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
            public void onAdFailedToLoad(int errorCode) {
            }
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerView.getId();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerView.getId();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
    //Notifications and update
    private void notifications() {
        // Builds the changelog dialog from the shared custom_dialog layout with the cancel card
        // hidden. The text comes from ConfigUtil.getChangelog.
        View view1 = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view1);
        SharedPreferences settingsFinished = PreferenceManager.getDefaultSharedPreferences(this);

        icon1 = (ImageView) view1.findViewById(R.id.icon);
        title1 = (TextView) view1.findViewById(R.id.title);
        message1 = (TextView) view1.findViewById(R.id.message);
        positive1 = (TextView) view1.findViewById(R.id.positiveTxt);
        cancel1 = (CardView) view1.findViewById(R.id.negativeBtn);


        positive1.setText("Ok,Close");
        positive1.setTextColor(Color.BLACK);
        cancel1.setVisibility(View.GONE);

        icon1.setImageResource(R.drawable.bell);
        title1.setText("Notifications");
        message1.setText(config.getChangelog());
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        // The window background is made transparent so only the layout's own card is drawn,
        // centred on screen.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.getWindow().setGravity(Gravity.CENTER);
        alert.show();

        CardView positiv = (CardView) view1.findViewById(R.id.positiveBtn);
        // The listener is attached after show, which still works because the card belongs to the
        // dialog's view.
        positiv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

    }
    /**
     * ConfigUpdate reports a result string. Text containing "Error on getting data" counts as a
     * failure; anything else is decrypted by CryptoUtil and parsed as JSON with "Version" and
     * "ReleaseNotes". With silent true, only a newer version produces UI.
     */
    private void checkUpdate(final boolean silent) {

        //CryptoUtil decrypts the downloaded update data

        new ConfigUpdate(this, new ConfigUpdate.OnUpdateListener() {
            @Override
            public void onUpdateListener(String result) {
                try {
                    if (!result.contains("Error on getting data")) {
                        // Decryption and JSON errors, or a null result, end in the catch below,
                        // where a non-silent check shows the error snackbar.
                        String dec = CryptoUtil.decrypt("CONFIG_KEY_PLACEHOLDER",result);
                        if (isNewVersion(dec)) {
                            String rlNotes = new JSONObject(dec).getString("ReleaseNotes");
                            String version = new JSONObject(dec).getString("Version");

                            // The still-encrypted result is passed on, not dec, so it is saved as
                            // downloaded.
                            newUpdateDialog(result,rlNotes,version);
                        } else {

                            if (!silent)
                                noUpdateDialog();
                        }
                    } else {

                        if (result.contains("Error on getting data") && !silent)
                            errorUpdateDialog(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!silent)
                        errorUpdateDialog(e.getMessage());
                }
            }
        }).start(silent);
    }

    /**
     * Compares the downloaded "Version" against ConfigUtil.getVersion through versionCompare(new,
     * current). A missing or malformed field returns false, so no update is offered.
     */
    private boolean isNewVersion(String result) {
        try {
            String version = config.getVersion();
            String newVs = new JSONObject(result).getString("Version");
            return config.versionCompare(newVs, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void newUpdateDialog(final String result,String rlNotes, String version){
        View view1 = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view1);
        SharedPreferences settingsFinished = PreferenceManager.getDefaultSharedPreferences(this);

        icon = (ImageView) view1.findViewById(R.id.icon);
        title = (TextView) view1.findViewById(R.id.title);
        messages = (TextView) view1.findViewById(R.id.message);
        positive = (TextView) view1.findViewById(R.id.positiveTxt);

        positive.setText("Update");
        icon.setImageResource(R.drawable.download);
        title.setText("Config Update!!");
        StringBuffer sbNotes = new StringBuffer();
        // The message reads "Update Version: " plus the version, a blank line, then the release
        // notes.
        sbNotes.append("Update Version: ").append(version).append("\n").append("\n");
        sbNotes.append(rlNotes);
        messages.setText(sbNotes.toString());

        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.getWindow().setGravity(Gravity.CENTER);
        alert.show();

        CardView positiv = (CardView) view1.findViewById(R.id.positiveBtn);
        positiv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Writing Config.json in the app's files directory overwrites any earlier copy
                    // with the raw result, using the platform's default charset. An IOException is
                    // only printed, leaving the dialog open and no restart scheduled.
                    File file = new File(getFilesDir(), "Config.json");
                    FileOutputStream os = new FileOutputStream(file);
                    os.write(result.getBytes());
                    os.flush();
                    os.close();

                    restart_app();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        CardView negativ = (CardView) view1.findViewById(R.id.negativeBtn);
        negativ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }
    private void noUpdateDialog(){

        Toast.makeText(MainActivity.this, "No Update Available", Toast.LENGTH_SHORT).show();
    }
    /**
     * The result text is ignored. The same fixed snackbar appears whatever the failure.
     */
    private void errorUpdateDialog(String result){
        Snackbar
                .make(mainLayout, "Error on Update", Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorPrimary))
                .show();

    }
    /**
     * Schedules MainActivity to relaunch 1000 ms from now, then finishes this one.
     * FLAG_CANCEL_CURRENT replaces any earlier pending launch with request code 123456.
     * FLAG_IMMUTABLE satisfies newer Android versions, which require a mutability flag on
     * PendingIntent.
     */
    private void restart_app() {
        PendingIntent intent = PendingIntent.getActivity(this, 123456,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);

        finish();
    }

}
