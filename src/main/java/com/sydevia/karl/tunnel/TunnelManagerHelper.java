/*
 * startSocksHttp reads the settings, marks the tunnel active and STARTING, then connects on its
 * own thread so the caller returns at once. stopSocksHttp clears the flag and closes whatever
 * session is held. Both methods, and the hand-over of a newly opened session, lock the class, and
 * the state check decides whether a late connection is kept.
 */
package com.sydevia.karl.tunnel;

import android.content.Context;
import android.content.SharedPreferences;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.sydevia.karl.config.Settings;
import com.sydevia.karl.logger.ConnectionStatus;
import com.sydevia.karl.logger.SkStatus;

/**
 * Opens and closes the tunnel's SSH session to sshServer:sshPort with sshUser and sshPass from
 * the private settings, and reports each step through SkStatus.
 */
public final class TunnelManagerHelper {
    private static Session session;

    private TunnelManagerHelper() {
    }

    public static synchronized void startSocksHttp(Context context) {
        SharedPreferences sp = new Settings(context).getPrefsPrivate();
        final String host = sp.getString("sshServer", "");
        // The port is stored as text; a value that is not a number fails later, on the worker
        // thread, and ends as DISCONNECTED.
        final String port = sp.getString("sshPort", "22");
        final String user = sp.getString("sshUser", "");
        final String pass = sp.getString("sshPass", "");
        SkStatus.setTunnelActive(true);
        SkStatus.updateStateString("STARTING", "Connecting to " + host + ":" + port,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        Thread connect = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Session opened = new JSch().getSession(user, host, Integer.parseInt(port.trim()));
                    opened.setPassword(pass);
                    opened.setConfig("StrictHostKeyChecking", "no");
                    // Waits up to 15 seconds for the connection and login.
                    opened.connect(15000);
                    synchronized (TunnelManagerHelper.class) {
                        // A stop during the connect moves the state away from STARTING, so the
                        // session that just opened is closed instead of kept, and CONNECTED is
                        // never reported.
                        if (!"STARTING".equals(SkStatus.getLastState())) {
                            opened.disconnect();
                            return;
                        }
                        session = opened;
                    }
                    SkStatus.updateStateString("CONNECTED", "SSH session open", ConnectionStatus.LEVEL_CONNECTED);
                } catch (JSchException | NumberFormatException e) {
                    // A null message becomes the text null. Only messages containing Auth fail
                    // count as a login failure: a wrong password gives AUTH_FAILED, while an
                    // unreachable host or a port such as abc gives DISCONNECTED.
                    boolean auth = String.valueOf(e.getMessage()).contains("Auth fail");
                    SkStatus.updateStateString(auth ? "AUTH_FAILED" : "DISCONNECTED", String.valueOf(e.getMessage()),
                            auth ? ConnectionStatus.LEVEL_AUTH_FAILED : ConnectionStatus.LEVEL_NOTCONNECTED);
                }
            }
        }, "SshTunnel");
        connect.start();
    }

    public static synchronized void stopSocksHttp(Context context) {
        SkStatus.setTunnelActive(false);
        // Reports STOPPING before closing, so a connect still in flight sees the change and drops
        // its session.
        SkStatus.updateStateString("STOPPING", "Closing the SSH session", ConnectionStatus.LEVEL_NOTCONNECTED);
        if (session != null) {
            session.disconnect();
            session = null;
        }
        SkStatus.updateStateString("DISCONNECTED", "Tunnel stopped", ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
