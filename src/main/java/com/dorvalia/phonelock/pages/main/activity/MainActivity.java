/*
 * Main screen: a ViewPager2 holding a lock fragment and a user fragment, switched by a bottom bar.
 * A boolean extra decides whether showHalfInteraction is called. The extra is read in onCreate and
 * again in onNewIntent, so an instance that is already running also reacts to a new launch.
 * isActivityShow is true only between onResume and onPause.
 */
package com.dorvalia.phonelock.pages.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseActivity;
import com.dorvalia.phonelock.pages.main.fragments.MainLockFrag;
import com.dorvalia.phonelock.pages.main.fragments.MainUserFrag;
import com.dorvalia.phonelock.widget.BottomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class MainActivity extends BaseActivity implements CustomAdapt {

    private static final String TAG = "MainActivity";

    private ViewPager2 mViewPager;

    private BottomView mBottomView;

    private VPAdapter mVpAdapter;

    private boolean isActivityShow;

    private boolean isShowHalfSplash = false;

    public MainActivity() {
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK, so callers can start this screen from a
     * Context that is not an Activity.
     */
    public static void actionStart(Context context,boolean isShowHalfSplash) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isShowHalfSplash", isShowHalfSplash);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initClicks();
        // This runs after the pager and bottom bar are set up and reads the flag from the launch
        // intent.
        showHalfSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShow = true;
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShow = false;
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp_am);
        mBottomView = findViewById(R.id.bv_am);
    }

    @Override
    protected void initData() {
        mVpAdapter = new VPAdapter(this);
        mViewPager.setAdapter(mVpAdapter);
        // Swiping is disabled, so the page changes only through the bottom bar's callback.
        mViewPager.setUserInputEnabled(false);

        mBottomView.setItemClickListener((index) -> {
            // false jumps straight to the page without a scroll animation. Index 0 reports the
            // lock label, and any other index reports the user label.
            mViewPager.setCurrentItem(index, false);
            switch (index) {
                case 0:
                    umFunc("ShouYeCaiDan", "SuoJi");
                    break;
                default:
                    umFunc("ShouYeCaiDan", "WoDe");
                    break;
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, so that showHalfSplash reads the new extras rather than those
        // from the first launch.
        setIntent(intent);
        showHalfSplash();
    }

    private void showHalfSplash(){
        if (getIntent() != null) {
            // A missing extra defaults to false. The field is overwritten on every call, so a
            // later intent without the flag turns it off.
            isShowHalfSplash = getIntent().getBooleanExtra("isShowHalfSplash", false);
        }
        if (isShowHalfSplash) {
            Log.e("aabb","showHalfInteraction");
            showHalfInteraction(this, "MainActivity", "HALF_INTERACTION_POS_ID");
        }
    }

    public void showHalfInteraction(Activity cxt, String page, String posid) {
    }

    @Override
    protected void initClicks() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 792;
    }

    private static class VPAdapter extends FragmentStateAdapter {

        /**
         * Both fragments are created once in the constructor, and createFragment returns these
         * same instances: position 0 is the lock fragment and position 1 is the user fragment.
         */
        private List<Fragment> fragmentList = new ArrayList<>();
        private WeakReference<MainActivity> reference;

        public VPAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            reference = new WeakReference<>((MainActivity) fragmentActivity);
            fragmentList.add(MainLockFrag.newInstance());
            fragmentList.add(MainUserFrag.newInstance());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed at 2 by the constructor, so createFragment is only asked for
            // positions 0 and 1.
            return fragmentList.size();
        }
    }
}
