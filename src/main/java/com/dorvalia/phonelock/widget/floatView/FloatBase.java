/*
 * Wraps one inflated view as a system overlay window. A subclass inflates its layout through
 * inflate() and looks up children with findView(), create() fetches the WindowManager, and show()
 * adds the view the first time and afterwards only makes it visible again. hide(), gone() and
 * toggleVisibility() change visibility without detaching the window, while remove() detaches it
 * and drops every message queued on the shared main-thread Handler. The mAdded flag is the state
 * these methods share to know whether the window is attached, so create() and an inflate must both
 * run before show().
 */
package com.dorvalia.phonelock.widget.floatView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.phonelock.util.UMUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatBase {
    public static final String TAG = "AbsFloatBase";

    static final int FULLSCREEN_TOUCHABLE = 1, FULLSCREEN_NOT_TOUCHABLE = 2,
            WRAP_CONTENT_TOUCHABLE = 3, WRAP_CONTENT_NOT_TOUCHABLE = 4;

    WindowManager.LayoutParams mLayoutParams;
    protected Context mContext;
    WindowManager mWindowManager;
    View mInflate;
    /**
     * mAdded is true only between a successful addView in show() and the next remove();
     * mInvisibleNeed makes toggleVisibility() hide with INVISIBLE, keeping the view's space,
     * instead of GONE.
     */
    private boolean mAdded, mInvisibleNeed = false;
    private boolean mRequestFocus = false;
    int mViewMode = WRAP_CONTENT_NOT_TOUCHABLE;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread; remove() clears
     * all of its queued callbacks and messages.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public void setInvisibleNeed(boolean invisibleNeed) {
        mInvisibleNeed = invisibleNeed;
    }

    public void requestFocus(boolean requestFocus){
        mRequestFocus = requestFocus;
    }

    public FloatBase(Context context) {
        mContext = context;
    }

    /**
     * The only place mWindowManager is set, so show() and remove() depend on this running first;
     * the service is looked up through the application context rather than the given one.
     */
    public FloatBase create() {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    /**
     * Synchronized so two callers cannot both see mAdded false and add the same view twice. A
     * failed addView is only logged, and mAdded stays false so a later call tries to add again.
     */
    public synchronized void show() {
        if (mInflate == null) {
            throw new IllegalStateException("FloatView can not be null");
        }else if(mAdded){
            mInflate.setVisibility(View.VISIBLE);
            return;
        }
        // The parameters are rebuilt on every add and always ask for a full-screen, touchable
        // window.
        this.mLayoutParams = this.getFloatLayoutParam(true,true);
        mInflate.setVisibility(View.VISIBLE);
        try {
            mWindowManager.addView(mInflate, mLayoutParams);
            mAdded = true;
        }catch (Exception e){
            Log.d(TAG, "show: 添加悬浮窗失败" + e.getLocalizedMessage());
        }
    }

    /**
     * Both hide() and gone() leave the window attached, so show() only flips visibility back
     * afterwards.
     */
    public void hide() {
        if (mInflate != null) {
            mInflate.setVisibility(View.INVISIBLE);
        }
    }

    public void gone() {
        if (mInflate != null) {
            mInflate.setVisibility(View.GONE);
        }
    }

    public void remove() {
        if (mInflate != null && mWindowManager != null) {
            if(mAdded){
                // Only added views are removed, because WindowManager.removeView throws for a
                // view it does not hold. An added view is removed even before its first layout
                // attaches it. mAdded is cleared either way, so the next show() adds the view again.
                mWindowManager.removeView(mInflate);
            }

            mAdded = false;
        }
        // Runs even when no view was inflated, so pending work on the Handler is dropped on every
        // remove().
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected View inflate(int layout) {
        mInflate = View.inflate(mContext, layout, null);
        return mInflate;
    }

    /**
     * Returns null before inflate() has run; the result type is inferred from the assignment, so a
     * mismatched target fails there with ClassCastException.
     */
    protected <T extends View> T findView(int viewID) {
        if (mInflate != null) {
            return mInflate.findViewById(viewID);
        }
        return null;
    }

    /**
     * Only VISIBLE counts as visible; INVISIBLE, GONE and a missing view all give false.
     */
    public boolean getVisibility() {
        if (mInflate != null) {
            return mInflate.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    /**
     * Showing goes through show(), which re-adds the window if remove() had detached it.
     */
    public void toggleVisibility() {
        if (mInflate != null) {
            if (getVisibility()) {
                if (mInvisibleNeed) {
                    hide();
                } else {
                    gone();
                }
            } else {
                show();
            }
        }
    }

    /**
     * TYPE_APPLICATION_OVERLAY is used from Android O, with short-edge cutout layout from P, and
     * TYPE_PHONE before O. A touchable window gets FLAG_NOT_TOUCH_MODAL, so touches outside it
     * reach the windows behind; otherwise it takes neither focus nor touches. Full screen sets
     * width MATCH_PARENT and height to ScreenUtils' screen height, while the other case wraps
     * content. FLAG_SHOW_WHEN_LOCKED is always set, and the TRANSPARENT format lets unpainted
     * areas show through.
     */
    public static WindowManager.LayoutParams getFloatLayoutParam(boolean needFullScreen, boolean touchAble) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.packageName = AppUtils.getAppPackageName();
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        if (touchAble) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (needFullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getScreenHeight();
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        return layoutParams;
    }

    public FloatBase getView() {
        return this;
    }

    /**
     * Sends a one-entry name/value map through UMUtils' funcNum on the instance built from the
     * application.
     */
    protected void umFunc(String name, String value){
        Map<String,String> data = new HashMap<>();
        data.put(name, value);
        UMUtils.getInstance(Utils.getApp()).funcNum(data);
    }
}
