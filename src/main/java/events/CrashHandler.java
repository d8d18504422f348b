/*
 * Installed as the default uncaught-exception handler. It moves the stack trace into a new
 * CrashWindow task, then finishes the screen and ends its own process.
 */
package events;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

import ph.sydevia.ivpn.activities.CrashWindow;
import strings.StringLookup;

/** Shows an uncaught exception's stack trace in CrashWindow, then ends the crashed process. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        // printStackTrace into a StringWriter captures the whole trace, causes included, as one
        // string for the intent extra.
        error.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, CrashWindow.class);
        intent.putExtra(StringLookup.lookup(-3428476691L), trace.toString());
        // NEW_TASK with CLEAR_TASK removes the old task's screens and starts CrashWindow at the
        // root of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // The process ends after the start request has been made, so nothing of the crashed state
        // runs on.
        Process.killProcess(Process.myPid());
    }
}
