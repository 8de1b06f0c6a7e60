/*
 * Shared helpers for the Robolectric tests: a clock for the paused main looper, a real-time wait
 * for work that other threads post back, a lookup into overlay windows, and readers for drawn
 * text, toasts, analytics log lines and started activities. Every helper reads global Robolectric
 * state, so its result covers everything since the test began unless it drains what it reads.
 */
package com.dorvalia.phonelock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The base of the app's tests. The utility library keeps the first test's application and its
 * preference files in static fields, so each test hands it its own application and starts with
 * no saved settings. The tests read back the analytics stand-in's log lines and the activities
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetUtilityLibrary() {
        // Runs before the clears, so SPUtils opens the files of this test's application.
        Utils.init(RuntimeEnvironment.getApplication());
        // clear(true) commits at once, so the empty settings are on disk before the test body
        // runs.
        SPUtils.getInstance("sp_setting").clear(true);
        SPUtils.getInstance("SP_LOCK").clear(true);
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that comes back from other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, counted in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs what other threads have posted to the main looper, then yields so
            // those threads can go on working.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The view with this id in the windows the app has added over other apps, or null. */
    static <T extends View> T overlay(int id) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Searches every window root in the order added and returns the first match, so a later
        // window with the same id is not reached.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            T view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The texts that a view draws, in the order drawn. */
    static List<String> drawnText(View view) {
        List<String> texts = new ArrayList<>();
        // The 800 by 800 bitmap gives the view something to draw on; only calls to this drawText
        // overload are recorded.
        view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.substring(start, end));
            }
        });
        return texts;
    }

    /** The analytics calls logged so far, one line each. */
    static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        // Each analytics call logs one message under the UMPostUtils tag, so tests can match whole
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMPostUtils")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The text of the latest toast of the utility library, which shows it in a view of its own. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has shown; otherwise reads the android.R.id.message view inside the
        // toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The class names of the activities started since the last call, in order. */
    static List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so a later call sees only newer
        // starts; an intent without a component is reported by its action.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }
}
