/*
 * Stand-in for the maker's splash ad library: the splash ad's settings. The stand-in loads no ad,
 * so it keeps none of them.
 */
package com.dotools.switchmodel.splash

import android.app.Activity
import android.view.ViewGroup

class SplashViewBuilder(activity: Activity) {
    fun setViewGroup(viewGroup: ViewGroup) = this
    fun setTxNativePosID(id: String) = this
    fun setTtNativePosID(id: String) = this
    fun setCountDownDuration(seconds: Int) = this
    fun setIsShowVip(show: Boolean) = this
    fun setCallBack(callBack: SMSplashCallBack) = this
}
