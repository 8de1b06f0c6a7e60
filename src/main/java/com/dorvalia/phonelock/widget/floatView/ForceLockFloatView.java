/*
 * Full-screen floating lock that counts down a set number of minutes and ends itself when the
 * timer finishes or when the user confirms a limited early exit. create() inflates the layout,
 * registers an accelerometer listener and wires the buttons. show() starts a 200 ms loop that
 * calls the notification-collapse helper, and initTimer() drives the progress ring. While the
 * y-axis reading is at least 3, the view turns red, loops an asset alarm and vibrates. The exit
 * button counts today's recorded forced exits and offers the confirm dialog only below three, and
 * remove() tears everything down and opens a screen chosen by mForceQuit.
 */
package com.dorvalia.phonelock.widget.floatView;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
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
import com.blankj.utilcode.util.VibrateUtils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.app.BaseApp;
import com.dorvalia.phonelock.orm.entity.ForceQuitEntity;
import com.dorvalia.phonelock.pages.lockComplete.LockCompleteActivity;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.util.StatusBarUtil;
import com.dorvalia.phonelock.util.timer.CountDownTimer2;
import com.dorvalia.phonelock.widget.CDProgressView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

import org.joda.time.DateTime;

public class ForceLockFloatView extends FloatBase implements CustomAdapt {
    private static final String TAG = "ForceLockFloatView";
    private ImageView mIvLock;
    private TextView mTvNotice;
    private RelativeLayout mRlContainer;
    private CountDownTimer2 mTimer;
    private CDProgressView mProgressView;
    private LinearLayout mLlQuit;

    private RelativeLayout mRlFakeDialog;
    private TextView mTvFakeDialogTitle;
    private ImageView mIvFakeDialogClose;
    private Button mBtnFakeDialogCancel;
    private Button mBtnFakeDialogConfirm;

    /**
     * Handle of the 200 ms collapse loop started in show(); remove() disposes it.
     */
    Disposable mCollapseDisposable;

    private TextView mTvCantQuit;

    public ForceLockFloatView(Context context) {
        super(context);
    }

