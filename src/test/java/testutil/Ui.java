/*
 * Static helpers shared by the Robolectric tests. Every screen or service built here records its
 * close action in the static list built. closeAll runs those actions newest first and empties the
 * list, so each test class must call it in @After or objects leak into the next test. The other
 * helpers lay views out at a fixed 480 by 800, tap rows with real touch events, and run the main
 * looper, either once or until a condition holds.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helpers: builds screens and services that closeAll ends after the test, taps a list row as
 * a finger does, runs the main looper, writes files.
 */
public final class Ui {
    /**
     * Kept across tests, since it is static, until closeAll clears it.
     */
    private static final List<Runnable> built = new ArrayList<>();

    private Ui() {
    }

    /** Starts the screen from its intent, as the system does, through resume. */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready on
        // return.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        built.add(screen::close);
        return screen;
    }

    public static <T extends Activity> T open(Class<T> type) {
        // A null intent leaves Robolectric to supply a default launch intent.
        return build(type, null).get();
    }

    public static <T extends Service> ServiceController<T> service(Class<T> type, Intent intent) {
        ServiceController<T> service = Robolectric.buildService(type, intent).create();
        built.add(service::destroy);
        return service;
    }

    /** Pauses and destroys every screen and destroys every service the test built, newest first. */
    public static void closeAll() {
        // Runs newest first, so something built later is closed before what it may depend on.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).run();
        }
        // Clearing the list keeps the next test from closing objects a second time.
        built.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds, idling the looper and then sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets a drawer's open or close animation run to its end. */
    public static void settle(androidx.drawerlayout.widget.DrawerLayout drawers) {
        // 50 steps of 20 ms advance one second of looper time. computeScroll moves the drawer's
        // scroller forward on each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawers.computeScroll();
        }
    }

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A fixed 480 by 800 size makes row positions the same on every run.
        root.layout(0, 0, 480, 800);
    }

    /** Taps the list's row at the position, through the list's touch listeners. */
    public static void tapRow(RecyclerView list, int position) {
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        // Taps the row's centre: a row at top 100 that is 60 high is tapped at y=130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 10 ms apart, read as a tap to touch listeners. idle then
        // runs any click work they post.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }


    /** Whether a TextView under the root shows exactly this text. */
    public static boolean shows(View root, String text) {
        // Checks this view first, then searches the children depth first and stops at the first
        // exact match.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void write(File file, String text) throws IOException {
        // Replaces any existing content of the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
