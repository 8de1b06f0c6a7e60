/*
 * At process start this relaxes the StrictMode VM policy, pre-initialises analytics with the app
 * channel, starts third-party SDKs only if policy consent is stored, and then builds the Room
 * database. The companion exposes the database without needing a context. It stays null until
 * onCreate reaches initRoom.
 */
package com.dorvalia.phonelock.app

import android.app.Application
import android.os.StrictMode
import android.util.Log
import androidx.room.Room
import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.phonelock.orm.database.AppDataBase
import com.dorvalia.phonelock.sp.SPManager
import com.dorvalia.phonelock.util.UMUtils
import com.dorvalia.phonelock.util.Utils

class BaseApp : Application() {

    companion object {
        private const val TAG = "BaseApp"
        //Room数据库
        var appDataBase: AppDataBase? = null
            private set
        /**
         * Public mutable flag with no synchronisation, and this class never reads or writes it.
         */
        var isFullVideoIng = false
        fun preInitUM() {
            val channel = UMUtils.getUmengChannel(com.blankj.utilcode.util.Utils.getApp())
            Log.d(TAG, "preInitUM: $channel")
            UMPostUtils.preInit(com.blankj.utilcode.util.Utils.getApp(), "UMENG_APP_KEY_PLACEHOLDER", channel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        initUriExpose()
        preInitUM()
        if (SPManager.INSTANCE.getAgreePolicy()) {
            Utils.initThirdSdk(this)
        }
        initRoom()
    }


    private fun initRoom() {
        appDataBase = Room.databaseBuilder(
            applicationContext,
            AppDataBase::class.java, AppDataBase.DB_NAME
        ).build()
    }


    /**
     * 忽略 uri 暴露检测
     */
    private fun initUriExpose() {
        val builder = StrictMode.VmPolicy.Builder()
        // A policy built with no detections replaces the current one, so VM checks such as URI
        // exposure stop firing.
        StrictMode.setVmPolicy(builder.build())
    }

}
