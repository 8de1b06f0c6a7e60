/*
 * Wraps SharedPreferences access through SPUtils behind an enum singleton, so callers use
 * SPManager.INSTANCE for typed reads and writes. Each accessor looks up its named store on every
 * call and uses one key from the private Constants table. Values are split across five stores:
 * settings, sleep, music player, foreground and lock. Getters supply a default when the key is
 * absent, so a read before any write returns that default instead of failing.
 */
package com.dorvalia.phonelock.sp;

import com.blankj.utilcode.util.SPUtils;

public enum  SPManager {
    /**
     * The single enum constant gives one shared instance without explicit locking; the enum holds
     * no state of its own, only store and key names.
     */
    INSTANCE;

    /**
     * 设置用户首次使用APP的时间
     * @param ts 时间
     */
    public void setFirstUseTime(long ts) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_FIRST_USE_TIME, ts);
    }

    public long getFirstUseTime() {
        // Returns -1 when no first-use time has been stored yet.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getLong(Constants.KEY_FIRST_USE_TIME, -1);
    }

    public void setAgreePolicy(boolean value) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_AGREE_POLICY, value);
    }

    public boolean getAgreePolicy() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_AGREE_POLICY, false);
    }

    public void setSleepCount(int c) {
        SPUtils.getInstance(Constants.SP_SLEEP).put(Constants.KEY_SLEEP_COUNT, c);
    }

    public int getSleepCount() {
        // Reads 0 when no count was stored, so an unset count and a stored zero look the same to
        // callers.
        return SPUtils.getInstance(Constants.SP_SLEEP).getInt(Constants.KEY_SLEEP_COUNT, 0);
    }

    public void setLastPlayedId(long id) {
        SPUtils.getInstance(Constants.SP_MUSIC_PLAYER).put(Constants.KEY_LAST_PLAYED_ID, id);
    }

    public long getLastPlayedId() {
        // Like the first-use time, -1 comes back when no id has been saved in the music player
        // store.
        return SPUtils.getInstance(Constants.SP_MUSIC_PLAYER).getLong(Constants.KEY_LAST_PLAYED_ID, -1);
    }

    public void setFetchADTime(long count) {
        SPUtils.getInstance(Constants.SP_FOREGROUND).put(Constants.KEY_FETCH_AD_TIME, count);
    }

    public long getFetchADTime() {
        // Falls back to 180 when nothing has been stored under this key in SP_FOREGROUND; the
        // value is written and read as a long.
        return SPUtils.getInstance(Constants.SP_FOREGROUND).getLong(Constants.KEY_FETCH_AD_TIME, 180);
    }

    public void setLocationPermissionDenied(boolean value) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_DENIED_LOCATION_PERMISSION, value);
    }

    public boolean getLocationPermissionDenied() {
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_DENIED_LOCATION_PERMISSION, false);
    }

    public void setScreenLockBG(String bg) {
        SPUtils.getInstance(Constants.SP_LOCK).put(Constants.KEY_SCREEN_LOCK_BG, bg);
    }

    public String getScreenLockBG() {
        // Each of the three lock background getters returns an empty string when no background has
        // been saved under its own key in SP_LOCK.
        return SPUtils.getInstance(Constants.SP_LOCK).getString(Constants.KEY_SCREEN_LOCK_BG, "");
    }

    public void setFocusLockBG(String bg) {
        SPUtils.getInstance(Constants.SP_LOCK).put(Constants.KEY_FOCUS_LOCK_BG, bg);
    }

    public String getFocusLockBG() {
        return SPUtils.getInstance(Constants.SP_LOCK).getString(Constants.KEY_FOCUS_LOCK_BG, "");
    }

    public void setLockAtTimeBG(String bg) {
        SPUtils.getInstance(Constants.SP_LOCK).put(Constants.KEY_LOCK_AT_TIME_BG, bg);
    }

    public String getLockAtTimeBG() {
        return SPUtils.getInstance(Constants.SP_LOCK).getString(Constants.KEY_LOCK_AT_TIME_BG, "");
    }

    /**
     * A key is only found in the store its accessor pairs it with, so pointing an accessor at a
     * different store name would stop it from seeing values saved earlier.
     */
    private static class Constants {
        public static final String SP_MUSIC_PLAYER = "sp_music_player";
        public static final String KEY_LAST_PLAYED_ID = "key_last_played_id";

        public static final String SP_LOCK = "SP_LOCK";
        public static final String KEY_SCREEN_LOCK_BG = "KEY_SCREEN_LOCK_BG";
        public static final String KEY_FOCUS_LOCK_BG = "KEY_FOCUS_LOCK_BG";
        public static final String KEY_LOCK_AT_TIME_BG = "KEY_LOCK_AT_TIME_BG";

        public static final String SP_SLEEP = "sp_sleep";
        public static final String KEY_SLEEP_COUNT = "key_sleep_count";


        public static final String SP_SETTINGS = "sp_setting";
        public static final String KEY_FIRST_USE_TIME = "key_first_use_time";
        public static final String KEY_AGREE_POLICY = "key_agree_policy";
        public static final String KEY_DENIED_LOCATION_PERMISSION = "key_denied_location_permission";

        public static final String SP_FOREGROUND = "SP_FOREGROUND";
        public static final String KEY_FETCH_AD_TIME = "key_fetch_ad_time";
    }

}
