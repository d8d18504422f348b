/*
 * Shows the bundled guide.html asset in a WebView. onCreate attaches and starts VpnInitializer,
 * sets up the toolbar with Up, and reads the whole asset as UTF-8 text in 1024-char chunks into a
 * string. It then loads that string into the WebView as HTML. The Up button returns to
 * MainActivity and closes this screen.
 */
package ph.sydevia.ivpn.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.unirisesvpn.revy.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import androidx.appcompat.app.AppCompatActivity;
import vpn.VpnInitializer;
import ph.sydevia.ivpn.MainActivity;

public class LicenseActivity extends AppCompatActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attach is called before start, the same order LogWindow uses.
        VpnInitializer.attach(this);
        VpnInitializer.start();
        setContentView(R.layout.activity_license);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.license_content);
        WebSettings webSettings = webView.getSettings();
        // Lets scripts in the guide page run; zoom controls are shown as well.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        AssetManager assetManager = getBaseContext().getAssets();
        try {
            String content;
            // ACCESS_BUFFER loads the whole asset into memory.
            InputStream in = assetManager.open("guide.html", AssetManager.ACCESS_BUFFER);
            if (in != null) {
                Writer writer = new StringWriter();
                char[] buffer = new char[1024];
                Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                // Each read returns up to 1024 chars and -1 at end of stream; a 2500-char page
                // takes reads of 1024, 1024 and 452, then -1.
                while (true) {
                    int n = reader.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    writer.write(buffer, 0, n);
                }
                content = writer.toString();
            } else {
                content = "";
            }
            in.close();
            // With a null base URL the page loads as about:blank, so relative links in it have
            // nothing to resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            // An existing MainActivity is brought forward instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // finish() drops this screen, so Back from MainActivity does not return here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
