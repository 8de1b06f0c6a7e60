/*
 * Floating lock screen for a timed lock that the user may quit at any time. Its views are inflated
 * and bound in the constructor, so they exist before create(), which only adds the focus listener.
 * show() registers for EventBus skin events, starts the 200 ms collapse loop and loads the saved
 * background. initTimer() shows the remaining time and the start-to-end period. remove()
 * unregisters, stops the loop, closes any open skin or music panels, cancels the timer and opens
 * LockCompleteActivity.
 */
package com.dorvalia.phonelock.widget.floatView;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.event.ChangeSkinEvent;
import com.dorvalia.phonelock.pages.lockBackground.LockBGFloatView;
import com.dorvalia.phonelock.pages.lockComplete.LockCompleteActivity;
import com.dorvalia.phonelock.pages.lockMusic.LockMusicFloatView;
import com.dorvalia.phonelock.sp.SPManager;
import com.dorvalia.phonelock.util.StatusBarUtil;
import com.dorvalia.phonelock.util.TimeFormatter;
import com.dorvalia.phonelock.util.timer.CountDownTimer2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class LockAtTimeFloatView extends FloatBase {
    private static final String TAG = "LockAtTimeFloatView";
    private RelativeLayout mRlContainer;
    private TextView mTvCountDown;
    private TextView mTvPeriod;
    private ImageView mIvBg;

    private LinearLayout mLlSkin;
    private LinearLayout mLlMusic;
    private LinearLayout mLlWhiteList;
    private LinearLayout mLlQuit;

    private CountDownTimer2 mTimer;

    Disposable mCollapseDisposable;

    private LockBGFloatView mLockBGFloatView;
    private LockMusicFloatView mLockMusicFloatView;

    public LockAtTimeFloatView(Context context) {
        super(context);
        inflate(R.layout.view_float_lock_at_time);
        initViews();
    }

    private void initViews() {
        mRlContainer = findView(R.id.rl_vfsl_container);
        mTvCountDown = findView(R.id.tv_vfsl_time);
        mTvPeriod = findView(R.id.tv_vfsl_period);
        mIvBg = findView(R.id.iv_vfsl_bg);

        mLlSkin = findView(R.id.ll_vff_skin);
        mLlMusic = findView(R.id.ll_vff_music);
        mLlWhiteList = findView(R.id.ll_vff_list);
        mLlQuit = findView(R.id.ll_vff_quit);

        mLlWhiteList.setVisibility(View.GONE);

        // A new background panel is built on every click, and the field holds the most recent one,
        // which remove() closes.
        ClickUtils.applySingleDebouncing(mLlSkin, v -> {
            mLockBGFloatView = new LockBGFloatView(mContext);
            mLockBGFloatView.create().show();
        });

        // The music panel is created once, and later clicks only show it again.
        ClickUtils.applySingleDebouncing(mLlMusic, v -> {
            if (mLockMusicFloatView == null) {
                mLockMusicFloatView = new LockMusicFloatView(mContext);
                mLockMusicFloatView.create().show();
            } else {
                mLockMusicFloatView.show();
            }
        });

        ClickUtils.applySingleDebouncing(mLlWhiteList, v -> {
        });

        ClickUtils.applySingleDebouncing(mLlQuit, v -> {
            // 计时期间随时可退出
            remove();
        });
    }

    @Override
    public FloatBase create() {
        super.create();
        mRlContainer.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
                if (!hasFocus) {
                    StatusBarUtil.collapsingNotification(Utils.getApp());
                }
            }
        });
        return this;
    }

    @Override
    public synchronized void show() {
        super.show();
        // Pairs with the unregister call in remove(), so onEventChangeSkin receives events only
        // between the two.
        EventBus.getDefault().register(this);
        collapse();
        initData();
    }

    @Override
    public void remove() {
        super.remove();
        EventBus.getDefault().unregister(this);
        if (mCollapseDisposable != null) {
            mCollapseDisposable.dispose();
        }
        if (mLockBGFloatView != null) {
            mLockBGFloatView.remove();
        }
        if (mLockMusicFloatView != null) {
            mLockMusicFloatView.remove();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        LockCompleteActivity.actionStart(Utils.getApp());
    }

    /**
     * Example: 90 minutes counts down 5,400,000 ms, and onStart first displays 5400 s formatted by
     * TimeFormatter.secToTimeLong.
     */
    public void initTimer(int minute) {
        mTimer = new CountDownTimer2(minute * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountDown.setText(TimeFormatter.secToTimeLong(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mTvCountDown.setText("00:00:00");
                remove();
            }

            @Override
            public void onStart() {
                mTvCountDown.setText(TimeFormatter.secToTimeLong(minute * 60));
                // The period takes a fresh clock reading, so its end is that moment plus the full
                // duration.
                long nowTs = System.currentTimeMillis();
                long endTs = nowTs + minute * 60 * 1000;
                mTvPeriod.setText(formatPeriodTime(nowTs, endTs));
            }
        };
        mTimer.start();
    }

    /**
     * Example: a start at 23:30 with 60 minutes gives an end of 00:30 on the next date.
     * daysBetween is then 1, so the text reads 今天23:30 - 明天00:30. Any nonzero day count gets the
     * tomorrow label, and the start is always labelled today.
     */
    private String formatPeriodTime(long startTs, long endTs) {
        StringBuilder result = new StringBuilder();
        result.append("今天");
        DateTime st = new DateTime(startTs);
        DateTime et = new DateTime(endTs);
        String stTime = st.toString("HH:mm");
        String etTime = et.toString("HH:mm");
        // compare calendar dates, not elapsed 24h periods
        Days d1 = Days.daysBetween(st.toLocalDate(), et.toLocalDate());
        int day = d1.getDays();
        boolean isToday = day == 0;
        result.append(stTime).append(" - ").append(isToday ? "今天" : "明天").append(etTime);
        return result.toString();
    }

    private void collapse() {
        Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCollapseDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        StatusBarUtil.collapsingNotification(Utils.getApp());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * When no background URL is saved, the image from the layout stays.
     */
    private void initData() {
        String url = SPManager.INSTANCE.getScreenLockBG();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(Utils.getApp()).load(url).centerCrop().into(mIvBg);
        }
    }

    @Subscribe
    public void onEventChangeSkin(ChangeSkinEvent event) {
        // Shows the chosen image at once and stores its URL, so initData() loads it on the next
        // show().
        Glide.with(Utils.getApp()).load(event.getUrl()).centerCrop().into(mIvBg);
        SPManager.INSTANCE.setScreenLockBG(event.getUrl());
    }
}
