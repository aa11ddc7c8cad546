// Stand-in for androidx.appcompat's AppCompatActivity (not on Maven Central): its action bar is the
// platform Toolbar.
package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        // AppCompat's version takes its own Toolbar class; this stub passes a platform Toolbar to
        // setActionBar.
        setActionBar(toolbar);
    }
}
