/*
 * Base of the app's fragments: subclasses find views under a root, load data, wire clicks and set
 * up their immersion bar, and log one-pair analytics counts through umFunc.
 */
package com.dorvalia.phonelock.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorvalia.phonelock.util.UMUtils;

import java.util.Collections;

public abstract class BaseFragment extends Fragment {

    /**
     * Nothing here assigns this, so it stays null until a subclass sets it.
     */
    protected View mRoot;

    protected abstract void initViews(View root);

    protected abstract void initData();

    protected abstract void initClicks();

    public abstract void initImmersionBar();

    protected void umFunc(String name, String value) {
        UMUtils.getInstance(requireContext()).funcNum(Collections.singletonMap(name, value));
    }
}
