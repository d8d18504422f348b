/*
 * Base class for Robolectric tests. JUnit runs the @Before step before every test in a subclass
 * and the @After step after it, even when the test fails.
 */
package com.sydevia.karl;

import com.sydevia.karl.config.Settings;
import com.sydevia.karl.tunnel.TunnelManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import testutil.Ui;

/**
 * The SSH flow's tests start with no tunnel and an update address that refuses at once, and end
 * with every screen they built destroyed.
 */
public abstract class KarlTestBase {

    @Before
    public void noTunnelAndALocalUpdateAddress() {
        TunnelManagerHelper.stopSocksHttp(RuntimeEnvironment.getApplication());
        // Loopback port 1 normally has no listener, so the config fetch fails at once without
        // reaching the network. commit() writes synchronously, before the screen under test reads
        // the value.
        new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate().edit()
                .putString("configUrl", "http://127.0.0.1:1/Config.json").commit();
    }

    @After
    public void closeScreens() {
        Ui.closeAll();
    }
}
