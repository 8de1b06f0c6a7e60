/*
 * Reports, for each ad slot, whether it is switched on by passing that slot's type key and a
 * Context to the SMHolder singleton. Only the splash slot also exposes the order of ad sources.
 * The key strings are what the switch lookup receives, so changing a constant's value changes
 * which setting is read. The file also holds fixed slot IDs per ad source.
 */
package com.dorvalia.phonelock

import android.content.Context
import com.dotools.switchmodel.SMADVTypeEnum
import com.dotools.switchmodel.SMHolder

object ADVConstant {
    const val SPLASH_ADV_TYPE = "splash"            // 启动广告
    const val MAIN_INTERACTION_MORE_ADV_TYPE =
        "interaction"   // 首页插屏
    const val FULLVIDEO_MORE_ADV_TYPE = "full_video"
    const val APP_WALL_ADV_TYPE = "app_wall"
    const val AD_FEED_GROMORE_ADV_TYPE = "ad_feed"//gro信息流
    const val AD_BANNER_GROMORE_ADV_TYPE = "banner"//banner

    fun getSpOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, SPLASH_ADV_TYPE)
    }

    /**
     * The array is returned unchanged from SMHolder for the splash key, and no other slot has an
     * order getter.
     */
    fun getSpOrder(context: Context): Array<SMADVTypeEnum> {
        return SMHolder.getInstance().getADVModeOrder(context, SPLASH_ADV_TYPE)
    }

    /**
     * Each Open getter differs only in the key it passes, and none caches a result, so every call
     * queries SMHolder again.
     */
    fun getMainInteractionOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_MORE_ADV_TYPE)
    }

    fun getFullVideoOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, FULLVIDEO_MORE_ADV_TYPE)
    }

    fun getAppWallOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, APP_WALL_ADV_TYPE)
    }

    fun getFeedOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, AD_FEED_GROMORE_ADV_TYPE)
    }

    fun getBannerOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, AD_BANNER_GROMORE_ADV_TYPE)
    }

    //穿山甲ID
    const val JRTT_SPLASH_ID = ""   //启动广告穿山甲
    const val JRTT_MAIN_FULLVIDEO_INFO_ID = ""//主界面 插屏/全屏视频
    const val JRTT_FULLVIDEO_INFO_ID = ""//穿山甲全屏视频
    const val JRTT_FULLVIDEO_INFO_ID_HW = ""//穿山甲全屏视频 横屏
    const val JRTT_BANNER_INFO_ID = ""//穿山甲的banner
    const val JRTT_FIRST_FULLVIDEO_INFO_ID = ""//穿山甲第一次使用全屏视频

    const val GDT_SPLASH_ID = ""

}
