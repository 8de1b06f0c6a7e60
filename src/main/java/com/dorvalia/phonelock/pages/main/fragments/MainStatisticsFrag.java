/*
 * Gives a factory and overrides each BaseFragment hook with an empty body, so it sets up no views,
 * data, clicks or immersion bar of its own.
 */
package com.dorvalia.phonelock.pages.main.fragments;

import android.view.View;

import com.dorvalia.phonelock.base.BaseFragment;

public class MainStatisticsFrag extends BaseFragment {

    private static final String TAG = "MainStatisticsFrag";

    public static MainStatisticsFrag newInstance() {
        return new MainStatisticsFrag();
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClicks() {

    }

    @Override
    public void initImmersionBar() {
    }
}
