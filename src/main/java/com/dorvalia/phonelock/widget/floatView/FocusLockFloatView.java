/*
 * Runs a focus-lock session as a full-screen overlay built on FloatBase. create() inflates the
 * layout and wires its controls, and initTimer() starts either a countdown through CountDownTimer2
 * or a count-up through an RxJava interval. show() attaches the window, registers with EventBus,
 * starts collapsing the notification shade every 200 ms and loads the saved background. The quit
 * dialog is offered only while fewer than three force-quit records of type 2 exist for today in
 * the app database. remove() tears down the window, timers, child overlays and subscriptions, then
 * opens the completion screen, or the main screen after a confirmed quit.
 */
package com.dorvalia.phonelock.widget.floatView;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.app.BaseApp;
import com.dorvalia.phonelock.event.ChangeSkinEvent;
import com.dorvalia.phonelock.orm.entity.ForceQuitEntity;
import com.dorvalia.phonelock.pages.lockBackground.LockBGFloatView;
import com.dorvalia.phonelock.pages.lockComplete.LockCompleteActivity;
import com.dorvalia.phonelock.pages.lockMusic.LockMusicFloatView;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.sp.SPManager;
import com.dorvalia.phonelock.util.StatusBarUtil;
import com.dorvalia.phonelock.util.timer.CountDownTimer2;
import com.dorvalia.phonelock.widget.FocusProgressView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class FocusLockFloatView extends FloatBase {

    private static final String TAG = "FocusLockFloatView";

    private RelativeLayout mRlContainer;
    private FocusProgressView mProgressView;
    private ImageView mIvPlay;
    private ImageView mIvPlaying;

    private ImageView mIvBg;
    private LinearLayout mLlSkin, mLlMusic, mLlWhiteList, mLlQuit;

    private RelativeLayout mRlFakeDialog;
    private TextView mTvCantQuit;
    private TextView mTvPausing, mTvFakeDialogTitle;
    private ImageView mIvFakeDialogClose;

    private Button mBtnFakeDialogCancel, mBtnFakeDialogConfirm;

    private LockBGFloatView mLockBGFloatView;
    private LockMusicFloatView mLockMusicFloatView;

    /**
     * mForwardDisposable holds the current count-up subscription and is replaced on each resume;
     * mCollapseDisposable holds the shade-collapsing interval started by show() and disposed by
     * remove().
     */
    private Disposable mForwardDisposable;
    Disposable mCollapseDisposable;
    private CountDownTimer2 mTimer;

    /**
     * mIsForward records which timer initTimer() chose, so pause and resume take the matching
     * path; mForceQuit decides which screen remove() opens.
     */
    private boolean mIsForward, mForceQuit;
    private Long mPassedTime = 0L;

    /**
     * Kept so resume() can restart the count-up toward the same target.
     */
    private int mMinutes;

    public FocusLockFloatView(Context context) {
        super(context);
    }

    /**
     * Views and listeners are set up here, before show(); no timer runs until initTimer() is
     * called separately.
     */
    @Override
    public FloatBase create() {
        super.create();
        initViews();
        return this;
    }

    private void initViews() {
        inflate(R.layout.view_float_focus);
        mRlContainer = findView(R.id.rl_vff_container);
        mProgressView = findView(R.id.fpv_vff);
        mIvPlay = findView(R.id.iv_vff_play);
        mIvPlaying = findView(R.id.iv_vff_playing);
        mIvBg = findView(R.id.iv_vff_bg);

        mLlSkin = findView(R.id.ll_vff_skin);
        mLlMusic = findView(R.id.ll_vff_music);
        mLlWhiteList = findView(R.id.ll_vff_list);
        mLlQuit = findView(R.id.ll_vff_quit);

        mRlFakeDialog = findView(R.id.rl_vfl_fake_dialog);
        mTvFakeDialogTitle = findView(R.id.tv_fd_title);
        mIvFakeDialogClose = findView(R.id.iv_fd_close);
        mBtnFakeDialogCancel = findView(R.id.btn_fd_cancel);
        mBtnFakeDialogConfirm = findView(R.id.btn_fd_confirm);

        mTvCantQuit = findView(R.id.tv_vfl_cant_quit);
        mTvPausing = findView(R.id.tv_vff_pausing);

        mLlWhiteList.setVisibility(View.GONE);

        // Whenever the overlay window loses focus, the notification shade is collapsed at once,
        // alongside the 200 ms polling in collapse().
        mRlContainer.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
                if (!hasFocus) {
                    StatusBarUtil.collapsingNotification(Utils.getApp());
                }
            }
        });
        // Play and pause swap their own visibility and the pausing label, then call resume or
        // pause for the mode chosen by initTimer(); single debouncing drops rapid repeated taps on
        // the same view.
        ClickUtils.applySingleDebouncing(mIvPlay, v -> {
            mIvPlay.setVisibility(View.GONE);
            mIvPlaying.setVisibility(View.VISIBLE);
            mTvPausing.setVisibility(View.GONE);
            resume(mIsForward);
        });

        ClickUtils.applySingleDebouncing(mIvPlaying, v -> {
            mIvPlaying.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
            mTvPausing.setVisibility(View.VISIBLE);
            pause(mIsForward);
        });

        // The background overlay object is kept once built, but create() is called on it at every
        // tap, unlike the music overlay, whose create() runs only on first use.
        ClickUtils.applySingleDebouncing(mLlSkin, v -> {
            if (mLockBGFloatView == null) {
                mLockBGFloatView = new LockBGFloatView(mContext);
            }
            mLockBGFloatView.create().show();
        });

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

        ClickUtils.applySingleDebouncing(mIvFakeDialogClose, v -> {
            mRlFakeDialog.setVisibility(View.GONE);
        });
        ClickUtils.applySingleDebouncing(mBtnFakeDialogCancel, v -> {
            mRlFakeDialog.setVisibility(View.GONE);
        });
        // mForceQuit is set before remove() so it opens the main screen. recordForceQuit() inserts
        // on an io thread, so remove() runs without waiting for the insert.
        ClickUtils.applySingleDebouncing(mBtnFakeDialogConfirm, v -> {
            mForceQuit = true;
            recordForceQuit();
            remove();
        });

        // The query result arrives on the main thread, where the dialog is updated. With 0, 1 or 2
        // records today the dialog shows 3, 2 or 1 remaining; with 3 or more the cannot-quit label
        // appears instead. A failed query is only logged, so the tap then has no visible effect.
        ClickUtils.applySingleDebouncing(mLlQuit, v -> {

            queryTodayForceQuit()
                    .subscribe(new Observer<List<ForceQuitEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<ForceQuitEntity> entities) {  //查询今日强退数据成功

                            Log.d(TAG, "onNext: 查询今日强退次数: " + entities.size());
                            if (entities.size() <= 2) {
                                mRlFakeDialog.setVisibility(View.VISIBLE);
                                int remaining = 3 - entities.size(); //每日最多3次
                                mTvFakeDialogTitle.setText("本日您有3次退出机会, 还剩" + remaining + "次\n您确认退出吗?");
                            } else {
                                showCannotQuit();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: 查询今日强退次数失败: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        });
    }

    /**
     * Registration lets onEventChangeSkin receive background changes while the overlay is up;
     * collapse() starts the shade polling and initData() loads the saved background.
     */
    @Override
    public synchronized void show() {
        super.show();
        EventBus.getDefault().register(this);
        collapse();
        initData();
    }

    /**
     * Called by the quit dialog, by the end of either timer, or by outside code. super.remove()
     * detaches the window before EventBus registration and the other subscriptions are ended.
     */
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
        // The count-up ends too, so that its last tick cannot call remove() a second time.
        if (mForwardDisposable != null) {
            mForwardDisposable.dispose();
        }
        // Both screens are started from the application context, since this overlay has no
        // activity of its own.
        if (!mForceQuit) {
            LockCompleteActivity.actionStart(Utils.getApp());
        }else{
            MainActivity.actionStart(Utils.getApp(), false);
        }
    }

    /**
     * minutes is the session length; isForward chooses counting up toward it instead of counting
     * down from it.
     */
    public void initTimer(int minutes, boolean isForward) {
        Log.d(TAG, "initTimer: " + minutes);
        mMinutes = minutes;
        mIsForward = isForward;
        if (isForward) {
            initForwardTimer(minutes);
        } else {
            initCountDownTimer(minutes);
        }
    }

    /**
     * The duration is minutes * 60 * 1000 ms with one tick per second, e.g. 25 minutes gives
     * 1,500,000 ms. onTick passes the total seconds (1500) and the remaining whole seconds to the
     * progress view; onFinish draws the end state and removes the overlay.
     */
    private void initCountDownTimer(int minutes) {

        mTimer = new CountDownTimer2(minutes * 60 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgressView.tick(minutes * 60, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mProgressView.end(minutes * 60, 0);
                remove();
            }

            @Override
            public void onStart() {
                mProgressView.start(minutes * 60);
            }
        };
        mTimer.start();
    }

    private void initForwardTimer(int minutes) {
        // An initial delay of 0 makes the first tick fire at once; it only shows the time passed so
        // far, and each later tick adds a second. Each resume subscribes a fresh interval, so aLong
        // restarts at 0 while mPassedTime keeps counting across pauses.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        Log.d(TAG, "accept: doOnSubscribe ");
                        // Runs on every subscription, including each resume, resetting the
                        // progress view and filling its foreground before the first tick redraws
                        // the passed time.
                        mProgressView.start(0);
                        mProgressView.setFullFG(true);
                    }

                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mForwardDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example with 25 minutes: the target is 1500 seconds, so the session ends
                        // on the tick where mPassedTime reaches 1500.
                        if (aLong > 0) {
                            mPassedTime++;
                        }
                        mProgressView.tick(aLong, mPassedTime);
                        if (mPassedTime >= minutes * 60) {  //计时结束
                            mProgressView.end(minutes * 60, 0);
                            // Disposing before remove() stops further ticks; the isDisposed check
                            // keeps a tick that arrives afterwards from ending the session twice.
                            if (mForwardDisposable != null && !mForwardDisposable.isDisposed()) {
                                mForwardDisposable.dispose();
                                remove();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: 正计时发生错误: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Count-up pausing disposes the interval and loses no time, since elapsed seconds live in
     * mPassedTime; it relies on initForwardTimer() having set mForwardDisposable. The countdown
     * pauses its CountDownTimer2 instead.
     */
    private void pause(boolean isForward) {
        if (isForward) {
            mForwardDisposable.dispose();
        } else {
            if (mTimer != null) {
                mTimer.pause();
            }
        }
    }

    /**
     * Count-up resumes by subscribing a new interval for the same mMinutes; the countdown resumes
     * its existing timer.
     */
    private void resume(boolean isForward) {
        if (isForward) {
            initForwardTimer(mMinutes);
        } else {
            if (mTimer != null) {
                mTimer.resume();
            }
        }
    }

    /**
     * Loads the new background center-cropped and saves its URL, so initData() shows it again on
     * the next show().
     */
    @Subscribe
    public void onEventChangeSkin(ChangeSkinEvent event) {
        Glide.with(Utils.getApp()).load(event.getUrl()).centerCrop().into(mIvBg);
        SPManager.INSTANCE.setScreenLockBG(event.getUrl());
    }

    /**
     * Emits every 200 ms on the io scheduler and collapses the shade from that background thread
     * until remove() disposes mCollapseDisposable.
     */
    private void collapse() {
        Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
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
     * An empty or missing saved URL leaves the layout's own background in place.
     */
    private void initData() {
        String lockBG = SPManager.INSTANCE.getScreenLockBG();

        if (!TextUtils.isEmpty(lockBG)) {
            Glide.with(Utils.getApp()).load(lockBG).centerCrop().into(mIvBg);
        }
    }

    /**
     * The record carries the current time and type 2, the same type queryTodayForceQuit() filters
     * on. The DAO insert runs on an io thread, and the returned id or the error is only logged.
     */
    private void recordForceQuit() {
        Observable
                .create(new ObservableOnSubscribe<ForceQuitEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<ForceQuitEntity> emitter) throws Throwable {
                        ForceQuitEntity forceQuitEntity = new ForceQuitEntity();
                        forceQuitEntity.ts = System.currentTimeMillis();
                        forceQuitEntity.type = 2;
                        emitter.onNext(forceQuitEntity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<ForceQuitEntity, Long>() {
                    @Override
                    public Long apply(ForceQuitEntity entity) throws Throwable {
                        return BaseApp.Companion.getAppDataBase()
                                .forceQuitDao()
                                .insert(entity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        Log.d(TAG, "accept: 插入成功: " + aLong.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d(TAG, "accept: 插入失败: " + throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * The timestamp emitted by just() is not used; the day bounds are computed inside map on the
     * io thread. Results come back on the main thread so subscribers can touch views.
     */
    private Observable<List<ForceQuitEntity>> queryTodayForceQuit() {
        return Observable.just(System.currentTimeMillis())
                .map(new Function<Long, List<ForceQuitEntity>>() {
                    @Override
                    public List<ForceQuitEntity> apply(Long aLong) throws Throwable {
                        // withMillisOfDay(0) gives local midnight at the start of today, and
                        // plusDays(1) the next midnight; both are passed to queryByTypeAndTs in
                        // milliseconds.
                        DateTime today = DateTime.now().withMillisOfDay(0);
                        DateTime tomorrow = DateTime.now().withMillisOfDay(0).plusDays(1);
                        return BaseApp.Companion.getAppDataBase()
                                .forceQuitDao()
                                .queryByTypeAndTs(
                                        2,
                                        today.getMillis(),
                                        tomorrow.getMillis()
                                );

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * doOnSubscribe shows the label on the subscribing thread, here the main thread of the query
     * callback, and the single timer emission hides it again after 2 seconds on the main thread.
     */
    private void showCannotQuit() {
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        mTvCantQuit.setVisibility(View.VISIBLE);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mTvCantQuit.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
