/*
 * Shows a full-screen lock overlay that counts down a chosen number of minutes, keeps the
 * notification shade collapsed, and offers background, music and early-quit controls. show
 * registers for skin-change events, starts a 200 ms collapse loop and loads the saved background;
 * remove stops those, closes the sub-overlays and the timer, then opens either the completion
 * screen or the main screen depending on mForceQuit. Early quitting counts today's stored
 * force-quit records: with at most two, a confirm panel appears, otherwise a brief notice.
 * Confirming stores a new record, sets mForceQuit and removes the overlay.
 */
package com.dorvalia.phonelock.widget.floatView;

import android.annotation.SuppressLint;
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
import com.dorvalia.phonelock.util.TimeFormatter;
import com.dorvalia.phonelock.util.timer.CountDownTimer2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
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
import org.joda.time.Days;

public class ScreenLockFloatView extends FloatBase {

    private static final String TAG = "ScreenLockFloatView";

    private RelativeLayout mRlContainer;
    private TextView mTvCountDown, mTvPeriod;
    private ImageView mIvBg;
    /**
     * Created and started only by initTimer, so it is null until then; remove checks for null
     * before cancelling.
     */
    private CountDownTimer2 mTimer;

    private LinearLayout mLlSkin, mLlMusic, mLlWhiteList, mLlQuit;
    /**
     * Replaced by a fresh instance on every skin click, so remove only reaches the most recent
     * one.
     */
    private LockBGFloatView mLockBGFloatView;
    /**
     * Created on the first music click and reused afterwards, so later clicks only show it again.
     */
    private LockMusicFloatView mLockMusicFloatView;
    /**
     * Handle to the repeating collapse subscription; it is assigned in onSubscribe and disposed in
     * remove so the loop stops along with the overlay.
     */
    Disposable mCollapseDisposable;

    private RelativeLayout mRlFakeDialog;
    private TextView mTvFakeDialogTitle, mTvCantQuit;
    private ImageView mIvFakeDialogClose;
    private Button mBtnFakeDialogConfirm, mBtnFakeDialogCancel;

    /**
     * Set only by the confirm button and read by remove to choose the next screen; it stays false
     * when the countdown finishes normally.
     */
    private boolean mForceQuit;

    public ScreenLockFloatView(Context context) {
        super(context);
        inflate(R.layout.view_float_screen_lock);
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

        // 白名单暂不作展示
        mLlWhiteList.setVisibility(View.GONE);

        // 假弹窗相关控件定义
        mRlFakeDialog = findView(R.id.rl_vfl_fake_dialog);
        mTvFakeDialogTitle = findView(R.id.tv_fd_title);
        mIvFakeDialogClose = findView(R.id.iv_fd_close);
        mBtnFakeDialogCancel = findView(R.id.btn_fd_cancel);
        mBtnFakeDialogConfirm = findView(R.id.btn_fd_confirm);
        mTvCantQuit = findView(R.id.tv_vfl_cant_quit);

        // Debounced so a quick double tap does not stack two background overlays.
        ClickUtils.applySingleDebouncing(mLlSkin, v -> {
            mLockBGFloatView = new LockBGFloatView(mContext);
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

        // mForceQuit must be set before remove runs, because remove reads it to open the main
        // screen instead of the completion screen. The insert runs asynchronously, so remove does
        // not wait for it.
        ClickUtils.applySingleDebouncing(mBtnFakeDialogConfirm, v -> {
            mForceQuit = true;
            recordForceQuit();
            remove();
        });

        ClickUtils.applySingleDebouncing(mLlQuit, v -> {
            // The query runs on the io scheduler and delivers on the main thread, so onNext may
            // touch views directly. On error the failure is only logged and no panel appears.
            queryTodayForceQuit().subscribe(new Observer<List<ForceQuitEntity>>() {
                @Override
                public void onNext(@NonNull List<ForceQuitEntity> forceQuitEntities) {
                    Log.d(TAG, "onNext: 查询今日强退次数: " + forceQuitEntities.size());
                    // Zero, one or two earlier quits today allow another. For example, one record
                    // gives remainTimes = 3 - 1 = 2. With three or more, the panel stays hidden
                    // and the two-second notice is shown.
                    if (forceQuitEntities.size() <= 2) {
                        mRlFakeDialog.setVisibility(View.VISIBLE);
                        // 更新弹窗显示 --- 本日您有3次退出机会, 还剩N次, 您确认退出吗?
                        int remainTimes = 3 - forceQuitEntities.size();
                        mTvFakeDialogTitle.setText("本日您有3次退出机会, 还剩" + remainTimes + "次\n您确认退出吗?");
                    } else {
                        showCannotQuit();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    Log.d(TAG, "onError: 查询今日强退次数失败: " + e.getLocalizedMessage());
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }
            });
        });

        // Whenever the overlay window loses focus, for example when the shade is pulled down, the
        // shade is collapsed once more, in addition to the periodic loop started by show.
        mRlContainer.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
                if (!hasFocus) StatusBarUtil.collapsingNotification(Utils.getApp());
            }
        });
    }

