/*
 * Stand-in for the maker's common library (not served here): writing a mail in the mail app.
 */
package com.dotools.dtcommon.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    fun sendEmail(context: Context, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
