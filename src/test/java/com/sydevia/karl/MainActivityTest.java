package com.sydevia.karl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.sydevia.karl.view.RippleBackground;
import com.unirisesvpn.revy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends KarlTestBase {

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainScreenOpensDisconnectedWithTheSelectionAndTheAddress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Disconnected...", text(activity, R.id.status));
        assertEquals("Select Server", text(activity, R.id.itemName));
        assertEquals("Select Server", text(activity, R.id.itemName1));
        assertEquals("Start", text(activity, R.id.activity_starterButtonMain));
        NavigationView nav = activity.findViewById(R.id.drawerNavigationView);
        assertEquals("1.0 (1)", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_headerAppVersion)).getText().toString());
        assertTrue(((RippleBackground) activity.findViewById(R.id.content)).isRippleAnimationRunning());
        Ui.await(() -> !text(activity, R.id.ip).isEmpty());
    }
}
