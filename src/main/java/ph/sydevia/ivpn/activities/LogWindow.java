package ph.sydevia.ivpn.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.unirisesvpn.revy.R;

import d.e_2;
import vpn.LogFragment;
import vpn.VpnInitializer;

public class LogWindow extends e_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_window);
        VpnInitializer.attach(this);
        VpnInitializer.start();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        t(toolbar);
        r().m(true);
        // After recreation the fragment manager restores the existing LogFragment. Adding it only
        // on first creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new LogFragment()).commit();
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
