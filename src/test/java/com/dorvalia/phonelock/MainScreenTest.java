/*
 * Checks MainActivity's bottom bar and the lock page's cards under Robolectric: which page
 * ViewPager2 shows, the icons and colors of the bar, the analytics events, and what a card does
 * with and without the overlay permission. Without the permission a card shows a notice, and its
 * confirm starts a permission request. answerOverlayRequest plays that request out by building the
 * helper activity the app started, setting the permission, and feeding the helper a result.
 * installSettingsPage must run before the request so that the settings intent resolves.
 */
package com.dorvalia.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.pages.main.fragments.MainLockFrag;
import com.dorvalia.phonelock.pages.main.fragments.MainUserFrag;
import com.dorvalia.phonelock.widget.dialog.PermissionNoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

public class MainScreenTest extends AppTest {

    /**
     * setup() runs the activity to resumed, and the idle lets the pager attach its first page.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    private static int drawableRes(View item) {
        return shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId();
    }

    private static Fragment page(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.vp_am);
        // FragmentStateAdapter tags each page "f" plus its item id; here that id matches the
        // position, because the user tab maps to "f1".
        return main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    @Test
    public void bottomBarSwitchesBetweenTheLockAndUserPages() {
        MainActivity main = startMain();
        int selected = main.getColor(R.color.main_bottom_text_selected);
        assertTrue(page(main) instanceof MainLockFrag);
        assertEquals(R.mipmap.ic_main_lock_selected, drawableRes(main.findViewById(R.id.iv_vb_index0)));
        assertEquals(R.mipmap.ic_main_user_unselected, drawableRes(main.findViewById(R.id.iv_vb_index3)));
        // Only two of the four bar slots are visible, so the user tab is slot 3 but pager page 1.
        assertEquals(View.GONE, main.findViewById(R.id.rl_vb_index1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_vb_index2).getVisibility());

        main.findViewById(R.id.rl_vb_index3).performClick();
        idle(1000);
        assertTrue(page(main) instanceof MainUserFrag);
        assertEquals(R.mipmap.ic_main_user_selected, drawableRes(main.findViewById(R.id.iv_vb_index3)));
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_vb_index3)).getCurrentTextColor());
        assertTrue(analytics().contains("onEventMap function_num {ShouYeCaiDan=WoDe}"));

        main.findViewById(R.id.rl_vb_index0).performClick();
        idle(1000);
        assertTrue(page(main) instanceof MainLockFrag);
        assertEquals(R.mipmap.ic_main_lock_selected, drawableRes(main.findViewById(R.id.iv_vb_index0)));
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_vb_index0)).getCurrentTextColor());
        assertTrue(analytics().contains("onEventMap function_num {ShouYeCaiDan=SuoJi}"));
    }

    @Test
    public void startedAfterTheSplashAdItShowsTheHalfInteraction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShowHalfSplash", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The extra makes MainActivity log showHalfInteraction under the aabb tag, and the first
        // log line under that tag is checked.
        assertEquals("showHalfInteraction", ShadowLog.getLogsForTag("aabb").get(0).msg);
    }

    @Test
    public void withTheOverlayPermissionEachCardOpensItsSheet() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = startMain();
        FragmentManager sheets = page(main).getChildFragmentManager();
        int[] cards = {R.id.rl_fml_force, R.id.rl_fml_screen, R.id.rl_fml_focus};
        String[] tags = {"forceLockConfig", "screenLockConfig", "focusLockConfig"};
        String[] events = {"QiangZhiSuoJi", "PingBaoSuoJi", "ZhuanZhuSuoJi"};
        // Each card opens the sheet under its own tag and sends its JinRu event.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            idle(1000);
            assertTrue(tags[i], sheets.findFragmentByTag(tags[i]).isVisible());
            assertTrue(analytics().contains("onEventMap function_num {" + events[i] + "=JinRu}"));
        }
    }

    /**
     * Without the overlay permission a tap on the force card shows the notice under the pmsdialog
     * tag instead of the sheet.
     */
    private PermissionNoticeDialog tapForceWithoutPermission(MainActivity main) {
        main.findViewById(R.id.rl_fml_force).performClick();
        idle(1000);
        PermissionNoticeDialog notice = (PermissionNoticeDialog) page(main).getChildFragmentManager().findFragmentByTag("pmsdialog");
        assertTrue(notice.isVisible());
        return notice;
    }

    @Test
    public void withoutThePermissionTheNoticeAsksForItAndAGrantOpensTheSheet() {
        installSettingsPage();
        MainActivity main = startMain();
        PermissionNoticeDialog notice = tapForceWithoutPermission(main);
        View root = notice.getView();
        assertEquals("专注锁机想要获取悬浮窗权限\n请按照指引开启",
                ((TextView) root.findViewById(R.id.tv_dpn_title)).getText().toString());
        // The notice starts nothing by itself; only its confirm leads to the settings request.
        assertEquals(0, startedActivities().size());

        root.findViewById(R.id.btn_dpn_confirm).performClick();
        idle(100);
        assertNull(page(main).getChildFragmentManager().findFragmentByTag("pmsdialog"));
        // After the grant, the helper's result reaches the app, which then opens the force-lock
        // sheet that was asked for.
        answerOverlayRequest(true);
        assertTrue(page(main).getChildFragmentManager().findFragmentByTag("forceLockConfig").isVisible());
    }

    @Test
    public void aDeniedRequestShowsTheToastAndOpensNoSheet() {
        installSettingsPage();
        MainActivity main = startMain();
        tapForceWithoutPermission(main).getView().findViewById(R.id.btn_dpn_confirm).performClick();
        idle(100);
        answerOverlayRequest(false);
        assertEquals("不给悬浮窗权限, 就没法显示悬浮窗", toastText());
        assertNull(page(main).getChildFragmentManager().findFragmentByTag("forceLockConfig"));
    }

    @Test
    public void cancelAndCloseJustCloseTheNotice() {
        MainActivity main = startMain();
        // Both buttons only dismiss the notice, so each round taps the card again to bring it
        // back.
        for (int button : new int[]{R.id.btn_dpn_cancel, R.id.iv_dpn_close}) {
            tapForceWithoutPermission(main).getView().findViewById(button).performClick();
            idle(1000);
            assertNull(page(main).getChildFragmentManager().findFragmentByTag("pmsdialog"));
            assertEquals(0, startedActivities().size());
        }
    }

    /** The phone's settings app, with its page for the overlay permission. */
    private static void installSettingsPage() {
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.android.settings";
        page.activityInfo.name = "com.android.settings.OverlaySettings";
        // The intent, including its package URI, must match the request so that the shadow package
        // manager resolves it to this page.
        Intent request = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.dorvalia.phonelock"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(request, page);
    }

    /** The settings page answers the request that the utility library sent. */
    private void answerOverlayRequest(boolean granted) {
        // The first activity started after the confirm is the helper; it is built from that
        // intent, and its own start-for-result carries the settings intent.
        Intent trans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Activity> controller = Robolectric.buildActivity(loadClass(trans), trans).setup();
        Activity transActivity = controller.get();
        Intent settings = shadowOf(transActivity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The result code is RESULT_CANCELED either way, so the outcome comes from the permission
        // state set just before the result is delivered.
        ShadowSettings.setCanDrawOverlays(granted);
        shadowOf(transActivity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(transActivity.isFinishing());
        // The finished helper is taken through pause, stop and destroy, then the looper idles so
        // that the app's callbacks run.
        controller.pause().stop().destroy();
        idle(1000);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> loadClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
