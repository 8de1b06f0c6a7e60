/*
 * Shows a full-screen video ad on a screen that exists only to host it, and closes that screen
 * when the ad is closed or fails. actionStart launches the screen, then onCreate inflates the
 * layout, looks up the container and starts the ad load through TT_FullVideo with a listener that
 * logs each ad event. The mAD field is shared by loadAD and onDestroy; the latter releases the
 * loader when the screen goes away.
 */
package com.dorvalia.phonelock.pages.fetch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import api.ttfullvideo.FullVideo_API_TT;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.dorvalia.phonelock.R;

public class FetchADActivity extends AppCompatActivity {

    private static final String TAG = "FetchADActivity";

    private RelativeLayout mRlContainer;

    /**
     * A non-Activity context, such as an application or service context, has no task to join, so
     * it needs FLAG_ACTIVITY_NEW_TASK; an Activity caller keeps the new screen in its own task.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchADActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_ad);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAD is still null if the screen is destroyed before loadAD assigned it.
        if (mAD != null) {
            mAD.onDestroy();
        }
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        loadAD();
    }

    private TT_FullVideo mAD;

    private void loadAD() {
        // Loading happens at most once per instance, so a repeated call cannot replace a loader
        // that is already running.
        if (mAD != null) {
            return;
        }
        mAD = new TT_FullVideo();
        mAD.LoadTTFullVideo(this, "YOUR_APP_ID", "YOUR_AD_SLOT_ID", 1, false, 1,
                new FullVideo_API_TT.TTFullVideoListener() {
                    @Override
                    public void onObShow() {
                        Log.d(TAG, "onObShow: ");
                    }

                    @Override
                    public void onObVideoBarClick() {
                        Log.d(TAG, "onObVideoBarClick: ");
                    }

                    @Override
                    public void onObClose() {
                        Log.d(TAG, "onObClose: ");
                        // Closing the ad ends this screen and returns to whatever launched it.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo: ");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "onError: code: " + code + " msg: " + message);
                        // A load or playback error also finishes the screen, so the user is not
                        // left on an empty container.
                        finish();
                    }
                });
    }

}
