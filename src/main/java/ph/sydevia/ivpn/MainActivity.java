/*
 * Runs the main screen of a VPN client. It turns an encrypted stored config into an OpenVPN
 * profile, hands it to LaunchVPN, and stops it through a bound OpenVPNService binder. A persisted
 * countdown limits connected time: it starts on a connect event, saves what is left on every tick,
 * and disconnects when it reaches zero. A second, short countdown gates an ad-based "add time"
 * control, while banner, interstitial and rewarded ads load alongside. VpnStatus state and
 * byte-count callbacks are registered in onResume, removed in onPause, and turned into UI updates
 * posted to the main thread.
 */
package ph.sydevia.ivpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import ui.PingResultTask;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.unirisesvpn.revy.R.drawable;
import com.unirisesvpn.revy.R.id;
import com.unirisesvpn.revy.R.layout;
import com.unirisesvpn.revy.R.string;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import util.CryptoUtil;
import util.StreamUtil;

import proxy.ProxyInitializer;

import vpn.VpnInitializer;

import events.ConnectionEventListener;
import events.CrashHandler;

import ui.ConnectedAdListener;
import ui.MainClickHandler;
import ui.MainTask;
import ui.StatusUpdateTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.util.Locale;

import org.json.JSONObject;

import ph.sydevia.ivpn.activities.LogWindow;
import ph.sydevia.ivpn.core.ProxyServer;
import ph.sydevia.ivpn.preferences.PreferenceSettings;

