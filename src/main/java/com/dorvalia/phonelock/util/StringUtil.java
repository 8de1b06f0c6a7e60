/*
 * String helpers; NoUnderLineSpan is set on a stretch of text, takes the activity, URL and title
 * when built, and opens that page in WebViewActivity when the stretch is tapped.
 */
package com.dorvalia.phonelock.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvalia.phonelock.pages.webview.WebViewActivity;

public class StringUtil {

    /**
     * A link drawn without an underline; a tap opens the page in WebViewActivity.
     */
    public static class NoUnderLineSpan extends ClickableSpan {

        /**
         * Held for as long as the span lives, because actionStart needs an activity to start the
         * page.
         */
        private final Activity mActivity;
        private final String mUrl;
        private final String mTitle;

        public NoUnderLineSpan(Activity activity, String url, String title) {
            mActivity = activity;
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.actionStart(mActivity, mUrl, mTitle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super first sets the link colour and turns the underline on; the next line must come
            // after it to turn the underline off again.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
