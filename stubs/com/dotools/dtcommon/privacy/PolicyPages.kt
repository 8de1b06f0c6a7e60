/*
 * Stand-in for the maker's common library (not served here): the user agreement, privacy policy
 * and filing-number pages, each showing its title.
 */
package com.dotools.dtcommon.privacy

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

open class PolicyPageActivity(private val pageTitle: String) : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = pageTitle
        setContentView(TextView(this).apply {
            text = pageTitle
            gravity = Gravity.CENTER
        })
    }
}

class AgreementActivity : PolicyPageActivity("用户协议")

class PrivacyPolicyActivity : PolicyPageActivity("隐私声明")

class ICPActivity : PolicyPageActivity("ICP备案信息")
