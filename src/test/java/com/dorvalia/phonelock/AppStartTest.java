/*
 * Robolectric tests of app start and the splash screen: application start before and after
 * consent, the first-run consent dialog with each of its buttons, the events of a later run, a
 * splash ad reporting early, a launch without the icon, and the permission result. Each test moves
 * the main looper's clock with idle and then checks the analytics log lines, the stored settings
 * and the activities started. Settings start empty in every test, so the first run is the default.
 */
package com.dorvalia.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dorvalia.phonelock.app.BaseApp;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.pages.splash.SplashActivity;
import com.dorvalia.phonelock.sp.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Collections;

public class AppStartTest extends AppTest {

    /**
     * The class name that startedActivities reports for the main screen.
     */
    private static final String MAIN = MainActivity.class.getName();

    @Test
    public void appStartPreInitsAnalyticsAndBuildsTheDatabaseButInitsNothingBeforeConsent() {
        // Robolectric has already run the application's onCreate, so the database and the
        // analytics pre-init exist before any consent is stored.
        assertNotNull(BaseApp.Companion.getAppDataBase());
        assertTrue(analytics().contains("preInit channel=official"));
        // contains compares whole lines, so the earlier "preInit" line does not match this one.
        assertFalse(analytics().contains("init channel=official"));

        SPManager.INSTANCE.setAgreePolicy(true);
        // Running onCreate again with consent stored shows that the full init waits for stored
        // consent.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(analytics().contains("init channel=official"));
    }

    @Test
    public void firstRunAsksForConsentAndAgreeGoesOnToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Creating the splash records the first-use time, so it is no longer -1.
        assertNotEquals(-1, SPManager.INSTANCE.getFirstUseTime());
        idle(250);
        // No dialog after 250 ms, but one after 300 ms, so the dialog is shown between the two.
        assertNull(ShadowDialog.getLatestDialog());
        idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The text is passed as the message, so a failure prints what the dialog showed.
        assertTrue(text, text.startsWith("1. 友盟+SDK"));
        idle(5000);
        // Five seconds with the dialog open start nothing, because the splash waits for an answer.
        assertEquals(Collections.emptyList(), startedActivities());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs only the work already due, which shows the consent is recorded and the init
        // runs right after the click.
        idle(0);
        assertTrue(analytics().contains("submitPolicyGrant true"));
        assertTrue(SPManager.INSTANCE.getAgreePolicy());
        assertTrue(analytics().contains("init channel=official"));
        idle(3000);
        // Main opens within three seconds of agreeing, and only once.
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunDisagreeExitsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Past the 300 ms by which the consent dialog has shown.
        idle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        // System.exit calls checkExit first, so this manager turns the exit into an exception the
        // test can catch, while the empty checkPermission lets everything else go on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0);
            // Reached only if the negative button did not try to exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The app asks to exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the manager does not outlive this test, even when an
            // assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(analytics().contains("submitPolicyGrant false"));
        // Disagreeing leaves consent unstored, so the next start asks again.
        assertFalse(SPManager.INSTANCE.getAgreePolicy());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunSendsTheSplashEventsAndGoesOnToMain() {
        SPManager.INSTANCE.setAgreePolicy(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, the show event with its isIcon value and the create event are sent
        // as the splash is set up, before any time passes.
        assertTrue(analytics().contains("onEventMap flash_show_in_app {splash=isIcon}"));
        assertTrue(analytics().contains("onEvent splash_activity_create"));
        idle(3000);
        // No consent dialog on a later run.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashAdThatReportsBeforeTheSplashTimerEndsOpensMainOnce() {
        SPManager.INSTANCE.setAgreePolicy(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        // What the splash ad's callback calls when the ad reports success or failure.
        ReflectionHelpers.callInstanceMethod(splash, "jumpWhenCanClick");
        // Main is started once, although both this early call and the splash timer could open it.
        idle(3000);
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startedWithoutIconTheSplashJustFinishes() {
        SPManager.INSTANCE.setAgreePolicy(true);
        // isIcon set to false makes the splash report noIcon and finish without opening Main.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("isIcon", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(analytics().contains("onEventMap flash_show_in_app {splash=noIcon}"));
        idle(3000);
        assertEquals(Collections.emptyList(), startedActivities());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedOrDeniedPermissionsBothContinueTheSplash() {
        // Both results run the same checks with a new splash each; startedActivities drains the
        // list, so the second pass sees only its own start.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // No consent is stored here, yet the permission result alone carries the splash on to
            // Main.
            splash.onRequestPermissionsResult(7, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{result});
            idle(3000);
            assertEquals(Collections.singletonList(MAIN), startedActivities());
            assertTrue(splash.isFinishing());
        }
    }
}
