/*
 * Inflates frag_main_white_list and returns it as this fragment's view. initViews and initData are
 * called but have empty bodies, so nothing in the layout is bound.
 */
package com.dorvalia.phonelock.pages.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseFragment;

public class MainWhiteListFrag extends BaseFragment {

    public static MainWhiteListFrag newInstance() {
        return new MainWhiteListFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_main_white_list, container, false);
        initViews(mRoot);
        // initClicks is not called here, unlike the lock and user tabs; its body is empty either
        // way.
        initData();
        return mRoot;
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
