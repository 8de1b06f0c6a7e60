/*
 * Base of the app's activities: onCreate only inflates the layout that getLayoutId() names and
 * never calls the three init hooks, so each subclass calls initViews, initData and initClicks
 * itself after super.onCreate, in that order, because the later hooks use the views the first one
 * finds.
 */
package com.dorvalia.phonelock.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.phonelock.util.UMUtils;

import java.util.Collections;

/**
 * Sets the content view from getLayoutId(); subclasses find their views, fill them and wire their
 * clicks in the three init hooks.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initClicks();

    protected void umFunc(String name, String value) {
        // Sends one analytics count made of a single name-value pair; singletonMap gives a map
        // that cannot be changed.
        UMUtils.getInstance(this).funcNum(Collections.singletonMap(name, value));
    }
}
