/*
 * An Android service that owns one loopback ServerSocket and a single accept thread. Each accepted
 * client gets a new outbound socket to the host and port read from configPrefs at that moment. Two
 * pump threads then copy bytes, one in each direction. restartService closes the listener, waits
 * for the accept thread and opens again, so the service keeps running across a restart.
 */
package ph.sydevia.ivpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.WeakHashMap;

import ph.sydevia.ivpn.SquidApplication;
import strings.StringLookup;

/**
 * The local relay: it listens on loopback at LOCAL_PORT and joins each client to the host and
 * port that the server or network selection stored in configPrefs.
 */
public class ProxyServer extends Service {
    /**
     * Bound on the loopback address only, so only clients on this device can connect.
     */
    public static final int LOCAL_PORT = 8989;
    /** The screens that use the relay. */
    public static final Map<Object, Integer> sessions = new WeakHashMap<>();

    /**
     * Returned by onBind. In-process clients use LocalBinder.getServer to reach this instance, for
     * example to call restartService.
     */
    private final IBinder binder = new LocalBinder();
    private ServerSocket listener;
    private Thread acceptor;

    public class LocalBinder extends Binder {
        public ProxyServer getServer() {
            return ProxyServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        open();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // opens the listener again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * Synchronized like open and close, so one restart finishes its close and open before another
     * begins.
     */
    public synchronized void restartService() {
        close();
        open();
    }

    private synchronized void open() {
        try {
            final ServerSocket server = new ServerSocket();
            // Must be set before bind. It lets a restart rebind the port while earlier connections
            // linger in TIME_WAIT.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), LOCAL_PORT));
            // Assigned only after bind succeeds, so a failed open leaves listener null and a later
            // close does nothing.
            listener = server;
            acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once close() has closed this socket: accept then throws and
                    // isClosed is true.
                    while (!server.isClosed()) {
                        try {
                            // relay connects on this thread, with a 10 s limit, and then hands
                            // both sockets to pump threads.
                            relay(server.accept());
                        } catch (IOException e) {
                            // Closed by close(), or a client that went away.
                        }
                    }
                }
            }, "ProxyServer");
            acceptor.start();
        } catch (IOException e) {
            // On failure, for example when the port is already held, the service runs on without a
            // listener or an accept thread.
            Log.e("ProxyServer", "Cannot listen on " + LOCAL_PORT, e);
        }
    }

    /** The port is free only once the accept thread has left accept(), so it waits for it. */
    private synchronized void close() {
        if (listener != null) {
            try {
                // Closing the socket makes the blocked accept() throw. That ends the loop and lets
                // join return.
                listener.close();
                acceptor.join();
            } catch (IOException ignored) {
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            }
            listener = null;
        }
    }

    private void relay(final Socket client) {
        // Read for each connection, so a change in configPrefs applies to the next client without
        // a restart. A missing value reads as the empty string.
        String host = SquidApplication.configPrefs.getString(StringLookup.lookup(-46994665662227L), "");
        String port = SquidApplication.configPrefs.getString(StringLookup.lookup(-47076270040851L), "");
        try {
            Socket remote = new Socket();
            // An empty or non-numeric port makes parseInt throw NumberFormatException, which the
            // RuntimeException branch below catches. 10000 ms caps the connect.
            remote.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 10000);
            // One pump per direction. When either ends, it closes both sockets, and that ends the
            // other.
            pump(client, remote);
            pump(remote, client);
        } catch (IOException | RuntimeException e) {
            Log.w("ProxyServer", "Cannot reach " + host + ":" + port, e);
            // Closed so the client is not left waiting on a connection that has no partner.
            closeQuietly(client);
        }
    }

    /** Copies from one socket to the other until either side ends, then closes both. */
    private static void pump(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads 8 KB at a time, and each chunk is flushed at once so short interactive
                // exchanges are not held back.
                byte[] buffer = new byte[8192];
                // Closing a socket's stream closes the socket, so leaving this block already tears
                // the pair down before finally runs.
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    // read returns -1 once the other side has shut down its output.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    // Closing both makes the opposite pump's blocked read or write fail, so both
                    // threads end together.
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }
        }, "ProxyRelay").start();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
