/*
 * Drives each lock mode from start to finish under Robolectric. The test opens a card's config
 * sheet from the lock page, picks the minutes and starts the overlay, then moves time forward and
 * checks the countdown, the completion screen and the daily force-quit limit. Setup grants the
 * overlay permission and sends RxJava's computation scheduler to a TestScheduler, so advance()
 * moves the Rx timers and the main looper together. Quit rows are written to and counted in the
 * app database's force-quit dao on another thread, and quitsToday() counts only rows that fall
 * between today's midnight and the next one. The expected end-time and period strings are built
 * from the current clock, so the assertions hold at whatever time the tests run.
 */
package com.dorvalia.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.phonelock.app.BaseApp;
import com.dorvalia.phonelock.orm.entity.ForceQuitEntity;
import com.dorvalia.phonelock.pages.lockAtTimeConfig.LockAtTimeConfigFrag;
import com.dorvalia.phonelock.pages.lockComplete.LockCompleteActivity;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.widget.floatView.FocusLockFloatView;
import com.dorvalia.phonelock.widget.floatView.LockAtTimeFloatView;
import com.dorvalia.phonelock.widget.floatView.ScreenLockFloatView;
import com.shawnlin.numberpicker.NumberPicker;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LockSessionTest extends AppTest {

    /**
     * Class names compared with the started-activity list: MAIN after a confirmed force quit or
     * the completion page's confirm, COMPLETE when a lock runs to its end.
     */
    private static final String MAIN = MainActivity.class.getName();
    private static final String COMPLETE = LockCompleteActivity.class.getName();

    /** Rx's timers (the count-up, the shade collapsing, the can't-quit notice) run on this clock. */
    private final TestScheduler rxClock = new TestScheduler();

    @Before
    public void grantOverlaysAndTakeRxTime() {
        // Without this permission a card shows the permission notice instead of its sheet, as
        // MainScreenTest shows, so every test here starts with it granted.
        ShadowSettings.setCanDrawOverlays(true);
        // Every computation scheduler the app asks for becomes rxClock, so interval and timer
        // operators tick only when advance() moves it, and counters stay frozen otherwise.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
        // Gives any data source fake media info with a duration of 1000 ms and no preparation
        // delay, so the alarm player in the tilt test can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void giveRxTimeBack() {
        // Restores the default scheduler handlers so the TestScheduler does not carry over into
        // later test classes.
        RxJavaPlugins.reset();
    }

    /**
     * Rx time moves first so that any ticks due in that span fire, then the looper idles for the
     * same span so the UI work those ticks post also runs; for example advance(10_000) turns
     * 00:39:59 into 00:39:49.
     */
    private void advance(long millis) {
        rxClock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        idle(millis);
    }

    /**
     * Runs the dao call on a fresh single thread and blocks on its result, which keeps database
     * access off the test's main thread; an exception from the work comes back wrapped by get().
     */
    private static <T> T onIo(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Stores one force-quit row of a lock type at a timestamp; these tests use type 0 for the
     * force lock, 1 for the screen lock and 2 for the focus lock.
     */
    private static void recordQuit(int type, long ts) throws Exception {
        ForceQuitEntity entity = new ForceQuitEntity();
        entity.type = type;
        entity.ts = ts;
        onIo(() -> BaseApp.Companion.getAppDataBase().forceQuitDao().insert(entity));
    }

    private static int quitsToday(int type) throws Exception {
        // The bounds are today's local midnight and 24 hours later; with type-0 rows at midnight,
        // at now and at midnight minus 1 ms, only the first two count.
        long midnight = DateTime.now().withMillisOfDay(0).getMillis();
        return onIo(() -> BaseApp.Companion.getAppDataBase().forceQuitDao()
                .queryByTypeAndTs(type, midnight, midnight + TimeUnit.DAYS.toMillis(1)).size());
    }

    /** The lock page, as MainActivity shows it. */
    private static Fragment lockPage() {
        // setup() runs create, start and resume, and the idle lets ViewPager2 attach its first
        // page, which FragmentStateAdapter tags "f" plus its item id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main.getSupportFragmentManager().findFragmentByTag("f0");
    }

    /**
     * Taps a card on the lock page and returns the view of the sheet fragment shown under the tag
     * in the page's child fragment manager; the one-second idle lets the show transaction finish
     * before the view is read.
     */
    private static View openSheet(int card, String tag) {
        Fragment page = lockPage();
        page.requireView().findViewById(card).performClick();
        idle(1000);
        return page.getChildFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the sheet's label for a lock that starts now: a prefix, then a day word chosen by
     * whether the end is today, then HH:mm. At 23:50 with 25 minutes the end is 00:15, which is
     * not today, so the tomorrow word is used.
     */
    private static String endTime(int minutes) {
        long end = System.currentTimeMillis() + minutes * 60_000L;
        return "预计结束时间: " + (TimeUtils.isToday(end) ? "今天" : "明天") + TimeUtils.millis2String(end, "HH:mm");
    }

    /** Drags the picker as a finger would, until it shows the value. */
    private static void turn(NumberPicker picker, int value) {
        // Scrolls 10 pixels per step, upward when the value must rise; the target must lie within
        // the picker's range or the loop never ends.
        while (picker.getValue() != value) {
            picker.scrollBy(0, picker.getValue() < value ? -10 : 10);
        }
    }

    /**
     * Each tap idles a full second so that dialogs dismiss and overlays attach before the next
     * assertion.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void forceLockSheetPicksTheMinutesAndStartsTheCountdown() {
        View sheet = openSheet(R.id.rl_fml_force, "forceLockConfig");
        assertEquals("设置强制锁定的时间", text(sheet, R.id.tv_fflc_title));
        NumberPicker picker = sheet.findViewById(R.id.picker_fflc);
        // The sheet opens on 25 within 1 to 60, and the end label below is computed for that
        // default.
        assertEquals(25, picker.getValue());
        assertEquals(1, picker.getMinValue());
        assertEquals(60, picker.getMaxValue());
        TextView end = sheet.findViewById(R.id.tv_fflc_endtime);
        assertEquals(endTime(25), end.getText().toString());
        Spanned spanned = (Spanned) end.getText();
        // The label's first color span must start five characters before the end, covering exactly
        // the HH:mm part, and must use the gold text color.
        ForegroundColorSpan gold = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(end.getText().length() - 5, spanned.getSpanStart(gold));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.text_gold), gold.getForegroundColor());

        turn(picker, 40);
        assertEquals(endTime(40), end.getText().toString());
        click(sheet, R.id.btn_fflc_start);
        // Starting closes the sheet, logs the start event and attaches the force-lock ring.
        assertFalse(sheet.isAttachedToWindow());
        assertTrue(analytics().contains("onEventMap function_num {QiangZhiSuoJi=KaiShi}"));
        View ring = overlay(R.id.pv_vfl);
        // Right after starting, the ring shows one second less than the chosen time, so 40 minutes
        // reads 00:39:59, and 10 s later it reads 00:39:49.
        assertEquals(Collections.singletonList("00:39:59"), drawnText(ring));
        advance(10_000);
        assertEquals(Collections.singletonList("00:39:49"), drawnText(ring));
        assertTrue(ShadowLog.getLogsForTag("StatusBarUtil").isEmpty());
    }

    @Test
    public void forceLockPresetEndsOnTheCompletionScreen() {
        View sheet = openSheet(R.id.rl_fml_force, "forceLockConfig");
        // The first preset is a one-minute lock, which the ring shows as 00:00:59.
        click(sheet, R.id.btn_fflc_select1);
        assertEquals(Collections.singletonList("00:00:59"), drawnText(overlay(R.id.pv_vfl)));
        // Read and dropped here so that the check after the minute passes sees only what the end
        // of the lock starts.
        startedActivities();
        // After 60 s the countdown reaches zero, the ring overlay is removed and the completion
        // activity is the one activity started.
        advance(60_000);
        assertNull(overlay(R.id.pv_vfl));
        assertEquals(Collections.singletonList(COMPLETE), startedActivities());
    }

    @Test
    public void tiltingThePhoneUpRaisesTheAlarmUntilItLiesFlat() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates; the first one is the alarm that the tilt
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers a fake accelerometer before the lock starts, so the overlay has a sensor to
        // listen to once it is shown.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        click(openSheet(R.id.rl_fml_force, "forceLockConfig"), R.id.btn_fflc_select30);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // With gravity split between y (5) and z (8) the phone is tilted up from flat, so the
        // notice shows, the lock icon turns red, and vibration and the alarm start.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 5, 8}).build());
        idle(100);
        assertEquals(View.VISIBLE, overlay(R.id.tv_vfl_notice).getVisibility());
        assertEquals(R.mipmap.ic_lock_red, shadowOf(((ImageView) overlay(R.id.iv_vfl_lock)).getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(players.get(0).isPlaying());

        // With nearly all gravity on z (9.8) and 0.5 on y the phone lies flat, so the notice
        // hides, the normal icon returns, vibration is cancelled and the alarm stops.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0.5f, 9.8f}).build());
        idle(100);
        assertEquals(View.GONE, overlay(R.id.tv_vfl_notice).getVisibility());
        assertEquals(R.mipmap.ic_lock, shadowOf(((ImageView) overlay(R.id.iv_vfl_lock)).getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertFalse(players.get(0).isPlaying());
    }

    /** Taps the overlay's quit and waits for the day's records to be read. */
    private static void quit(int quitButton) {
        // The quit tap starts a read of today's quits, so the test waits until either the confirm
        // dialog or the can't-quit notice shows instead of idling for a fixed time.
        overlay(quitButton).performClick();
        waitFor(() -> overlay(R.id.rl_vfl_fake_dialog).getVisibility() == View.VISIBLE
                || overlay(R.id.tv_vfl_cant_quit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void forceQuitsAreLimitedToThreeADayForEachLockType() throws Exception {
        // Of the four seeded rows, only the type-0 rows at midnight and at now count for today;
        // midnight minus 1 ms is yesterday and the type-1 row belongs to the screen lock, so one
        // of three quits is left.
        long midnight = DateTime.now().withMillisOfDay(0).getMillis();
        recordQuit(0, midnight);
        recordQuit(0, System.currentTimeMillis());
        recordQuit(0, midnight - 1);
        recordQuit(1, System.currentTimeMillis());
        click(openSheet(R.id.rl_fml_force, "forceLockConfig"), R.id.btn_fflc_select30);

        quit(R.id.ll_vfl_quit);
        assertEquals("本日您有3次退出机会, 还剩1次\n您确认退出吗?", text(overlay(R.id.rl_vfl_fake_dialog), R.id.tv_fd_title));
        // Cancel and the close icon both only hide the dialog and record nothing; quit is tapped
        // again after each so the dialog is back for the confirm below.
        for (int hide : new int[]{R.id.btn_fd_cancel, R.id.iv_fd_close}) {
            click(overlay(R.id.rl_vfl_fake_dialog), hide);
            assertEquals(View.GONE, overlay(R.id.rl_vfl_fake_dialog).getVisibility());
            quit(R.id.ll_vfl_quit);
        }
        startedActivities();
        // Confirming removes the ring, returns to MainActivity and writes a third type-0 row,
        // which is awaited because it is written off the main thread.
        click(overlay(R.id.rl_vfl_fake_dialog), R.id.btn_fd_confirm);
        assertNull(overlay(R.id.pv_vfl));
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        waitFor(() -> {
            try {
                return quitsToday(0) == 3;
            } catch (Exception e) {
                // The checked exception from quitsToday is rethrown unchecked so that the
                // condition stays a plain lambda and a dao failure still fails the test.
                throw new AssertionError(e);
            }
        });

        // With three quits used today, a new force lock's quit opens no dialog, the can't-quit
        // notice is gone 2 s later, and the type-1 count is still 1, so the limit is kept per
        // type.
        click(openSheet(R.id.rl_fml_force, "forceLockConfig"), R.id.btn_fflc_select30);
        quit(R.id.ll_vfl_quit);
        assertEquals(View.GONE, overlay(R.id.rl_vfl_fake_dialog).getVisibility());
        advance(2000);
        assertEquals(View.GONE, overlay(R.id.tv_vfl_cant_quit).getVisibility());
        assertEquals(1, quitsToday(1));
    }

    /** "今天HH:mm - 今天HH:mm" for a lock of these minutes from now, or 明天 where it ends on the next date. */
    private static String period(int minutes) {
        long start = System.currentTimeMillis();
        long end = start + minutes * 60_000L;
        // Compares the local dates of start and end, so a 5-minute lock that starts at 23:58 ends
        // at 00:03 on the next date and gets the tomorrow word.
        boolean nextDay = !new DateTime(start).toLocalDate().equals(new DateTime(end).toLocalDate());
        return "今天" + new DateTime(start).toString("HH:mm") + " - " + (nextDay ? "明天" : "今天") + new DateTime(end).toString("HH:mm");
    }

    @Test
    public void screenLockCountsDownShowsItsPeriodAndEndsOnTheCompletionScreen() throws Exception {
        // One screen-lock quit today leaves 2 of 3, as the dialog text below asserts.
        recordQuit(1, System.currentTimeMillis());
        View sheet = openSheet(R.id.rl_fml_screen, "screenLockConfig");
        assertEquals("设置屏保锁机的时间", text(sheet, R.id.tv_fflc_title));
        String expectedPeriod = period(10);
        // On the screen-lock sheet the first preset is 10 minutes, as both the 00:09:59 time and
        // the KaiShi10 event show.
        click(sheet, R.id.btn_fflc_select1);
        assertEquals("00:09:59", text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_time));
        assertEquals(expectedPeriod, text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_period));
        assertTrue(analytics().contains("onEventMap function_num {PingBaoSuoJi=KaiShi10}"));

        quit(R.id.ll_vff_quit);
        assertEquals("本日您有3次退出机会, 还剩2次\n您确认退出吗?", text(overlay(R.id.rl_vfl_fake_dialog), R.id.tv_fd_title));
        click(overlay(R.id.rl_vfl_fake_dialog), R.id.btn_fd_cancel);
        startedActivities();
        // Cancelling the dialog keeps the lock running; after the full 10 minutes the overlay is
        // gone and the completion screen starts.
        advance(10 * 60_000);
        assertEquals(Collections.singletonList(COMPLETE), startedActivities());
        assertNull(overlay(R.id.rl_vfsl_container));
    }

    @Test
    public void periodEndingAfterMidnightIsShownAsTomorrow() {
        DateTime now = new DateTime(System.currentTimeMillis());
        // Whole minutes until the next midnight, plus one, so the end always falls just past
        // midnight: at 22:30:20 the gap is 89.67 minutes, which becomes 89 + 1 = 90, ending at
        // 00:00:20.
        int minutes = (int) ((now.withMillisOfDay(0).plusDays(1).getMillis() - now.getMillis()) / 60_000) + 1;
        String expected = period(minutes);
        assertTrue(expected.contains("明天"));
        ScreenLockFloatView screen = new ScreenLockFloatView(RuntimeEnvironment.getApplication());
        // Both overlays are shown directly, without the sheets, and then given the minutes; they
        // use the same container and period ids, so one lookup checks each.
        screen.create().show();
        screen.initTimer(minutes);
        assertEquals(expected, text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_period));
        // Removed before the second overlay is shown so that the id lookup cannot find the first
        // one.
        screen.remove();
        LockAtTimeFloatView atTime = new LockAtTimeFloatView(RuntimeEnvironment.getApplication());
        atTime.create().show();
        atTime.initTimer(minutes);
        assertEquals(expected, text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_period));
        atTime.remove();
    }

    @Test
    public void focusRingDrawsBeforeItsTimerStarts() {
        FocusLockFloatView focus = new FocusLockFloatView(RuntimeEnvironment.getApplication());
        focus.create().show();
        // Before initTimer the ring already draws a zero time and a zero-minute label.
        assertEquals(List.of("00:00:00", "倒计时0分钟"), drawnText(overlay(R.id.fpv_vff)));
        focus.remove();
    }

    @Test
    public void focusLockCountdownPausesAndResumesFromWhereItStopped() {
        View sheet = openSheet(R.id.rl_fml_focus, "focusLockConfig");
        assertEquals("设置专注锁机的时间", text(sheet, R.id.tv_fflc_title));
        int white = RuntimeEnvironment.getApplication().getColor(R.color.white);
        int dim = RuntimeEnvironment.getApplication().getColor(R.color.white_alpha_50);
        // Once tapped, the countdown tab is white, the forward tab is dimmed to half alpha, and
        // the selector background sits on the right side.
        click(sheet, R.id.tv_fflc_cd);
        assertEquals(white, ((TextView) sheet.findViewById(R.id.tv_fflc_cd)).getCurrentTextColor());
        assertEquals(dim, ((TextView) sheet.findViewById(R.id.tv_fflc_forward)).getCurrentTextColor());
        assertEquals(R.mipmap.bg_focus_select_right, shadowOf(sheet.findViewById(R.id.ll_fflc_cd).getBackground()).getCreatedFromResId());
        click(sheet, R.id.btn_fflc_start);
        View ring = overlay(R.id.fpv_vff);
        // The focus lock defaults to 25 minutes, shown as 00:24:59.
        assertEquals(List.of("00:24:59", "倒计时25分钟"), drawnText(ring));

        // The playing icon pauses the lock: the pausing label shows and 30 s of advance() leave
        // the ring at 00:24:59. Right after play is tapped it shows 00:24:58, one second past the
        // pause rather than 30.
        click(overlay(R.id.rl_vff_container), R.id.iv_vff_playing);
        assertEquals(View.VISIBLE, overlay(R.id.tv_vff_pausing).getVisibility());
        advance(30_000);
        assertEquals("00:24:59", drawnText(ring).get(0));
        click(overlay(R.id.rl_vff_container), R.id.iv_vff_play);
        assertEquals(View.GONE, overlay(R.id.tv_vff_pausing).getVisibility());
        assertEquals("00:24:58", drawnText(ring).get(0));
        startedActivities();
        // The remaining 25 minutes of advance() finish the countdown and open the completion
        // screen.
        advance(25 * 60_000);
        assertEquals(Collections.singletonList(COMPLETE), startedActivities());
    }

    @Test
    public void focusLockCountsUpAndAForceQuitEndsIt() throws Exception {
        // Starting without choosing countdown makes the focus lock count up from zero.
        click(openSheet(R.id.rl_fml_focus, "focusLockConfig"), R.id.btn_fflc_start);
        View ring = overlay(R.id.fpv_vff);
        // Four seconds show 00:00:04; a paused minute adds nothing; after resuming, advance(0)
        // still shows 00:00:04 and two more seconds show 00:00:06, so paused time is never
        // counted.
        advance(4000);
        assertEquals(List.of("00:00:04", "正计时"), drawnText(ring));
        click(overlay(R.id.rl_vff_container), R.id.iv_vff_playing);
        advance(60_000);
        assertEquals("00:00:04", drawnText(ring).get(0));
        click(overlay(R.id.rl_vff_container), R.id.iv_vff_play);
        advance(0);
        assertEquals("00:00:04", drawnText(ring).get(0));
        advance(2000);
        assertEquals("00:00:06", drawnText(ring).get(0));

        quit(R.id.ll_vff_quit);
        startedActivities();
        // Confirming a quit stops the focus lock: 25 minutes later only MainActivity has started,
        // and one type-2 quit is stored.
        click(overlay(R.id.rl_vfl_fake_dialog), R.id.btn_fd_confirm);
        advance(25 * 60_000);
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        assertEquals(1, quitsToday(2));
    }

    @Test
    public void lockAtTimeWheelStartsALockThatCanBeLeftAtAnyTimeOnce() {
        Fragment page = lockPage();
        // The at-time sheet is shown directly on the lock page's child fragment manager under its
        // tag, not through a card tap.
        LockAtTimeConfigFrag.newInstance().show(page.getChildFragmentManager(), "lockAtTimeConfig");
        idle(1000);
        View sheet = page.getChildFragmentManager().findFragmentByTag("lockAtTimeConfig").requireView();
        ViewGroup container = sheet.findViewById(R.id.fl_fflc_container);
        // The wheel is the container's last child and holds 59 values starting at 1, so position 4
        // holds 5, which the endTime(5) label confirms.
        WheelPicker wheel = (WheelPicker) container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        assertEquals(59, wheel.getData().size());
        assertEquals(1, wheel.getData().get(0));
        turn(wheel, 4);
        assertEquals(endTime(5), text(sheet, R.id.tv_fflc_endtime));

        String expectedPeriod = period(5);
        click(sheet, R.id.btn_fflc_start);
        assertEquals("00:04:59", text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_time));
        assertEquals(expectedPeriod, text(overlay(R.id.rl_vfsl_container), R.id.tv_vfsl_period));
        startedActivities();
        // After the quit tap the timer still runs to its end and the completion screen starts.
        click(overlay(R.id.rl_vfsl_container), R.id.ll_vff_quit);
        advance(5 * 60_000);
        assertEquals(Collections.singletonList(COMPLETE), startedActivities());
    }

    @Test
    public void lockCompleteGoesBackToMain() {
        LockCompleteActivity complete = Robolectric.buildActivity(LockCompleteActivity.class).setup().get();
        // The confirm button starts MainActivity and finishes the completion activity.
        complete.findViewById(R.id.btn_alc_confirm).performClick();
        assertEquals(Collections.singletonList(MAIN), startedActivities());
        assertTrue(complete.isFinishing());
    }
}
