/*
 * Checks that ProxyServer relays bytes from its local port to the host and port stored in
 * configPrefs. The target is a loopback echo server, so a relayed round trip returns exactly what
 * was sent. The service is built directly through Robolectric, not through Ui, so the test
 * destroys it itself in finally. It bound to the service to reach the server object and restart it
 * many times between round trips.
 */
package ph.sydevia.ivpn.core;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ph.sydevia.ivpn.SquidApplication;
import strings.StringLookup;

@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

    /** An echo server on loopback stands for the selected host. */
    private static ServerSocket echo() throws Exception {
        // Port 0 lets the system pick a free port, which the test later stores as the target. The
        // backlog is 5 and only loopback connections are accepted.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves one client at a time and echoes each byte until that client closes. Errors are
        // swallowed so that the loop keeps accepting until the socket is closed.
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    OutputStream out = client.getOutputStream();
                    for (int b; (b = in.read()) != -1; ) {
                        out.write(b);
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
        return server;
    }

    private static String roundTrip(String text) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), ProxyServer.LOCAL_PORT)) {
            // A 5 second read timeout makes a silent relay fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
            // The buffer size is text.length(), which matches the byte count only for ASCII text
            // such as "hello".
            byte[] answer = new byte[text.length()];
            int read = 0;
            // Reads in a loop because one read may return only part of the echo.
            while (read < answer.length) {
                read += socket.getInputStream().read(answer, read, answer.length - read);
            }
            return new String(answer, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void relaysToTheStoredHostAndPortBeforeAndAfterRestarts() throws Exception {
        try (ServerSocket target = echo()) {
            // The port is stored as a string, and commit writes it synchronously before create()
            // starts the service.
            SquidApplication.configPrefs.edit()
                    .putString(StringLookup.lookup(-46994665662227L), "127.0.0.1")
                    .putString(StringLookup.lookup(-47076270040851L), String.valueOf(target.getLocalPort())).commit();
            ServiceController<ProxyServer> service = Robolectric.buildService(ProxyServer.class).create();
            try {
                assertEquals("hello", roundTrip("hello"));
                // The binder hands out the running server, whose restartService is called
                // directly.
                ProxyServer server = ((ProxyServer.LocalBinder) service.get().onBind(null)).getServer();
                // Two restarts in a row, as two disconnects make, then a round trip. A restart that
                // binds while the old listener still holds the port fails only now and then, so
                // the pair is repeated.
                for (int i = 0; i < 50; i++) {
                    server.restartService();
                    server.restartService();
                    assertEquals("again", roundTrip("again"));
                }
            } finally {
                service.destroy();
            }
        }
    }
}
