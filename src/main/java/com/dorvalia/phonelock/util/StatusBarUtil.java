/*
 * Reflection helper for the status bar, with one static method and no state.
 */
package com.dorvalia.phonelock.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public class StatusBarUtil {

    private static final String TAG = "StatusBarUtil";

    /**
     * Collapses the notification shade through the hidden StatusBarManager.collapsePanels(), which
     * needs the EXPAND_STATUS_BAR permission.
     */
    @SuppressLint("WrongConstant")
    public static void collapsingNotification(Context context) {
        try {
            // "statusbar" is not a public Context constant, which is why the lint check is
            // suppressed.
            Object statusBarManager = context.getSystemService("statusbar");
            statusBarManager.getClass().getMethod("collapsePanels").invoke(statusBarManager);
        } catch (Exception e) {
            // Any failure, whether a missing method, a refused permission or a null manager, is
            // only logged, so callers never see an exception.
            Log.d(TAG, "collapsingNotification: " + e);
        }
    }
}
