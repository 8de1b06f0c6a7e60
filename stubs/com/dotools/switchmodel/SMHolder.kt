/*
 * Stand-in for the maker's ad switch library (an ad service, not served here): every slot reports
 * off and no ad source is ordered.
 */
package com.dotools.switchmodel

import android.content.Context
import com.dotools.switchmodel.splash.SMSplash

class SMHolder private constructor() {

    companion object {
        private val instance = SMHolder()

        fun getInstance(): SMHolder = instance
    }

    private val splash = SMSplash()

    fun isOpen(context: Context, key: String): Boolean = false

    fun getADVModeOrder(context: Context, key: String): Array<SMADVTypeEnum> = emptyArray()

    fun getSplash(): SMSplash = splash
}
