/*
 * Stand-in for the maker's common library (not served here): the consent dialog, its text and an
 * agree and a disagree button.
 */
package com.dotools.dtcommon.privacy

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

class AgreementDialog(context: Context, private val content: String) : AlertDialog(context) {

    interface OnBtnClickListener {
        fun onOkClick()
        fun onUnOKClick()
    }

    private var listener: OnBtnClickListener? = null

    fun setOkClick(listener: OnBtnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle("个人信息保护指引")
        setMessage(content)
        setCancelable(false)
        setButton(BUTTON_POSITIVE, "同意") { _, _ -> listener?.onOkClick() }
        setButton(BUTTON_NEGATIVE, "不同意") { _, _ -> listener?.onUnOKClick() }
        super.onCreate(savedInstanceState)
    }
}
