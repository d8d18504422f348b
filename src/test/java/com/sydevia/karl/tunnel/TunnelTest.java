/*
 * Runs end-to-end tunnel tests against an Apache SSHD server that starts on loopback before each
 * test and stops after it. pressStart saves the server's host, port and credentials in the private
 * preferences, clicks Start, builds the LaunchVpn screen that the click opened, and grants its VPN
 * consent request. resumeAt then waits until SkStatus reports the wanted state and resumes the
 * main screen so it redraws. The tests check both the server's live session count and the screen's
 * status text and controls.
 */
package com.sydevia.karl.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydevia.karl.KarlTestBase;
import com.sydevia.karl.LaunchVpn;
import com.sydevia.karl.MainActivity;
import com.sydevia.karl.config.Settings;
import com.sydevia.karl.logger.SkStatus;
import com.unirisesvpn.revy.R;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testutil.Ui;

/** The tunnel against an SSH server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class TunnelTest extends KarlTestBase {
    private SshServer sshd;

    @Before
    public void startSshServer() throws Exception {
        // Port 0 lets the system choose a free port; pressStart later reads the bound port back
        // with getPort and stores it as sshPort.
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the user and password pair given here is accepted; any other login is rejected,
        // which the wrong-password test relies on.
        sshd.setPasswordAuthenticator((user, password, session) -> "revy".equals(user) && "secret".equals(password));
        sshd.start();
    }

    @After
    public void stopSshServer() throws Exception {
        // Passing true stops the server at once instead of waiting for open sessions, so a test
        // that leaves the tunnel up does not stall teardown.
        sshd.stop(true);
    }

    private static String text(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses Start; the main screen is paused while LaunchVpn is in front, as on a device. */
    private ActivityController<MainActivity> pressStart(String password) {
        // commit writes synchronously, so the values are stored before MainActivity is built and
        // reads them.
        new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate().edit()
                .putString("sshServer", "127.0.0.1").putString("sshPort", String.valueOf(sshd.getPort()))
                .putString("sshUser", "revy").putString("sshPass", password).commit();
        ActivityController<MainActivity> screen = Ui.build(MainActivity.class, null);
        screen.get().findViewById(R.id.activity_starterButtonMain).performClick();
        Intent launch = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LaunchVpn.class.getName(), launch.getComponent().getClassName());
        // Pausing before LaunchVpn is built follows the device's lifecycle order; resumeAt resumes
        // this controller later so the screen's resume path runs.
        screen.pause();
        LaunchVpn launcher = Ui.build(LaunchVpn.class, launch).get();
        // The user allows the VPN in the system's consent screen.
        Intent consent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK for the consent request lets LaunchVpn go on and start the tunnel.
        shadowOf(launcher).receiveResult(consent, Activity.RESULT_OK, null);
        return screen;
    }

    /** Waits for the tunnel's state, then brings the main screen back to the front. */
    private static MainActivity resumeAt(ActivityController<MainActivity> screen, String state) throws Exception {
        // The tunnel's state arrives asynchronously, so this polls SkStatus instead of asserting
        // right after the click.
        Ui.await(() -> state.equals(SkStatus.getLastState()));
        screen.resume();
        // Runs the UI work posted while the screen was paused and resumed, so the status text is
        // current.
        Ui.idle();
        return screen.get();
    }

    @Test
    public void theStarterOpensAndClosesARealSshSession() throws Exception {
        MainActivity activity = resumeAt(pressStart("secret"), "CONNECTED");
        assertEquals("Connected", text(activity, R.id.status));
        // Exactly one active session on the server shows that the client really authenticated, not
        // just that the UI changed.
        assertEquals(1, sshd.getActiveSessions().size());
        assertEquals("Stop", text(activity, R.id.activity_starterButtonMain));
        assertFalse(activity.findViewById(R.id.serverLayout).isEnabled());
        assertFalse(activity.findViewById(R.id.tweak_layout).isEnabled());

        // The same button now reads Stop, so a second click disconnects.
        activity.findViewById(R.id.activity_starterButtonMain).performClick();
        Ui.idle();
        assertEquals("Disconnected...", text(activity, R.id.status));
        assertEquals("Start", text(activity, R.id.activity_starterButtonMain));
        assertTrue(activity.findViewById(R.id.serverLayout).isEnabled());
        // The server closes sessions asynchronously, so the test waits for the count to drop to
        // zero.
        Ui.await(() -> sshd.getActiveSessions().isEmpty());
    }

    @Test
    public void aWrongPasswordEndsInAuthenticationFailed() throws Exception {
        MainActivity activity = resumeAt(pressStart("wrong"), "AUTH_FAILED");
        assertEquals("Authentication failed", text(activity, R.id.status));
        // After an authentication failure the button still reads Stop, so the screen stays in its
        // running state until the user stops it.
        assertEquals("Stop", text(activity, R.id.activity_starterButtonMain));
    }
}