    /**
     * Binds views and click listeners again after the base create, and returns this so callers can
     * chain create().show(), as the sub-overlays do.
     */
    @Override
    public FloatBase create() {
        super.create();
        initViews();
        return this;
    }

    /**
     * The base show runs first. Registering with EventBus here lets onEventChangeSkin receive
     * events only while the overlay is visible, and remove unregisters it.
     */
    @Override
    public synchronized void show() {
        super.show();
        EventBus.getDefault().register(this);
        // 收起通知栏
        collapse();
        // 初始化基础数据
        initData();
    }

    @Override
    public void remove() {
        // Teardown runs in this order: base removal, event unregistration, stopping the collapse
        // loop, closing the sub-overlays, cancelling the timer, then opening the next screen.
        super.remove();
        EventBus.getDefault().unregister(this);
        if (mCollapseDisposable != null) mCollapseDisposable.dispose();

        if (mLockBGFloatView != null) mLockBGFloatView.remove();
        if (mLockMusicFloatView != null) mLockMusicFloatView.remove();
        if (mTimer != null) mTimer.cancel();

        // 不是强退, 跳入结算界面
        if (!mForceQuit) {
            LockCompleteActivity.actionStart(Utils.getApp());
        } else {
            MainActivity.actionStart(Utils.getApp(), false);
        }
    }

