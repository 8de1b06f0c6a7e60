/*
 * Stand-in for the maker's full-screen video ad library (an ad service, not served here): no ad
 * can be had, so every load reports an error.
 */
package com.dotools.toutiaolibrary;

import android.app.Activity;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {

    public void LoadTTFullVideo(Activity activity, String appId, String codeId, int orientation,
                                boolean isFirst, int count, FullVideo_API_TT.TTFullVideoListener listener) {
        listener.onError(-1, "no full-screen video ad");
    }

    public void onDestroy() {
    }
}
