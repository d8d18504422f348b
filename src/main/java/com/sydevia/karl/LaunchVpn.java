/*
 * On creation it asks VpnService whether consent is still needed and shows the system dialog if
 * so. On approval it starts the SSH tunnel, and it finishes in every case.
 */
package com.sydevia.karl;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.sydevia.karl.tunnel.TunnelManagerHelper;

/** Asks for the VPN permission when the system needs it, then starts the tunnel. */
public class LaunchVpn extends Activity {
    private static final int VPN_PERMISSION = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare returns null when this app already holds VPN consent; the result handler is then
        // called directly, as if the user had approved.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, VPN_PERMISSION);
        } else {
            onActivityResult(VPN_PERMISSION, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VPN_PERMISSION && resultCode == RESULT_OK) {
            TunnelManagerHelper.startSocksHttp(this);
        }
        // Finishing on every result, denial included, keeps this screen from staying open.
        finish();
    }
}
