/*
 * Passing FLAG_SECURE as both the value and the mask turns that flag on and leaves the other
 * window flags as they are.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

public final class WindowHelper {

    private WindowHelper() {
    }

    /** Keeps the activity's window out of screenshots and the recent-apps preview. */
    public static void secure(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
