/*
 * Sends analytics events through UMPostUtils and reads the channel name from the app's manifest
 * meta-data. getInstance must run before any event method, because events are sent with the
 * Context that getInstance last stored in a static field.
 */
package com.dorvalia.phonelock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

public class UMUtils {

    private static UMUtils um;
    private static Context context;
    private static HashMap<String, String> map = new HashMap<>();

    /**
     * Each call replaces the stored context and clears the shared map, even when the instance
     * already exists.
     */
    public static synchronized UMUtils getInstance(Context cxt) {
        UMUtils.map.clear();
        UMUtils.context = cxt;
        if (um == null) {
            um = new UMUtils();
        }
        return um;
    }

    public void timerUse(Map<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context , "timer_use", map);
    }

    public void funcNum(Map<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context , "function_num", map);
    }

    public void pagesNum(Map<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context, "pages_num", map);
    }

    public static String getUmengChannel(Context cxt) {
        try {
            ApplicationInfo appInfo = cxt.getPackageManager()
                    .getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = appInfo.metaData.get("UMENG_CHANNEL");
            // An Integer meta-data value is turned into its decimal text; a value of any other
            // type, or any exception while reading, ends at the empty-string return below.
            if (channel instanceof Integer) {
                int channelInt = appInfo.metaData.getInt("UMENG_CHANNEL");
                return channelInt + "";
            } else if (channel instanceof String) {
                String channelStr = appInfo.metaData.getString("UMENG_CHANNEL");
                return channelStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