/**
 * Acts as its own click, VPN-state and byte-count listener, so a single instance is registered
 * with the views and with VpnStatus. Many fields are public so that helper classes such as
 * MainTask, MainClickHandler and StatusUpdateTask can read and change them.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements ConnectionEventListener, VpnStatus.StateListener, VpnStatus.ByteCountListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
   public static final int defaultCode = 0;
   public AdView adView;
   public BottomSheetBehavior<View> bottomSheet;
   public ImageView backdropImage;
   public TextView connectionTestText;
   public TextView networkText;
   public TextView downloadText;
   public TextView sentText;
   public TextView serverText;
   public ImageView serverFlag;
   public Handler pollHandler;
   public TextView statusText;
   public TextView timerText;
   /**
    * Milliseconds left on the session countdown. It is loaded from preferences, updated on every
    * tick, and written back on every tick and in stopTimer.
    */
   public long remainingTime;
   /**
    * Value last read from preferences by loadSavedTime. It defaults to 600000 ms (10 minutes) when
    * nothing is stored.
    */
   public long savedDuration;
   /**
    * True while sessionTimer counts down. It guards against starting a second session timer from
    * onConnectionEvent, onResume or a click.
    */
   public boolean timerRunning;
   public CountDownTimer sessionTimer;
   public SharedPreferences preferences;
   public Thread workerThread;
   public TextView addTimeText;
   public CountDownTimer addTimeTimer;
   /**
    * Whole seconds left on the add-time countdown, rounded up. onResume restarts the countdown
    * from this value after a pause.
    */
   public long addTimeSeconds;
   /**
    * Set in onPause when the add-time countdown is cancelled. onResume uses it to know that the
    * countdown must be restarted.
    */
   public boolean paused;
   /**
    * Makes the saved-time reload in onResume run only once per activity instance. onDestroy resets
    * it.
    */
   public boolean resumeInitialized;
   /**
    * True once the add-time countdown has finished. onResume then does not restart it, and
    * resetClaimState clears it again.
    */
   public boolean addTimeReady;
   public TextView claimText;
   public ExtendedFloatingActionButton connectButton;
   public InterstitialAd interstitialAd;
   public RewardedAd rewardedAd;
   /**
    * True while an interstitial request is in flight. resetClaimState checks it so that it does
    * not start a second load.
    */
   public boolean interstitialLoading;
   /**
    * Binder to the bound OpenVPNService. It is null until vpnConnection connects and again after a
    * disconnect, so disconnectVpn checks it before use.
    */
   public IOpenVPNServiceInternal vpnService;
   /**
    * onCreate gives this a placeholder instance. proxyConnection replaces it with the bound server
    * once binding completes.
    */
   public ProxyServer proxyServer;
   public SquidApplication squidApp;
   public final Handler handler = new Handler();
   /**
    * Stores or clears the VPN service binder as the binding started in onResume connects or drops.
    */
   public final ServiceConnection vpnConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName className, IBinder service) {
         vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         vpnService = null;
      }
   };
   /**
    * Built in the constructor. It tracks the ProxyServer binding the same way vpnConnection tracks
    * the VPN service.
    */
   public final ServiceConnection proxyConnection;
   /**
    * Time of the first byte-count callback, in tenths of a second since the epoch. Zero means no
    * callback has arrived yet.
    */
   public long firstByteTick;
   /**
    * Holds the elapsed milliseconds measured by pingRunnable around the external command, not a
    * difference between two clocks.
    */
   public long clockOffset;
   public Runnable pingRunnable;
   public final Runnable pollRunnable;

   /**
    * Builds the proxy binding callback and the two runnables here, because they capture this
    * instance.
    */
   public MainActivity() {
      this.proxyConnection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName className, IBinder service) {
            proxyServer = ((ProxyServer.LocalBinder) service).getServer();
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            proxyServer = null;
         }
      };
      // Times an external command and hands the result to the UI thread
      this.pingRunnable = new Runnable() {
         @Override
         public void run() {
            Runtime runtime = Runtime.getRuntime();

            try {
               long msBefore = System.currentTimeMillis();
               runtime.exec(c6.a_2.a(-36351736702739L)).waitFor();
               long msAfter = System.currentTimeMillis();
               // If exec or waitFor throws, this assignment is skipped and the previous value
               // stays. The result task below is still posted either way.
               clockOffset = msAfter - msBefore;
            } catch (InterruptedException | IOException e) {
               e.printStackTrace();
            }

            MainActivity.this.runOnUiThread(new PingResultTask(MainActivity.this));
         }
      };
      // Only reschedules itself every 3 seconds and does no other work. onResume starts the loop
      // and onPause removes it from pollHandler.
      this.pollRunnable = new Runnable() {
         @Override
         public void run() {
            MainActivity.this.pollHandler.postDelayed(MainActivity.this.pollRunnable, 3000L);
         }
      };
   }

   /**
    * Deletes depth-first: children go before their directory, because a directory can only be
    * deleted once it is empty. The first failed child stops the walk and returns false, leaving
    * the remaining entries in place. A null argument returns false, as does a path that is neither
    * a file nor a directory.
    */
   public static boolean deleteRecursive(File fileOrDirectory) {
      if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
         String[] children = fileOrDirectory.list();

         for (int i = 0; i < children.length; ++i) {
            boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
            if (!success) {
               return false;
            }
         }

         return fileOrDirectory.delete();
      } else {
         return fileOrDirectory != null && fileOrDirectory.isFile() && fileOrDirectory.delete();
      }
   }

   /**
    * Shows the loaded rewarded ad if there is one; otherwise it only requests a new one, so that
    * the next call can show it. Every menu action and a disconnect go through here.
    */
   public final void showRewardedAd() {
      if (this.rewardedAd != null) {
         this.rewardedAd.show(this);
      } else {
         this.loadRewardedAd();
      }

   }

   /**
    * Hides the claim control and restarts the add-time countdown at 10 seconds. It also requests
    * an interstitial if none is loaded or loading, because the countdown's finish only shows the
    * claim control when an interstitial is ready.
    */
   public final void resetClaimState() {
      this.claimText.setVisibility(View.INVISIBLE);
      if (this.interstitialAd == null && !this.interstitialLoading) {
         this.loadInterstitialAd();
      }

      // The flags are cleared after the countdown starts. This is safe for ordering because the
      // countdown's onFinish runs later on the main thread, so it cannot set addTimeReady before
      // this clear.
      this.startAddTimeCountdown(10L);
      this.paused = false;
      this.addTimeReady = false;
   }

   /**
    * Counts down from whatever remainingTime holds, in 1-second ticks. Callers must load or set
    * remainingTime first, and should check timerRunning so that they do not start a second timer.
    */
   public final void startTimer() {
      long dur = System.currentTimeMillis();
      this.sessionTimer = (new CountDownTimer(this.remainingTime, 1000L) {
         @Override
         public void onTick(long millisUntilFinished) {
            // Saving on every tick means a killed process resumes from at most about a second
            // earlier, through loadSavedTime.
            MainActivity.this.remainingTime = millisUntilFinished;
            SharedPreferences.Editor editor = SquidApplication.prefs.edit();
            editor.putLong(c6.a_2.a(-42785597712147L), MainActivity.this.remainingTime);
            editor.apply();
            MainActivity.this.updateTimerText();
         }

         // When time runs out, the timer saves the remaining value through stopTimer, tears down
         // the VPN, and resets the button icon to idle.
         @Override
         public void onFinish() {
            MainActivity.this.timerRunning = false;
            MainActivity.this.stopTimer();
            MainActivity.this.disconnectVpn();
            MainActivity.this.connectButton.setIconResource(drawable.ic_start_idle);
            Toast.makeText(MainActivity.this, c6.a_2.a(-36145578272531L), Toast.LENGTH_LONG).show();
         }
      }).start();
      this.timerRunning = true;
   }

   /**
    * Decrypts the stored config with CryptoUtil and parses it into a VpnProfile. It then fills in
    * the name, creator, decrypted username and password, and custom options before validating the
    * profile. Every failure reaches the caller as a RemoteException whose message is shown in
    * onClick.
    */
   public final void connectVpn() throws RemoteException {
      Intent i;
      try {
         String config = CryptoUtil.decrypt(c6.a_2.a(-41101970532115L), this.squidApp.getConfig());
         ConfigParser cp = new ConfigParser();
         cp.parseConfig(new StringReader(config));
         VpnProfile profile = cp.convertProfile();
         profile.mName = this.squidApp.getProfileName();
         profile.mProfileCreator = this.getPackageName();
         profile.mUsername = CryptoUtil.decrypt(c6.a_2.a(-41140625237779L), this.squidApp.getUsername());
         profile.mPassword = CryptoUtil.decrypt(c6.a_2.a(-41179279943443L), this.squidApp.getPassword());
         profile.mCustomConfigOptions = c6.a_2.a(-41217934649107L);

         // checkProfile returns a string resource id. Any id other than no_error_found is resolved
         // to its text and raised, so LaunchVPN is never started with a profile that fails
         // validation.
         if (profile.checkProfile(this) != string.no_error_found) {
            throw new RemoteException(this.getString(profile.checkProfile(this)));
         }

         // The profile must be registered before LaunchVPN starts, because the intent only carries
         // its UUID as a string.
         ProfileManager.setTemporaryProfile(this, profile);
         i = new Intent(this, LaunchVPN.class);
         // The extras and action are read by LaunchVPN. NEW_TASK is added on top of an activity
         // context here.
         i.putExtra(c6.a_2.a(-41342488700691L), profile.getUUID().toString());
         i.setAction(c6.a_2.a(-41505697457939L));
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         i.putExtra(c6.a_2.a(-41621661574931L), true);
         this.startActivity(i);
      } catch (IOException | GeneralSecurityException | ConfigParser.ConfigParseError e) {
         // Parse, decrypt and IO errors are folded into RemoteException, so that callers need only
         // one catch.
         throw new RemoteException(e.getMessage());
      }
   }

   /**
    * Marks the connected profile as disconnected before asking the service to stop. The proxy is
    * restarted through its own binder. Both binders may still be null if binding has not
    * completed, in which case that step is skipped.
    */
   public final void disconnectVpn() {
      ProfileManager.setConntectedVpnProfileDisconnected(this);
      if (this.proxyServer != null) {
         this.proxyServer.restartService();
      }

      if (this.vpnService != null) {
         try {
            // A failed stop is logged through VpnStatus rather than thrown, so the button still
            // returns to idle in callers.
            this.vpnService.stopVPN(false);
         } catch (RemoteException e) {
            VpnStatus.logException(e);
         }
      }

   }

   /**
    * Splits remainingTime into hours, minutes and seconds. For example, 3725000 ms is 3725 s,
    * which gives hours 1, minutes (3725 % 3600) / 60 = 2, and seconds 3725 % 60 = 5. The hours
    * format is used only when hours is above zero; otherwise the two-field format is used.
    */
   public final void updateTimerText() {
      int hours = (int) (this.remainingTime / 1000L) / 3600;
      int minutes = (int) (this.remainingTime / 1000L % 3600L) / 60;
      int seconds = (int) (this.remainingTime / 1000L) % 60;
      String duration;
      if (hours > 0) {
         duration = String.format(Locale.getDefault(), c6.a_2.a(-42588029216531L), hours, minutes, seconds);
      } else {
         duration = String.format(Locale.getDefault(), c6.a_2.a(-42643863791379L), minutes, seconds);
      }

      this.timerText.setText(duration + c6.a_2.a(-42686813464339L));
   }

   /**
    * Reads the persisted remaining time, using the same key that the tick handler and stopTimer
    * write, and shows it. Without a stored value, the session gets 10 minutes.
    */
   public final void loadSavedTime() {
      this.savedDuration = SquidApplication.prefs.getLong(c6.a_2.a(-42785597712147L), 600000L);
      this.remainingTime = this.savedDuration;
      this.updateTimerText();
   }

   /**
    * Syncs the connect button and the server/network labels with the last VpnStatus state. The
    * button text starts as disconnect. One state switches it to "resolve", eight others switch it
    * to "connecting" with the busy icon, and one sets the connected icon while keeping the
    * disconnect text. Any other state shows "connect" only when no VPN is active.
    */
   public final void updateConnectionUi() {
      Button button = this.connectButton;
      boolean vpnStatus = VpnStatus.isVPNActive();
      String stateStatus = VpnStatus.getLastState();
      if (button != null) {
         int textRes = string.service_disconnect;
         if (c6.a_2.a(-40384710993683L).equals(stateStatus)) {
            textRes = string.resolve;
            this.connectButton.setIconResource(drawable.ic_start_busy);
         } else if (c6.a_2.a(-40419070732051L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40440545568531L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40487790208787L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40539329816339L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40582279489299L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40629524129555L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40650998966035L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40706833540883L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_busy);
            textRes = string.state_connecting;
         } else if (c6.a_2.a(-40754078181139L).equals(stateStatus)) {
            this.connectButton.setIconResource(drawable.ic_start_connected);
         } else if (!vpnStatus) {
            textRes = string.service_connect;
         }

         button.setText(textRes);
      }

      try {
         // The flag asset path is built from a saved preference with a default. Any failure to
         // open or decode it is swallowed, leaving the previous flag image in place.
         InputStream ims = this.getAssets().open(c6.a_2.a(-40797027854099L) + this.preferences.getString(c6.a_2.a(-40822797657875L), c6.a_2.a(-40852862428947L)) + c6.a_2.a(-40865747330835L));
         Drawable d = Drawable.createFromStream(ims, null);
         this.serverFlag.setImageDrawable(d);
         if (ims != null) {
            ims.close();
         }
      } catch (Exception e) {
      }

      // Server and network labels come from configPrefs, with fallbacks built at the call for when
      // no value is stored.
      this.serverText.setText(SquidApplication.configPrefs.getString(strings.StringLookup.lookup(-2997020682003L), c6.a_2.a(-40908697003795L)));
      this.networkText.setText(SquidApplication.configPrefs.getString(strings.StringLookup.lookup(-1300508600083L), c6.a_2.a(-41011776218899L)));
   }

   @Override
   public void setConnectedVPN(String uuid) {
   }

   @Override
   public void onConnectionEvent(String message, Boolean state) {
      if (message.contains(c6.a_2.a(-37442658395923L))) {
         if (this.timerText.getText().toString().equals(c6.a_2.a(-42265906669331L))) {
            Toast.makeText(this, c6.a_2.a(-42291676473107L), Toast.LENGTH_LONG).show();
         } else if (!this.timerRunning) {
            this.startTimer();
         }

         // The banner work is scheduled only when online; MainTask mode 1 is posted 5 seconds
         // later on the ad view.
         if (this.adView != null && VpnStatus.isNetworkOnline(this)) {
            this.adView.setAdListener(new ConnectedAdListener(this));
            this.adView.postDelayed(new MainTask(this, 1), 5000L);
         }

         this.showRewardedAd();
      } else if (message.contains(c6.a_2.a(-37485608068883L))) {
         Toast.makeText(this, c6.a_2.a(-37537147676435L), Toast.LENGTH_LONG).show();
      }

   }

   @Override
   public void onClick(View view) {
      Intent sendIntent;
      Intent galeria;
      switch (view.getId()) {
         case id.server_layout:
            // Collapses the sheet only when it is expanded. Taps in any other state do nothing.
            if (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
               this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            return;
         case id.nav_settings:
            this.showRewardedAd();
            this.startActivity(new Intent(this, PreferenceSettings.class));
            return;
         case id.nav_logs:
            this.showRewardedAd();
            this.startActivity(new Intent(this, LogWindow.class));
            return;
         case id.nav_speedtest:
            this.showRewardedAd();
            String murl = c6.a_2.a(-37975234340627L);
            Intent i = new Intent(c6.a_2.a(-38065428653843L), Uri.parse(murl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
            return;
         case id.nav_update:
            this.showRewardedAd();
            murl = c6.a_2.a(-38181392770835L);
            galeria = new Intent(c6.a_2.a(-38469155579667L), Uri.parse(murl));
            galeria.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(Intent.createChooser(galeria, c6.a_2.a(-38585119696659L)));
            return;
         case id.nav_share:
            this.showRewardedAd();
            murl = c6.a_2.a(-38628069369619L);
            sendIntent = new Intent(c6.a_2.a(-42832842352403L));
            sendIntent.setType(c6.a_2.a(-42948806469395L));
            sendIntent.putExtra(c6.a_2.a(-42996051109651L), c6.a_2.a(-43120605161235L));
            sendIntent.putExtra(c6.a_2.a(-43236569278227L), murl);
            this.startActivity(Intent.createChooser(sendIntent, c6.a_2.a(-43348238427923L)));
            return;
         case id.nav_bug:
            this.showRewardedAd();
            galeria = new Intent(c6.a_2.a(-39603026945811L));
            String[] mailto = new String[]{c6.a_2.a(-39834955179795L)};
            galeria.putExtra(c6.a_2.a(-39718991062803L), mailto);
            galeria.putExtra(c6.a_2.a(-39946624329491L), c6.a_2.a(-40071178381075L));
            galeria.setType(c6.a_2.a(-40178552563475L));
            this.startActivity(Intent.createChooser(galeria, c6.a_2.a(-40242977072915L)));
            return;
         case id.nav_cs:
            this.showRewardedAd();
            murl = c6.a_2.a(-39048976164627L);
            galeria = new Intent(c6.a_2.a(-39156350347027L));
            galeria.setData(Uri.parse(murl));
            this.startActivity(galeria);
            return;
         case id.nav_fb:
            this.showRewardedAd();
            murl = c6.a_2.a(-39272314464019L);
            galeria = new Intent(c6.a_2.a(-39487062828819L));
            galeria.setData(Uri.parse(murl));
            this.startActivity(galeria);
            return;
         case id.nav_exit:
            this.finish();
            return;
         case id.nav_clear:
            try {
               // Only the app cache directory is cleared. The toast appears whether or not the
               // deletion fully succeeded.
               deleteRecursive(this.getCacheDir());
            } catch (Exception e) {
               e.printStackTrace();
            }

            Context context = this.getApplicationContext();
            CharSequence text = c6.a_2.a(-40350351255315L);
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
            return;
         case id.connectButton:
            // Offline taps only show a toast. Online, a timer text equal to the string at that
            // call also blocks connecting.
            if (VpnStatus.isNetworkOnline(this)) {
               if (this.timerText.getText().toString().equals(c6.a_2.a(-37640226891539L))) {
                  Toast.makeText(this, c6.a_2.a(-37670291662611L), Toast.LENGTH_LONG).show();
               } else {
                  // An active VPN makes this tap a disconnect. The session timer is stopped first
                  // so that its remaining time is saved before teardown.
                  if (VpnStatus.isVPNActive()) {
                     if (this.timerRunning) {
                        this.stopTimer();
                     }

                     this.disconnectVpn();
                     this.connectButton.setIconResource(drawable.ic_start_idle);
                     this.showRewardedAd();
                     return;
                  }

                  try {
                     // The proxy service is started only after connectVpn returns. A
                     // RemoteException skips it and its message is shown.
                     this.connectVpn();
                     this.startService((new Intent(this.getApplicationContext(), ProxyServer.class)).setAction(c6.a_2.a(-41076200728339L)));
                  } catch (RemoteException e) {
                     Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                  }
               }
            } else {
               Toast.makeText(this, c6.a_2.a(-37876450092819L), Toast.LENGTH_LONG).show();
            }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
      // Registers this activity in the shared ProxyServer.sessions map once, with a value of 1. A
      // repeat onCreate on the same instance does not overwrite the entry.
      if (!ProxyServer.sessions.containsKey(this)) {
         ProxyServer.sessions.put(this, 1);
      }

      this.setContentView(layout.activity_main);
      this.preferences = SquidApplication.prefs;
      // A separate SquidApplication instance supplies the config, profile name and credentials
      // that connectVpn decrypts.
      this.squidApp = new SquidApplication();
      this.proxyServer = new ProxyServer();
      this.pollHandler = new Handler();
      Toolbar toolbar = this.findViewById(id.toolbar);
      this.setSupportActionBar(toolbar);
      RelativeLayout activitymainCoordinatorLayoutLayout = this.findViewById(id.activitymainCoordinatorLayout1);
      this.connectButton = this.findViewById(id.connectButton);
      LinearLayout server_layout = this.findViewById(id.server_layout);
      this.serverFlag = this.findViewById(id.sflag);
      this.serverText = this.findViewById(id.server);
      this.networkText = this.findViewById(id.network);
      TextView ads_msg = this.findViewById(id.anmcard_msg);
      this.connectionTestText = this.findViewById(id.connection_test);
      this.statusText = this.findViewById(id.status);
      this.downloadText = this.findViewById(id.download);
      this.sentText = this.findViewById(id.sent);
      this.timerText = this.findViewById(id.timer);
      RelativeLayout server2 = this.findViewById(id.nav_servers);
      RelativeLayout network = this.findViewById(id.nav_network);
      RelativeLayout settings = this.findViewById(id.nav_settings);
      RelativeLayout logs = this.findViewById(id.nav_logs);
      RelativeLayout speedtest = this.findViewById(id.nav_speedtest);
      RelativeLayout update = this.findViewById(id.nav_update);
      RelativeLayout share = this.findViewById(id.nav_share);
      RelativeLayout cs = this.findViewById(id.nav_cs);
      RelativeLayout fb = this.findViewById(id.nav_fb);
      RelativeLayout bug = this.findViewById(id.nav_bug);
      RelativeLayout clear = this.findViewById(id.nav_clear);
      RelativeLayout exit = this.findViewById(id.nav_exit);
      this.addTimeText = this.findViewById(id.add_time);
      Button backdropButton = this.findViewById(id.backdrop_btn);
      Button backdropAbout = this.findViewById(id.backdrop_about);
      ImageView backdropUpButton = this.findViewById(id.bup);
      this.backdropImage = this.findViewById(id.backdrop_img);
      this.claimText = this.findViewById(id.claim_time);
      this.claimText.setVisibility(View.INVISIBLE);
      this.backdropImage.setImageResource(drawable.ic_menu);
      // The first render uses remainingTime before loading, and the next call immediately
      // re-renders it with the saved value.
      this.updateTimerText();
      this.loadSavedTime();
      ProxyInitializer.init(this);
      VpnInitializer.init(this);
      VpnInitializer.start();
      // These register this activity as listener. Later, backdropAbout, backdropUpButton and
      // backdropButton are given MainClickHandler listeners, and a view keeps only its last
      // listener, so those three end up there.
      server_layout.setOnClickListener(this);
      backdropButton.setOnClickListener(this);
      backdropUpButton.setOnClickListener(this);
      backdropAbout.setOnClickListener(this);
      settings.setOnClickListener(this);
      settings.setOnClickListener(this);
      logs.setOnClickListener(this);
      speedtest.setOnClickListener(this);
      update.setOnClickListener(this);
      share.setOnClickListener(this);
      cs.setOnClickListener(this);
      fb.setOnClickListener(this);
      bug.setOnClickListener(this);
      clear.setOnClickListener(this);
      exit.setOnClickListener(this);

      String adsMessage;
      try {
         JSONObject config;
         try {
            // A saved config file in app storage takes precedence over the bundled asset; both are
            // decrypted and then parsed as JSON.
            File file = new File(this.getFilesDir(), strings.StringLookup.lookup(-3821654402835L));
            if (file.exists()) {
               String savedConfig = StreamUtil.readString(new FileInputStream(file));
               String decrypted = CryptoUtil.decrypt(c6.a_2.a(-9967752603411L), savedConfig);
               config = new JSONObject(decrypted);
            } else {
               InputStream bundledConfig = this.getAssets().open(c6.a_2.a(-10006407309075L));
               String decrypted = CryptoUtil.decrypt(c6.a_2.a(-10023587178259L), StreamUtil.readString(bundledConfig));
               config = new JSONObject(decrypted);
            }
         } catch (Exception e) {
            e.printStackTrace();
            config = null;
         }

         // If both reads failed, config is null here, and the resulting exception lands in the
         // outer catch, which uses the default ads message.
         adsMessage = config.getString(c6.a_2.a(-9211838359315L));
      } catch (Exception ex) {
         ex.printStackTrace();
         adsMessage = c6.a_2.a(-9267672934163L);
      }

      ads_msg.setText(adsMessage);
      this.connectButton.setOnClickListener(this);
      // Resolve the bottom sheet's behavior from its CoordinatorLayout params
      View bottomSheet = this.findViewById(id.bottom_sheet);
      ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
      if (!(params instanceof CoordinatorLayout.LayoutParams)) {
         throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
      } else {
         CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
         if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
         } else {
            this.bottomSheet = (BottomSheetBehavior) behavior;
            BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
               @Override
               public void onSlide(View bottomSheet, float slideOffset) {
               }

               @Override
               public void onStateChanged(View bottomSheet, int newState) {
                  // A hidden sheet is pushed back to collapsed, so it never stays hidden.
                  if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                     MainActivity.this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                     MainActivity.this.backdropImage.setImageResource(drawable.ic_navigation_close);
                     MainActivity.this.backdropImage.animate().setDuration(500L).rotation(0.0F);
                  } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                     MainActivity.this.backdropImage.setImageResource(drawable.ic_menu);
                     MainActivity.this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                     MainActivity.this.backdropImage.setImageResource(drawable.ic_menu);
                     MainActivity.this.backdropImage.animate().setDuration(300L).rotation(180.0F);
                  } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                     MainActivity.this.backdropImage.setImageResource(drawable.ic_navigation_close);
                     MainActivity.this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                     if (MainActivity.this.backdropImage.getRotation() == 0.0F) {
                        MainActivity.this.backdropImage.animate().setDuration(500L).rotation(270.0F);
                     } else {
                        MainActivity.this.backdropImage.animate().setDuration(500L).rotation(0.0F);
                     }
                  }

               }
            };
            // Replace all registered callbacks with this one
            this.bottomSheet.setBottomSheetCallback(sheetCallback);
            // A non-hideable sheet that does not skip collapsing can only move between expanded
            // and collapsed through drags.
            this.bottomSheet.setHideable(false);
            this.bottomSheet.setSkipCollapsed(false);
            // The sheet starts expanded, which matches the menu icon set earlier.
            this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Each MainClickHandler is told which control it serves by its index, 0 through 7.
            this.connectionTestText.setOnClickListener(new MainClickHandler(this, 0));
            network.setOnClickListener(new MainClickHandler(this, 1));
            server2.setOnClickListener(new MainClickHandler(this, 2));
            this.claimText.setOnClickListener(new MainClickHandler(this, 3));
            this.addTimeText.setOnClickListener(new MainClickHandler(this, 4));
            backdropAbout.setOnClickListener(new MainClickHandler(this, 5));
            backdropUpButton.setOnClickListener(new MainClickHandler(this, 6));
            backdropButton.setOnClickListener(new MainClickHandler(this, 7));
            this.adView = this.findViewById(id.adView);
            // The banner is requested only when online, and it becomes visible only after it
            // loads.
            if (VpnStatus.isNetworkOnline(this)) {
               this.adView.setAdListener(new AdListener() {
                  @Override
                  public void onAdLoaded() {
                     if (MainActivity.this.adView != null) {
                        MainActivity.this.adView.setVisibility(View.VISIBLE);
                     }

                  }
               });
               this.adView.loadAd(new AdRequest.Builder().build());
            }

            // The interstitial and rewarded ads are preloaded so that the add-time flow and the
            // menu actions can show them without waiting.
            this.loadInterstitialAd();
            this.loadRewardedAd();
            this.workerThread = new Thread(new MainTask(this, 0));
            this.workerThread.setName(c6.a_2.a(-43554396858131L));
            this.workerThread.start();
            // Starts the first 10-second add-time countdown.
            this.resetClaimState();
         }
      }
   }

   @Override
   public void onDestroy() {
      if (this.vpnConnection != null) {
         this.unbindService(this.vpnConnection);
      }

      this.unbindService(this.proxyConnection);

      this.resumeInitialized = false;
      super.onDestroy();
      // Forward destroy to the ad view's loaded ad
      if (this.adView != null) {
         this.adView.destroy();
      }

   }

   @Override
   public void onPause() {
      VpnStatus.removeStateListener(this);
      super.onPause();
      this.addTimeTimer.cancel();
      this.paused = true;
      this.pollHandler.removeCallbacks(this.pollRunnable);
      VpnStatus.removeByteCountListener(this);
      // Forward pause to the ad view's loaded ad
      if (this.adView != null) {
         this.adView.pause();
      }

   }

   @Override
   public void onResume() {
      this.updateConnectionUi();
      // Both services are bound on every resume, and both are unbound in onDestroy.
      // vpnService and proxyServer are null until the binding connects.
      this.bindService((new Intent(this, OpenVPNService.class)).setAction(c6.a_2.a(-43391188100883L)), this.vpnConnection, Context.BIND_AUTO_CREATE);
      this.bindService((new Intent(this, ProxyServer.class)).setAction(c6.a_2.a(-43528627054355L)), this.proxyConnection, Context.BIND_AUTO_CREATE);
      VpnStatus.addStateListener(this);
      super.onResume();
      VpnStatus.addByteCountListener(this);
      this.pollHandler.postDelayed(this.pollRunnable, 3000L);
      // Restarts the add-time countdown only if it was cut off by a pause, using the rounded-up
      // seconds it had left.
      if (!this.addTimeReady && this.paused) {
         this.startAddTimeCountdown(this.addTimeSeconds);
         this.paused = false;
      }

      // On the first resume of this instance, the saved time is reloaded. The timer is restarted
      // if the last state matches the one that updateConnectionUi treats as connected, so an
      // existing session keeps counting down.
      if (!this.resumeInitialized) {
         this.loadSavedTime();
         String lastState = VpnStatus.getLastState();
         if (c6.a_2.a(-40754078181139L).equals(lastState) && !this.timerRunning) {
            this.startTimer();
         }

         this.resumeInitialized = true;
      }

      // Forward resume to the ad view's loaded ad
      if (this.adView != null) {
         this.adView.resume();
      }

   }

   @Override
   public void onStop() {
      VpnStatus.removeStateListener(this);
      super.onStop();
   }

   /**
    * Replaces any running add-time countdown, ticking every 50 ms. The displayed seconds round up,
    * so the display counts down from the starting value to 1. For example, 9950 ms left gives 9950
    * / 1000 + 1 = 10, and 450 ms left gives 1. The control stays disabled until the countdown
    * finishes.
    */
   public final void startAddTimeCountdown(long seconds) {
      if (this.addTimeTimer != null) {
         this.addTimeTimer.cancel();
      }

      this.addTimeTimer = new CountDownTimer(seconds * 1000L, 50L) {
         @Override
         public void onTick(long millis) {
            MainActivity.this.addTimeSeconds = millis / 1000L + 1L;
            MainActivity.this.addTimeText.setEnabled(false);
            MainActivity.this.addTimeText.setText(c6.a_2.a(-36845657941779L) + MainActivity.this.addTimeSeconds);
         }

         @Override
         public void onFinish() {
            // The claim control replaces the add-time text only when an interstitial is loaded.
            // Otherwise the add-time text stays visible and is re-enabled.
            if (MainActivity.this.interstitialAd != null) {
               MainActivity.this.claimText.setVisibility(View.VISIBLE);
               MainActivity.this.addTimeText.setVisibility(View.INVISIBLE);
            }

            MainActivity.this.addTimeText.setEnabled(true);
            MainActivity.this.addTimeText.setText(c6.a_2.a(-36875722712851L));
            MainActivity.this.addTimeReady = true;
         }
      }.start();
   }

   @Override
   public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
      final String line = VpnStatus.getLastCleanLogMessage(this);
      this.runOnUiThread(new StatusUpdateTask(this, state, line, 0));
   }

   @Override
   public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
      if (this.firstByteTick == 0L) {
         this.firstByteTick = System.currentTimeMillis() / 100L;
      }

      long currentTick = System.currentTimeMillis() / 100L;
      Resources res = this.getResources();
      final String totalStatus = String.format(c6.a_2.a(-37597277218579L), OpenVPNService.humanReadableByteCount(inBytes, false, res), OpenVPNService.humanReadableByteCount(diffIn / 2L, true, res));
      final String netstat = String.format(c6.a_2.a(-37618752055059L), OpenVPNService.humanReadableByteCount(outBytes, false, res), OpenVPNService.humanReadableByteCount(diffOut / 2L, true, res));
      this.runOnUiThread(new StatusUpdateTask(this, totalStatus, netstat, 1));
   }

   /**
    * Each call starts a new request. A successful load replaces rewardedAd and attaches
    * RewardedContentCallback; a failed load clears it, so showRewardedAd will request again.
    */
   public void loadRewardedAd() {
      AdRequest adRequest = new AdRequest.Builder().build();
      RewardedAd.load(this, c6.a_2.a(-42098402944787L), adRequest, new RewardedAdLoadCallback() {
         @Override
         public void onAdLoaded(RewardedAd ad) {
            MainActivity.this.rewardedAd = ad;
            Log.i(null, c6.a_2.a(-37395413755667L));
            ad.setFullScreenContentCallback(new RewardedContentCallback(MainActivity.this));
         }

         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.i(null, loadAdError.getMessage());
            MainActivity.this.rewardedAd = null;
         }
      });
   }

   public final void loadInterstitialAd() {
      // Only one interstitial is kept. The request starts only when none is loaded, and
      // interstitialLoading is set until the callback resolves either way.
      if (this.interstitialAd == null) {
         this.interstitialLoading = true;
         // Test device registered for this request
         AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
         String adUnitId = c6.a_2.a(-41767690462995L);
         InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
               MainActivity.this.interstitialAd = ad;
               Log.d(null, c6.a_2.a(-36695334086419L));
               MainActivity.this.interstitialLoading = false;
               Toast.makeText(MainActivity.this, c6.a_2.a(-36742578726675L), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
               Log.d(null, loadAdError.getMessage());
               MainActivity.this.interstitialAd = null;
               MainActivity.this.interstitialLoading = false;
               // On failure, the add-time text is made visible again so that the user is not left
               // without a control, and a toast reports the failure.
               MainActivity.this.addTimeText.setVisibility(View.VISIBLE);
               MainActivity.this.addTimeText.setText(c6.a_2.a(-36570780034835L));
               Toast.makeText(MainActivity.this, c6.a_2.a(-36596549838611L), Toast.LENGTH_SHORT).show();
            }
         };
         InterstitialAd.load(this, adUnitId, adRequest, loadCallback);
      }
   }

   /**
    * Requires that startTimer has run, because sessionTimer is dereferenced without a check. It
    * saves remainingTime under the same key as the tick handler before clearing timerRunning.
    */
   public final void stopTimer() {
      this.sessionTimer.cancel();
      SharedPreferences.Editor editor = SquidApplication.prefs.edit();
      editor.putLong(c6.a_2.a(-42785597712147L), this.remainingTime);
      editor.apply();
      this.timerRunning = false;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
   }
}
