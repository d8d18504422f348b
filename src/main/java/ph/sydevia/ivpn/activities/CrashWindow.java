/*
 * Displays text handed in by the starting Intent. onCreate builds the crash_window layout and
 * toolbar and runs ProxyInitializer.init on this activity. It then puts the string extra, found
 * under the key StringLookup.lookup returns, into the crashwindow TextView.
 */
package ph.sydevia.ivpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.unirisesvpn.revy.R;

import androidx.appcompat.app.AppCompatActivity;
import proxy.ProxyInitializer;
import strings.StringLookup;

public class CrashWindow extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crash_window);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ProxyInitializer.init(this);
        TextView text = (TextView) findViewById(R.id.crashwindow);
        Intent intent = getIntent();
        // If the Intent carries no such extra, getStringExtra returns null and the TextView shows
        // nothing.
        text.setText(intent.getStringExtra(StringLookup.lookup(-3428476691L)));
    }

}
