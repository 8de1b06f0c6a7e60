/*
 * Launch screen that gates entry on the privacy agreement, shows a splash ad and then moves on to
 * the main screen. onCreate records the first-use time, builds the ad view, and then either shows
 * the agreement dialog or calls showSplash directly. Ad callbacks, the two timer runnables and
 * onResume all lead into jumpWhenCanClick, which uses canJumpImmediately as a two-step latch: the
 * first arrival only arms it and the second navigates. onPause disarms the latch, so leaving the
 * screen, for example after an ad click, delays the jump until the activity resumes.
 */
package com.dorvalia.phonelock.pages.splash;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.dotools.dtcommon.privacy.AgreementDialog;
import com.dotools.switchmodel.SMHolder;
import com.dotools.switchmodel.splash.SMSplashCallBack;
import com.dotools.switchmodel.splash.SplashViewBuilder;
import com.dotools.umlibrary.UMPostUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.phonelock.ADVConstant;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.sp.SPManager;
import com.dorvalia.phonelock.util.Utils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements DOPermissions.DOPermissionsCallbacks {

    /**
     * Guards the fallback timer so showSplash posts it at most once, even when reached from
     * several permission or agreement callbacks.
     */
    private boolean isShowed = false;

    /**
     * Decides whether MainActivity opens on leaving. It stays true unless the policy was already
     * agreed and the launching intent passes false, in which case the activity just finishes.
     */
    private boolean isIcon = true;

    /**
     * Seconds left in the half-splash countdown. With 2, the jump happens on the second tick,
     * about one second after the first post.
     */
    private int time = 2;

    private Handler mHandler;
    private Runnable runnableHalfSplash = null;
    private FrameLayout mContainer;

    private boolean isShowHalfSplash = false;

    /**
     * Two-step latch, read and written by jumpWhenCanClick, onResume and onPause.
     */
    public boolean canJumpImmediately = false;

    private Runnable runnable = null;

    /**
     * Ticks of the fallback timer. At 500 ms each, five ticks plus the 300 ms initial delay put
     * the forced jump about 2.8 s after showSplash.
     */
    private int count = 0;

    private Handler handler = new Handler();

    private SplashViewBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.container);
        mHandler = new Handler();

        // -1 marks an unset first-use time, so the timestamp is written only on the first launch.
        if (SPManager.INSTANCE.getFirstUseTime() == -1) {
            SPManager.INSTANCE.setFirstUseTime(System.currentTimeMillis());
        }

        // Launch analytics are sent only once the user has agreed to the policy.
        if (getIntent() != null && SPManager.INSTANCE.getAgreePolicy()) {
            isIcon = getIntent().getBooleanExtra("isIcon", true);

            Map<String, String> um = new HashMap<>();
            if (isIcon) {
                um.put("splash", "isIcon");
            } else {
                um.put("splash", "noIcon");
            }

            UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", um);
            UMPostUtils.INSTANCE.onEvent(this, "splash_activity_create");
        }

        // Built before the policy check, so the ad view and the fallback runnable exist whichever
        // path below reaches showSplash.
        createSplash();

        if (!SPManager.INSTANCE.getAgreePolicy()) {
            String slogan = "1. 友盟+SDK(com.umeng):我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码设备信息（IMEI/MAC/Android ID/IDFA/OAID/OpenUDID/GUID/SIM卡IMSI/ICCID）、位置信息、网络信息(SSID、BSSID)以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
                    "2.网络访问权限：用于获取当前网络状态。\n" +
                    "3.获取WiFi状态：用于获取WiFi状态判断网络质量。";

            AgreementDialog pt = new AgreementDialog(this, slogan);

            pt.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), true);

                    // Agreement is stored before the third-party SDKs start, so later launches
                    // take the else branch and skip the dialog.
                    SPManager.INSTANCE.setAgreePolicy(true);

                    Utils.initThirdSdk(SplashActivity.this);

                    showSplash();
                }

                @Override
                public void onUnOKClick() {
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), false);
                    // Declining the policy exits the app, so nothing after the dialog runs.
                    AppUtils.exitApp();
                }
            });

            mHandler.postDelayed(() -> pt.show(), 300);
        } else {
            showSplash();
        }
    }

    private void showSplash() {
        boolean interactionAdMain = ADVConstant.INSTANCE.getMainInteractionOpen(SplashActivity.this);
        // With the main interaction flag on, the fixed countdown drives the exit and the fallback
        // timer is never posted. Otherwise the fallback timer forces the exit after about 2.8 s if
        // no ad callback has done so first.
        if (interactionAdMain) {
            showHalfSplashImg();
        } else {
            if (!isShowed) {
                isShowed = true;

                handler.postDelayed(runnable, 300);
            }
        }
    }

    // Counts down `time` seconds, then leaves the splash
    private void showHalfSplashImg() {
        try {
            isShowHalfSplash = true;


            runnableHalfSplash = () -> {
                if (time == 1) {
                    // Stops further ticks before jumping, so the countdown never goes below 1.
                    handler.removeCallbacks(runnableHalfSplash);


                    jumpWhenCanClick();
                } else {
                    time--;

                    handler.postDelayed(runnableHalfSplash, 1000);
                }
            };
            handler.post(runnableHalfSplash);

        } catch (Exception e) {
            e.printStackTrace();
            jumpWhenCanClick();
        }
    }


    private void createSplash() {
        initRunnable();

        // Every ad outcome (success, failure, click or the VIP button) goes to jumpWhenCanClick.
        // onShow does nothing, so displaying the ad never leaves the screen by itself.
        builder = new SplashViewBuilder(this).setViewGroup(mContainer).setTxNativePosID("2000431080510067").setTtNativePosID("887613404").setCountDownDuration(2).setIsShowVip(false).setCallBack(new SMSplashCallBack() {
            @Override
            public void onVipClick() {
                jumpWhenCanClick();
            }

            @Override
            public void onSuccess() {
                jumpWhenCanClick();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onFailed() {
                jumpWhenCanClick();
            }

            @Override
            public void onClick() {
                jumpWhenCanClick();
            }
        });
        SMHolder.Companion.getInstance().getSplash().createSplashView(builder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //屏蔽返回键
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void jumpWhenCanClick() {
        // Second arrival, so navigate. Clearing handler removes pending countdown ticks so they
        // cannot call back in after finish().
        if (canJumpImmediately) {
            if (isIcon) {
                MainActivity.actionStart(SplashActivity.this, isShowHalfSplash);
            }

            handler.removeCallbacksAndMessages(null);
            finish();
        } else {
            // First arrival only arms the latch, so the next callback or resume performs the jump.
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming with the latch armed, such as after returning from a clicked ad, completes the
        // pending jump. On a first resume it is normally false and only gets armed.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disarmed while hidden, so a callback arriving in the background only re-arms the latch
        // instead of starting MainActivity.
        canJumpImmediately = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to DOPermissions. The granted and denied callbacks below both
        // continue to showSplash, so a denial does not block startup.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showSplash();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showSplash();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect of resetting a non-default font scale.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            // setToDefaults resets every field of the new configuration, not only fontScale, and
            // that whole configuration is applied. This keeps splash text at its designed size
            // whatever the system font setting.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void initRunnable() {
        // Created once, and it must exist before showSplash posts it. Each run reposts itself
        // until count reaches 5.
        if (runnable == null) {
            runnable = () -> {
                if (count >= 5) {
                    canJumpImmediately = true;

                    jumpWhenCanClick();
                } else {
                    ++count;
                    handler.postDelayed(runnable, 500);
                }
            };
        }
    }
}
