/*
 * Hosts a LogFragment in the container view below a toolbar with Up enabled, after attaching and
 * starting VpnInitializer. Menu handling is left entirely to the superclass.
 */
package ph.sydevia.ivpn.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.unirisesvpn.revy.R;

import androidx.appcompat.app.AppCompatActivity;
import vpn.LogFragment;
import vpn.VpnInitializer;

public class LogWindow extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_window);
        VpnInitializer.attach(this);
        VpnInitializer.start();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new LogFragment()).commit();
        }
    }


    /**
     * Every item, Up included, is left to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
