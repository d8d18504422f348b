package com.sydevia.karl;

import com.sydevia.karl.config.Settings;
import com.sydevia.karl.logger.ConnectionStatus;
import com.sydevia.karl.logger.SkStatus;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The SSH flow's tests start with no tunnel and an update address that refuses at once. */
public abstract class KarlTestBase {

    @Before
    public void noTunnelAndALocalUpdateAddress() {
        SkStatus.updateStateString("DISCONNECTED", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate().edit()
                .putString("configUrl", "http://127.0.0.1:1/Config.json").commit();
    }
}
