/*
 * Stand-in for the maker's analytics library (not served here): it sends nothing, and logs each
 * call under the tag UMPostUtils with its values.
 */
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun preInit(context: Context?, appKey: String, channel: String) {
        Log.d(TAG, "preInit channel=$channel")
    }

    fun init(context: Context?, appKey: String, channel: String) {
        Log.d(TAG, "init channel=$channel")
    }

    fun submitPolicyGrant(context: Context?, granted: Boolean) {
        Log.d(TAG, "submitPolicyGrant $granted")
    }

    fun onEvent(context: Context?, eventId: String) {
        Log.d(TAG, "onEvent $eventId")
    }

    fun onEventMap(context: Context?, eventId: String, map: Map<String, String>) {
        Log.d(TAG, "onEventMap $eventId $map")
    }
}
