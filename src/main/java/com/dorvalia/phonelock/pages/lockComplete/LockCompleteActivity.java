/*
 * Shows a completion screen with one confirm button. Tapping it opens MainActivity without the
 * half-screen interaction, passes two labels to umFunc and finishes this activity, so Back does
 * not return here.
 */
package com.dorvalia.phonelock.pages.lockComplete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.blankj.utilcode.util.ClickUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseActivity;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;

import me.jessyan.autosize.internal.CustomAdapt;

public class LockCompleteActivity extends BaseActivity implements CustomAdapt {

    private static final String TAG = "LockCompleteActvity";

    private Button mBtnConfirm;

    public LockCompleteActivity() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity, such as
     * a service or the application context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LockCompleteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initClicks, because initClicks attaches its listener to the
        // button that initViews looks up; in the other order mBtnConfirm would still be null.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied in onResume, so the transparent status bar is set again each time the screen
        // comes back to the foreground.
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected void initViews() {
        mBtnConfirm = findViewById(R.id.btn_alc_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClicks() {
        // Single debouncing ignores repeated taps inside the library's debounce window, so a quick
        // burst of taps starts MainActivity only once.
        ClickUtils.applySingleDebouncing(mBtnConfirm, v -> {
            MainActivity.actionStart(this, false);
            umFunc("WanChengSuoJi", "QueDing");
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_complete;
    }

    /**
     * For AndroidAutoSize, false scales layouts by screen height, with 812 dp taken as the full
     * design height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

}
