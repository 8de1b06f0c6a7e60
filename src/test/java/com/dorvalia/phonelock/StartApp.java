/*
 * Follows a first launch through the splash's consent dialog into MainActivity and prints the text
 * a user would read there.
 */
package com.dorvalia.phonelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.pages.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as Android would (README: mvn -q test -Dtest=StartApp): the
 * launcher opens the splash, the consent is agreed, the splash runs out, and what MainActivity then
 * shows is printed. The normal test run leaves it out.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(300);
        // The consent is the latest dialog shown, and its positive button agrees.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Consent: " + ((TextView) consent.findViewById(android.R.id.message)).getText());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 3000 ms idle covers the splash wait, after which the splash has started
        // MainActivity; that intent is replayed to build the activity.
        idle(3000);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(100);
        System.out.println(main.getComponent().getShortClassName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, skips any view that is not shown along with its whole
     * subtree, and prints each non-empty TextView's text with an indent.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
