/*
 * Stand-in for the OpenVPN library's launcher (de.blinkt.openvpn.LaunchVPN). The engine is not
 * rebuilt: it hands the registered profile named in the app's extra to OpenVPNService and closes.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

import strings.StringLookup;

public class LaunchVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(StringLookup.lookup(-41342488700691L));
        // Starts the service at once, while the library's launcher first asks for VPN permission.
        startService(new Intent(this, OpenVPNService.class).putExtra(OpenVPNService.EXTRA_PROFILE, uuid));
        finish();
    }
}
