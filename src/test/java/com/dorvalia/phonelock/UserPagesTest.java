/*
 * Checks the user page and the app's dialogs under Robolectric. Each row on the user page starts
 * its intent and sends its event, the rate row adapts to the ROM and to a missing market app, and
 * agreement links open their web pages. The welcome and user-agreement dialogs report taps to
 * their listeners. Pages started by taps are read one at a time from the shadow application's
 * started-activity queue, so helpers drain that queue after setup has started activities of its
 * own.
 */
package com.dorvalia.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.RomUtils;
import com.dorvalia.phonelock.dialog.LoadingDialog;
import com.dorvalia.phonelock.pages.fetch.FetchADActivity;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.pages.webview.WebViewActivity;
import com.dorvalia.phonelock.util.StringUtil;
import com.dorvalia.phonelock.widget.dialog.UserAgreementDialog;
import com.dorvalia.phonelock.widget.dialog.WelcomeDialog;
import com.dotools.dtcommon.privacy.AgreementActivity;
import com.dotools.dtcommon.privacy.ICPActivity;
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserPagesTest extends AppTest {

    /**
     * The user tab is bar slot 3 but pager page 1, so its fragment has tag f1; the started list is
     * drained so that tapRow sees only what the rows start.
     */
    private static View userPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        main.findViewById(R.id.rl_vb_index3).performClick();
        idle(1000);
        startedActivities();
        return main.getSupportFragmentManager().findFragmentByTag("f1").requireView();
    }

    /**
     * Returns the next started intent, or null when nothing was started, which the no-market test
     * relies on.
     */
    private static Intent tapRow(View page, int row) {
        page.findViewById(row).performClick();
        idle(1000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userPageRowsOpenTheirPagesAndSendTheirEvents() {
        View page = userPage();
        View feedback = page.findViewById(R.id.layout_item_2);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_vmui_title)).getText().toString());
        assertEquals(R.mipmap.ic_setting_feedback,
                shadowOf(((ImageView) feedback.findViewById(R.id.iv_vmui_icon)).getDrawable()).getCreatedFromResId());
        // Rows 0 and 1 are hidden, so the visible list starts at the feedback row.
        assertEquals(View.GONE, page.findViewById(R.id.layout_item_0).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_item_1).getVisibility());

        Intent mail = tapRow(page, R.id.layout_item_2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent market = tapRow(page, R.id.layout_item_3);
        assertEquals("market://details?id=com.dorvalia.phonelock", market.getDataString());
        // Off a Xiaomi ROM the market intent names no package, so any market app may handle it.
        assertNull(market.getPackage());
        Intent about = tapRow(page, R.id.layout_item_4);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), tapRow(page, R.id.layout_item_5).getComponent().getClassName());
        assertEquals(AgreementActivity.class.getName(), tapRow(page, R.id.layout_item_6).getComponent().getClassName());
        assertEquals(ICPActivity.class.getName(), tapRow(page, R.id.icp).getComponent().getClassName());
        for (String event : new String[]{"FanKui=JinRu", "GeiHaoPing=DianJi", "GuanYuWoMen=JinRu", "YinSiShengMing=JinRu", "YongHuXieYi=JinRu"}) {
            assertTrue(event, analytics().contains("onEventMap function_num {" + event + "}"));
        }

        TextView agreement = page.findViewById(R.id.tv_fmu_agreement);
        assertEquals("使用本应用前请您阅读用户协议以及隐私声明", agreement.getText().toString());
        Spanned links = (Spanned) agreement.getText();
        // Characters 17 to 18 lie inside the privacy title at the end of the text, so the span
        // found there is the privacy link.
        ClickableSpan[] privacy = links.getSpans(17, 18, ClickableSpan.class);
        privacy[0].onClick(agreement);
        Intent privacyPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://pages.example/yinsi-fqsj", privacyPage.getStringExtra("key_url"));
        assertEquals("隐私声明", privacyPage.getStringExtra("key_title"));

        // The about intent is replayed into WebViewActivity, which takes its title and URL from
        // that intent.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_awv_title)).getText().toString());
        assertEquals("https://pages.example/aboutlockphone", shadowOf((WebView) web.findViewById(R.id.wv_awv)).getLastLoadedUrl());
    }

    @Test
    public void onAXiaomiRomRateOpensTheXiaomiMarket() {
        // Brand and manufacturer both report Xiaomi so that the ROM check sees that ROM.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        // The utility library reads the ROM once and keeps it.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        try {
            assertEquals("com.xiaomi.market", tapRow(userPage(), R.id.layout_item_3).getPackage());
        } finally {
            ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        }
    }

    @Test
    public void withNoMarketAppTheRateRowOpensNothingAndTheAppGoesOn() {
        View page = userPage();
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded; the rate row must absorb that, so no intent is recorded and the page
        // stays shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tapRow(page, R.id.layout_item_3));
        assertTrue(page.isShown());
    }

    /**
     * Shows the dialog on a fresh MainActivity, drains the activities its launch started, and
     * returns the dialog's view.
     */
    private static View show(DialogFragment dialog) {
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "dialog");
        idle(100);
        startedActivities();
        return dialog.requireView();
    }

    /** Taps each link of the text and returns the pages they open. */
    private static List<Intent> tapLinks(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        List<Intent> opened = new ArrayList<>();
        // Each link tap starts one page, which is read straight away so that the list pairs each
        // link with its intent.
        for (StringUtil.NoUnderLineSpan link : spanned.getSpans(0, spanned.length(), StringUtil.NoUnderLineSpan.class)) {
            link.onClick(text);
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        return opened;
    }

    @Test
    public void welcomeDialogNeedsTheBoxTickedBeforeAgreeing() {
        List<String> clicks = new ArrayList<>();
        WelcomeDialog dialog = WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickPositive(WelcomeDialog d) {
                clicks.add("agree");
            }

            @Override
            public void onClickNegative(WelcomeDialog d) {
                clicks.add("refuse");
            }
        });
        View root = show(dialog);
        String intro = RuntimeEnvironment.getApplication().getString(R.string.welcome_dialog_notice1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome_dialog_notice),
                ((TextView) root.findViewById(R.id.tv_dw_content)).getText().toString());
        TextView notice = root.findViewById(R.id.tv_dw_notice);
        assertEquals(intro + "《用户协议》及《隐私声明》", notice.getText().toString());
        List<Intent> links = tapLinks(notice);
        assertEquals("http://legal.example/terms", links.get(0).getStringExtra("key_url"));
        assertEquals("《隐私声明》", links.get(1).getStringExtra("key_title"));
        // The welcome dialog cannot be dismissed by back or by an outside tap.
        assertFalse(dialog.isCancelable());

        // With the box unticked, agree only shows the toast and leaves the listener uncalled; once
        // ticked, agree calls onClickPositive, and refuse calls onClickNegative without needing
        // the box.
        root.findViewById(R.id.btn_dw_agree).performClick();
        idle(1000);
        assertEquals("请勾选已经阅读相关协议", toastText());
        assertEquals(Collections.emptyList(), clicks);
        ((CheckBox) root.findViewById(R.id.cb_dw)).setChecked(true);
        root.findViewById(R.id.btn_dw_agree).performClick();
        idle(1000);
        root.findViewById(R.id.btn_dw_refuse).performClick();
        assertEquals(List.of("agree", "refuse"), clicks);
    }

    @Test
    public void userAgreementDialogLinksBothTitlesAndAnswersItsListener() {
        List<String> clicks = new ArrayList<>();
        View root = show(UserAgreementDialog.newInstance(new UserAgreementDialog.BtnClickListener() {
            @Override
            public void onClickAgree(UserAgreementDialog d) {
                clicks.add("agree");
            }

            @Override
            public void onClickDisagree(UserAgreementDialog d) {
                clicks.add("disagree");
            }
        }));
        TextView content = root.findViewById(R.id.tv_dua_content);
        // The content is both resource strings with the two titles between them, and its second
        // link is the privacy one.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agreement_dialog1) + "《用户协议》和《隐私声明》"
                + RuntimeEnvironment.getApplication().getString(R.string.agreement_dialog2), content.getText().toString());
        assertEquals("http://legal.example/privacy", tapLinks(content).get(1).getStringExtra("key_url"));
        // Confirm and cancel map to onClickAgree and onClickDisagree, in that order.
        root.findViewById(R.id.btn_dua_confirm).performClick();
        root.findViewById(R.id.btn_dua_cancel).performClick();
        assertEquals(List.of("agree", "disagree"), clicks);
    }

    @Test
    public void loadingDialogShowsItsMessageOnATransparentWindow() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(host, "加载中");
        dialog.show();
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.msgText)).getText().toString());
        // The window's decor background is a transparent ColorDrawable, so only the message layout
        // is visible.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void fetchAdPageClosesWhenNoAdLoads() {
        // With no ad loaded in the test environment, the fetch activity finishes itself during
        // setup.
        assertTrue(Robolectric.buildActivity(FetchADActivity.class).setup().get().isFinishing());
    }
}