    /**
     * min is in minutes; the timer runs min * 60 * 1000 ms and ticks every 1000 ms. For example,
     * 25 gives 1,500,000 ms. When it finishes, remove runs with mForceQuit still false, so the
     * completion screen opens.
     */
    public void initTimer(int min) {
        mTimer = new CountDownTimer2(min * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so 1,499,400 ms left displays as 1499
                // seconds.
                mTvCountDown.setText(TimeFormatter.secToTimeLong(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mTvCountDown.setText("00:00:00");
                remove();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStart() {
                mTvCountDown.setText(TimeFormatter.secToTimeLong(min * 60));
                // The period is computed from the wall clock at start, so the end shown is now
                // plus the full duration.
                long currentTimeMillis = System.currentTimeMillis();
                long addMillisEnd = min * 60 * 1000 + currentTimeMillis;
                mTvPeriod.setText(formatPeriodTime(currentTimeMillis, addMillisEnd));
            }
        };
        mTimer.start();
    }

    /**
     * 当前执行时间段
     * @param currentTimeMillis 当前时间
     * @param addMillisEnd 结束时间
     */
    private String formatPeriodTime(long currentTimeMillis, long addMillisEnd) {
        StringBuilder builder = new StringBuilder();
        builder.append("今天");
        DateTime startDate = new DateTime(currentTimeMillis);
        DateTime endDate = new DateTime(addMillisEnd);
        // 起始时间
        String start = startDate.toString("HH:mm");
        // 结束时间
        String end = endDate.toString("HH:mm");
        // 起点和终点相隔的日历天数, 跨过零点即为明天
        int days = Days.daysBetween(startDate.toLocalDate(), endDate.toLocalDate()).getDays();
        // Example: starting at 23:30 for 60 minutes ends at 00:30 on the next calendar day, so
        // days = 1 and the text reads 今天23:30 - 明天00:30. Any non-zero day count, including two or
        // more, is labelled 明天.
        builder.append(start).append(" - ").append(days != 0 ? "明天" : "今天").append(end);
        return builder.toString();
    }

    /**
     * Loads the background saved in preferences. A null or empty URL skips loading, so the image
     * view keeps its layout default.
     */
    private void initData() {
        String url = SPManager.INSTANCE.getScreenLockBG();
        if (!TextUtils.isEmpty(url))
            Glide.with(Utils.getApp()).load(url).centerCrop().into(mIvBg);
    }

    private void collapse() {
        // Emits every 200 ms without end on the io scheduler. Each tick collapses the shade until
        // mCollapseDisposable is disposed in remove.
        Observable.interval(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCollapseDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                StatusBarUtil.collapsingNotification(Utils.getApp());
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void recordForceQuit() {
        // Emits one record stamped with the current time and type 1, the same type that
        // queryTodayForceQuit filters on. Insert failures are only logged.
        Observable.create(new ObservableOnSubscribe<ForceQuitEntity>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ForceQuitEntity> emitter) throws Throwable {
                        ForceQuitEntity quitEntity = new ForceQuitEntity();
                        quitEntity.ts = System.currentTimeMillis();
                        quitEntity.type = 1;
                        emitter.onNext(quitEntity);
                    }
                }).subscribeOn(Schedulers.io())
                .map(new Function<ForceQuitEntity, Long>() {
                    @Override
                    public Long apply(@NonNull ForceQuitEntity quitEntity) throws Throwable {
                        // The DAO's returned Long is passed on and logged on success.
                        return BaseApp.Companion.getAppDataBase().forceQuitDao().insert(quitEntity);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Throwable {
                        Log.d(TAG, "accept: 插入成功: " + aLong.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d(TAG, "accept: 插入失败: " + throwable.getLocalizedMessage());
                    }
                });
    }

    private Observable<List<ForceQuitEntity>> queryTodayForceQuit() {
        // The emitted timestamp is ignored. The map recomputes today's local midnight and the next
        // midnight, then asks the DAO for type-1 records with timestamps between them.
        return Observable.just(System.currentTimeMillis()).map(new Function<Long, List<ForceQuitEntity>>() {
            @Override
            public List<ForceQuitEntity> apply(@NonNull Long aLong) throws Throwable {
                // 获取今天0点时间戳
                DateTime todayStart = DateTime.now().withMillisOfDay(0);
                // 获取明天0点时间戳
                DateTime todayEnd = DateTime.now().withMillisOfDay(0).plusDays(1);
                return BaseApp.Companion.getAppDataBase()
                        .forceQuitDao()
                        .queryByTypeAndTs(1, todayStart.getMillis(), todayEnd.getMillis());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The notice becomes visible as soon as the timer is subscribed, on the caller's thread, which
     * is the main thread when called from the query's onNext. It is hidden again on the main
     * thread after 2000 ms.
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
                    public void onNext(@NonNull Long aLong) {
                        mTvCantQuit.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * Delivered only between show and remove, while this view is registered. Saving the URL makes
     * initData load the same background on the next show.
     */
    @Subscribe
    public void onEventChangeSkin(ChangeSkinEvent event) {
        Glide.with(Utils.getApp()).load(event.getUrl()).centerCrop().into(mIvBg);
        SPManager.INSTANCE.setScreenLockBG(event.getUrl());
    }

}
