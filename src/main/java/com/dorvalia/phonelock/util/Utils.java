/*
 * Starts third-party SDKs, which here means only the UMPostUtils analytics setup; the channel
 * comes from the global application rather than the Context passed in.
 */
package com.dorvalia.phonelock.util;

import android.content.Context;
import android.util.Log;

import com.dotools.umlibrary.UMPostUtils;

public class Utils {

    public static void initThirdSdk(Context cxt) {
        initUM(cxt);
    }

    public static void initUM(Context cxt) {
        Log.e("aabb,","initUM");
        String channel = UMUtils.getUmengChannel(com.blankj.utilcode.util.Utils.getApp());
        UMPostUtils.INSTANCE.init(cxt, "YOUR_UMENG_APP_KEY", channel);
    }

}
