/*
 * Stand-in for the maker's splash ad (an ad service, not served here). The splash slot is off, as
 * every slot is here, so no ad is loaded into the builder's view group and no callback comes: the
 * splash screen's own timer takes the app on.
 */
package com.dotools.switchmodel.splash

class SMSplash {

    fun createSplashView(builder: SplashViewBuilder) {
    }
}
