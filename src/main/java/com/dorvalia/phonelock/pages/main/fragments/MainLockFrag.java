/*
 * Shows three lock-mode rows and, on a tap, opens the matching configuration dialog, but only once
 * the app may draw over other apps. Each row click passes a type code (0, 1 or 2) to
 * checkOverlayPermission. That method either calls showFloatView directly or first shows
 * PermissionNoticeDialog, whose positive button requests the permission and, if it is granted,
 * calls showFloatView with the same code. showFloatView maps codes 0 to 3 to config fragments
 * shown through the child fragment manager, although no click here sends 3.
 */
package com.dorvalia.phonelock.pages.main.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseFragment;
import com.dorvalia.phonelock.pages.focusLockConfig.FocusLockConfigFrag;
import com.dorvalia.phonelock.pages.forceLockConfig.ForceLockConfigFrag;
import com.dorvalia.phonelock.pages.lockAtTimeConfig.LockAtTimeConfigFrag;
import com.dorvalia.phonelock.pages.screenLockConfig.ScreenLockConfigFrag;
import com.dorvalia.phonelock.widget.dialog.PermissionNoticeDialog;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 专注锁机
 */

public class MainLockFrag extends BaseFragment implements CustomAdapt {

    private static final String TAG = "MainLockFrag";

    private RelativeLayout mRlForceLock;
    private RelativeLayout mRlScreenLock;
    private RelativeLayout mRlFocusLock;

    public static MainLockFrag newInstance() {
        return new MainLockFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is inherited from BaseFragment. initClicks must run after initViews because it
        // attaches listeners to the rows that initViews looks up, which would otherwise still be
        // null.
        mRoot = inflater.inflate(R.layout.frag_main_lock, container, false);
        initViews(mRoot);
        initData();
        initClicks();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mRlForceLock = root.findViewById(R.id.rl_fml_force);
        mRlScreenLock = root.findViewById(R.id.rl_fml_screen);
        mRlFocusLock = root.findViewById(R.id.rl_fml_focus);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClicks() {
        // applySingleDebouncing drops repeated taps in quick succession, so a double tap opens one
        // dialog. The code passed here must match a branch in showFloatView; for example, 0 opens
        // ForceLockConfigFrag.
        ClickUtils.applySingleDebouncing(mRlForceLock, v -> {
            checkOverlayPermission(0);
            umFunc("QiangZhiSuoJi", "JinRu");
        });
        ClickUtils.applySingleDebouncing(mRlScreenLock, v -> {
            checkOverlayPermission(1);
            umFunc("PingBaoSuoJi", "JinRu");
        });
        ClickUtils.applySingleDebouncing(mRlFocusLock, v -> {
            checkOverlayPermission(2);
            umFunc("ZhuanZhuSuoJi", "JinRu");
        });
    }

    @Override
    public void initImmersionBar() {
    }


    /**
     * With AutoSize, returning false scales this layout by screen height, against the 792 dp
     * design height that getSizeInDp returns.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 792;
    }

    /**
     * The permission is checked on every tap, so if it is revoked in system settings, the next tap
     * goes back through the notice dialog.
     */
    private void checkOverlayPermission(int type) {
        if (!PermissionUtils.isGrantedDrawOverlays()) {
            showPermissionNotice(type);
        } else {
            showFloatView(type);
        }
    }

    private void showPermissionNotice(int type) {
        PermissionNoticeDialog permissionNoticeDialog = PermissionNoticeDialog.newInstance(R.mipmap.ic_permission_notice_pic,
                getResources().getString(R.string.app_name) + "想要获取悬浮窗权限\n" +
                        "请按照指引开启", new PermissionNoticeDialog.BtnClickListener() {
                    @Override
                    public void onClickPositive(PermissionNoticeDialog permissionNoticeDialog) {
                        // The notice is dismissed before the system request starts. The callback
                        // keeps the captured type, so after a grant the user reaches the dialog
                        // for the row they tapped; after a denial only a long toast is shown.
                        permissionNoticeDialog.dismiss();
                        PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                Log.d(TAG, "onGranted: ");
                                showFloatView(type);
                            }

                            @Override
                            public void onDenied() {
                                Log.d(TAG, "onDenied: ");
                                ToastUtils.showLong("不给悬浮窗权限, 就没法显示悬浮窗");
                            }
                        });
                    }

                    @Override
                    public void onClickNegative(PermissionNoticeDialog permissionNoticeDialog) {
                        // Cancelling just closes the notice; no permission request is made and no
                        // config dialog opens.
                        permissionNoticeDialog.dismiss();
                    }
                });
        permissionNoticeDialog.show(getChildFragmentManager(), "pmsdialog");
    }

    private void showFloatView(int type) {
        // A code outside 0 to 3 matches no branch and shows nothing. Each dialog is added under
        // its own tag in the child fragment manager.
        if (type == 0) {
            ForceLockConfigFrag forceLockConfigFrag = ForceLockConfigFrag.newInstance();
            forceLockConfigFrag.show(getChildFragmentManager(), "forceLockConfig");
        } else if (type == 1) {
            ScreenLockConfigFrag screenLockConfigFrag = ScreenLockConfigFrag.newInstance();
            screenLockConfigFrag.show(getChildFragmentManager(), "screenLockConfig");
        } else if (type == 2) {
            FocusLockConfigFrag focusLockConfigFrag = FocusLockConfigFrag.newInstance();
            focusLockConfigFrag.show(getChildFragmentManager(), "focusLockConfig");
        } else if (type == 3) {
            LockAtTimeConfigFrag lockAtTimeConfigFrag = LockAtTimeConfigFrag.newInstance();
            lockAtTimeConfigFrag.show(getChildFragmentManager(), "lockAtTimeConfig");
        }
    }

}