    @Override
    public FloatBase create() {
        super.create();
        inflate(R.layout.view_float_force_lock);
        mIvLock = findView(R.id.iv_vfl_lock);
        mTvNotice = findView(R.id.tv_vfl_notice);
        mRlContainer = findView(R.id.rl_vfl_container);
        mProgressView = findView(R.id.pv_vfl);
        mLlQuit = findView(R.id.ll_vfl_quit);
        mRlFakeDialog = findView(R.id.rl_vfl_fake_dialog);
        mTvFakeDialogTitle = findView(R.id.tv_fd_title);
        mIvFakeDialogClose = findView(R.id.iv_fd_close);
        mBtnFakeDialogCancel = findView(R.id.btn_fd_cancel);
        mBtnFakeDialogConfirm = findView(R.id.btn_fd_confirm);
        mTvCantQuit = findView(R.id.tv_vfl_cant_quit);
        // Each time the window loses focus, the collapse call runs at once instead of waiting for
        // the next 200 ms tick of collapse().
        mRlContainer.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
                if (!hasFocus) {
                    StatusBarUtil.collapsingNotification(Utils.getApp());
                }
            }
        });
        // regSensor() needs the manager and the listener, so both are set first. Registering in
        // create() means tilt detection runs from creation until remove(), not only while shown.
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new MySensorListener(this);
        regSensor();

        ClickUtils.applySingleDebouncing(mIvFakeDialogClose, v -> mRlFakeDialog.setVisibility(View.GONE));
        ClickUtils.applySingleDebouncing(mBtnFakeDialogCancel, v -> mRlFakeDialog.setVisibility(View.GONE));
        // mForceQuit is set before remove() so that remove() opens MainActivity instead of
        // LockCompleteActivity. The exit is recorded asynchronously and may finish after the view
        // is gone.
        ClickUtils.applySingleDebouncing(mBtnFakeDialogConfirm, v -> {
            mForceQuit = true;
            recordForceQuit();
            remove();
        });

        // The query runs on the IO scheduler and delivers on the main thread, so the dialog views
        // can be touched in onNext. A failed query is only logged and the dialog stays hidden.
        ClickUtils.applySingleDebouncing(mLlQuit, v -> {
            queryTodayForceQuit().subscribe(new Observer<List<ForceQuitEntity>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<ForceQuitEntity> forceQuitEntities) {
                    Log.d(TAG, "onNext: 查询今日强退次数: " + forceQuitEntities.size());
                    // Three exits are allowed per day: with 0, 1 or 2 records the dialog shows 3,
                    // 2 or 1 left. With 3 or more records the refusal notice is shown instead.
                    if (forceQuitEntities.size() <= 2) {
                        mRlFakeDialog.setVisibility(View.VISIBLE);
                        int left = 3 - forceQuitEntities.size();
                        mTvFakeDialogTitle.setText("本日您有" + 3 + "次退出机会, 还剩" + left + "次\n您确认退出吗?");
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

        return this;
    }

    @Override
    public synchronized void show() {
        super.show();
        // Every call starts a new 200 ms collapse loop and stores its disposable in
        // mCollapseDisposable.
        collapse();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void remove() {
        // After the base removal, the steps below stop each periodic source (collapse loop, timer,
        // sensor, vibration, alarm) so none of them keeps running once the view is gone.
        super.remove();
        if (mCollapseDisposable != null) {
            mCollapseDisposable.dispose();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        unRegSensor();
        if (mSensorListener != null) {
            mSensorListener.cancelVibrate();
        }
        if (mMediaPlayer != null) {
            cancelAlarm();
            // cancelAlarm() only stops playback. Releasing frees the player, and nulling it lets
            // playAlarm() build a fresh one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mForceQuit becomes true only through the confirm button, so the timer finishing leads to
        // the completion screen.
        if (!mForceQuit) {
            LockCompleteActivity.actionStart(Utils.getApp());
        } else {
            MainActivity.actionStart(Utils.getApp(), false);
        }
    }

    /**
     * Counts down minute*60*1000 ms with one tick per second. For 25 minutes that is 1,500,000 ms,
     * and the progress view gets a 1500 s total plus the remaining whole seconds. The product is
     * an int, so minute must stay below 35,792 to fit.
     */
    public void initTimer(int minute) {
        mTimer = new CountDownTimer2(minute * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgressView.tick(minute * 60, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mProgressView.end(minute * 60, 0);
                unRegSensor();
                // Ending this way leaves mForceQuit false, so remove() opens LockCompleteActivity.
                remove();
            }

            @Override
            public void onStart() {
                mProgressView.start(minute * 60);
            }
        };
        mTimer.start();
    }

    private void collapse() {
        // Calls the collapse helper on the IO scheduler every 200 ms until mCollapseDisposable is
        // disposed in remove().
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
     * Under AutoSize's CustomAdapt, returning 812 together with isBaseOnWidth() false scales this
     * view's layout so that the screen height counts as 812 dp.
     */
    @Override
    public float getSizeInDp() {
        return 812;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Holds the view through a WeakReference so that the SensorManager registration does not keep
     * the view strongly reachable.
     */
    private static class MySensorListener implements SensorEventListener {
        private WeakReference<ForceLockFloatView> reference;

        public MySensorListener(ForceLockFloatView forceLockFloatView) {
            reference = new WeakReference<>(forceLockFloatView);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // values[1] is the y-axis acceleration in m/s². At 3 or more the warning look is
                // applied, and below 3 the normal look returns. Both branches run on every
                // accelerometer event, so the look always follows the latest reading.
                if (event.values[1] >= 3) {
                    reference.get().mTvNotice.setVisibility(View.VISIBLE);
                    reference.get().mIvLock.setImageResource(R.mipmap.ic_lock_red);
                    reference.get().mProgressView.setProgressColor("#FF0000");
                    reference.get().mProgressView.setProgressInnerColor("#D58B36");
                    reference.get().mProgressView.setCenterTextColor("#FF1E00");

                    // playAlarm() returns early while the loop is already playing, so repeated
                    // high readings do not restart the sound.
                    reference.get().playAlarm();
                    vibrate();
                } else {
                    reference.get().mTvNotice.setVisibility(View.GONE);
                    reference.get().mIvLock.setImageResource(R.mipmap.ic_lock);
                    reference.get().mProgressView.setProgressColor("#637BFF");
                    reference.get().mProgressView.setProgressInnerColor("#637BFF");
                    reference.get().mProgressView.setCenterTextColor("#FFFFFFFF");

                    reference.get().cancelAlarm();
                    cancelVibrate();
                }
            }
        }

        /**
         * Each high reading issues a fresh 500 ms vibration, so a sustained tilt keeps vibrating
         * for as long as events keep arriving.
         */
        private synchronized void vibrate() {
            VibrateUtils.vibrate(500);
        }

        private synchronized void cancelVibrate() {
            VibrateUtils.cancel();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private SensorManager mSensorMgr;
    private MySensorListener mSensorListener;

    /**
     * Does nothing if the listener was never created. SENSOR_DELAY_NORMAL sets the event rate that
     * drives the color changes, the alarm requests and the vibration.
     */
    private void regSensor() {
        if (mSensorListener != null) {
            mSensorMgr.registerListener(mSensorListener, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unRegSensor() {
        if (mSensorListener != null) {
            mSensorMgr.unregisterListener(mSensorListener);
        }
    }

    private MediaPlayer mMediaPlayer;

    /**
     * A stopped or finished player is released and replaced, because a MediaPlayer must be
     * prepared again after stop() before it can start. The asset descriptor is closed once
     * setDataSource has taken its offset and length. Playback starts from the prepared callback
     * and loops. An IOException only prints the stack trace, and that player never starts.
     */
    private synchronized void playAlarm() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) return;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fd = mContext.getAssets().openFd("alarm.mp3");
            mMediaPlayer.setDataSource(fd.getFileDescriptor(),
                    fd.getStartOffset(), fd.getLength());
            fd.close();
            mMediaPlayer.setLooping(true); // 设置循环播放
            mMediaPlayer.prepareAsync(); // 异步的方式装载流媒体文件
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 异步准备完成
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops playback. The player is kept until the next playAlarm() or remove() releases it.
     */
    private void cancelAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Builds a type 0 record stamped with the current time, inserts it on the IO scheduler, and
     * logs the returned row id or the error. The subscription is not kept, so nothing cancels it.
     */
    private void recordForceQuit() {
        Observable.create(new ObservableOnSubscribe<ForceQuitEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<ForceQuitEntity> emitter) throws Throwable {
                        ForceQuitEntity forceQuitEntity = new ForceQuitEntity();
                        forceQuitEntity.ts = System.currentTimeMillis();
                        forceQuitEntity.type = 0;
                        emitter.onNext(forceQuitEntity);
                    }
                }).subscribeOn(Schedulers.io())
                .map(new Function<ForceQuitEntity, Long>() {
                    @Override
                    public Long apply(ForceQuitEntity forceQuitEntity) throws Throwable {
                        return BaseApp.Companion.getAppDataBase().forceQuitDao().insert(forceQuitEntity);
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
     * Emits once. On the IO scheduler it asks the DAO for type 0 records between the start of
     * today and the start of tomorrow in the default time zone, then delivers the list on the main
     * thread.
     */
    private Observable<List<ForceQuitEntity>> queryTodayForceQuit() {
        return Observable.just(System.currentTimeMillis())
                .map(new Function<Long, List<ForceQuitEntity>>() {
                    @Override
                    public List<ForceQuitEntity> apply(Long aLong) throws Throwable {
                        DateTime today = DateTime.now().withMillisOfDay(0);
                        DateTime tomorrow = DateTime.now().withMillisOfDay(0).plusDays(1);
                        return BaseApp.Companion.getAppDataBase().forceQuitDao()
                                .queryByTypeAndTs(0,
                                        today.getMillis(),
                                        tomorrow.getMillis());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Set only by the dialog's confirm button, and read by remove() to pick the screen opened
     * afterwards.
     */
    private boolean mForceQuit = false;

    /**
     * doOnSubscribe makes the notice visible as soon as the timer is subscribed, on the calling
     * main thread. The timer's single emission after 2000 ms hides it again on the main thread.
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
