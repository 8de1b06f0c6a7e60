/*
 * Stand-in for the maker's splash ad library: what a splash ad reports.
 */
package com.dotools.switchmodel.splash

interface SMSplashCallBack {
    fun onVipClick()
    fun onSuccess()
    fun onShow()
    fun onFailed()
    fun onClick()
}
