/*
 * Meant to run on the UI thread after a connection test. It formats the value left in clockOffset,
 * so 42 becomes "42 ms".
 */
package ui;

import ph.sydevia.ivpn.MainActivity;

/** Shows the connection test's measured time on the main screen. */
public class PingResultTask implements Runnable {
    private final MainActivity activity;

    public PingResultTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.connectionTestText.setText(activity.clockOffset + " ms");
    }
}
