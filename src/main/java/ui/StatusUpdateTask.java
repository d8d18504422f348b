/*
 * Carries a VPN update to the UI thread as a Runnable. The two strings mean different things for
 * each kind.
 */
package ui;

import ph.sydevia.ivpn.MainActivity;

/**
 * Puts a VPN update on the main screen: kind 0 is a state (its log line goes to the status line
 * and the connect button follows the state), kind 1 the download and sent lines.
 */
public class StatusUpdateTask implements Runnable {
    private final MainActivity activity;
    private final String first;
    private final String second;
    private final int kind;

    public StatusUpdateTask(MainActivity activity, String first, String second, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Shows the log line when there is one. When second is null or empty, the state text
            // in first is shown instead, so ("CONNECTED", "") shows CONNECTED.
            activity.statusText.setText(second == null || second.isEmpty() ? first : second);
            activity.updateConnectionUi();
        } else {
            activity.downloadText.setText(first);
            activity.sentText.setText(second);
        }
    }
}
