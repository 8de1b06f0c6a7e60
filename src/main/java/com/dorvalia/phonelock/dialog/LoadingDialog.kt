/*
 * A loading dialog with a transparent window that shows msg in msgText. Touches outside the dialog
 * do not dismiss it.
 */
package com.dorvalia.phonelock.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.dorvalia.phonelock.R

open class LoadingDialog(context: Context, var msg: String) : Dialog(context) {

    var callback: DialogCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)

        // msg is read only here, so changing it after the first show leaves the text as it was.
        this.findViewById<TextView>(R.id.msgText).text = msg
    }


    interface DialogCallBack {
        fun onOk()
    }


}
