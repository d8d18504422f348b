/*
 * Shows the preference screen from R.xml.vpn_preferences inside a simple activity that has an up
 * arrow in the action bar. onCreate builds a vertical LinearLayout in code, gives it a fixed id,
 * and puts a SettingsFragment into that container through the framework FragmentManager. The
 * fragment loads the preferences, looks up four checkboxes by keys from StringLookup, and enables
 * them only when VpnStatus reports no active VPN, so they are read-only while a connection is up.
 */
package ph.sydevia.ivpn.preferences;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unirisesvpn.revy.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.blinkt.openvpn.core.VpnStatus;

import strings.StringLookup;

public class PreferenceSettings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams contentParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The fragment transaction below finds its container by this id, so the id must be set
        // before replace is called.
        contentView.setId(1);
        contentView.setLayoutParams(contentParams);

        FrameLayout frame = new FrameLayout(this);
        contentView.addView(frame);
        setContentView(contentView);
        // The framework FragmentManager is used rather than the support one because
        // PreferenceFragment is an android.app fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(contentView.getId(), new SettingsFragment());
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Static so the system can recreate the fragment on its own without an outer activity
     * instance.
     */
    public static class SettingsFragment extends PreferenceFragment {
        public CheckBoxPreference restrictedPrefFirst;
        public CheckBoxPreference restrictedPrefSecond;
        public CheckBoxPreference restrictedPrefThird;
        public CheckBoxPreference restrictedPrefFourth;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.vpn_preferences);
            // Each key must exist in vpn_preferences; otherwise findPreference returns null and
            // the setEnabled calls below throw a NullPointerException.
            restrictedPrefFirst = (CheckBoxPreference) findPreference(StringLookup.lookup(-44048318097171L));
            restrictedPrefSecond = (CheckBoxPreference) findPreference(StringLookup.lookup(-44091267770131L));
            restrictedPrefThird = (CheckBoxPreference) findPreference(StringLookup.lookup(-44142807377683L));
            restrictedPrefFourth =(CheckBoxPreference)  findPreference(StringLookup.lookup(-44202936919827L));

            // The VPN state is read only once, when the fragment is created, so the checkboxes
            // don't change if a connection starts or stops while the screen is open.
            if (VpnStatus.isVPNActive()) {
                restrictedPrefSecond.setEnabled(false);
                restrictedPrefFirst.setEnabled(false);
                restrictedPrefThird.setEnabled(false);
                restrictedPrefFourth.setEnabled(false);
            } else {
                restrictedPrefSecond.setEnabled(true);
                restrictedPrefFirst.setEnabled(true);
                restrictedPrefThird.setEnabled(true);
                restrictedPrefFourth.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This is the up arrow enabled in onCreate; it acts like Back and closes the screen, and
        // the item is still passed to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
