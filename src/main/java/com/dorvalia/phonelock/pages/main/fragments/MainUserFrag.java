/*
 * Builds the user centre: seven rows from one shared item layout, each given a title and icon in
 * initViews, plus an agreement line with two links and a tappable registration line. Taps open the
 * privacy and agreement screens, an email composer, an app store page or an about page in
 * WebViewActivity, and most of them also report an event pair through umFunc. The permission and
 * quit rows are hidden. onCreateView calls initViews, then initData, whose span setup needs
 * mTvAgreement from initViews, and then initClicks.
 */
package com.dorvalia.phonelock.pages.main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.dtcommon.privacy.AgreementActivity;
import com.dotools.dtcommon.privacy.ICPActivity;
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity;
import com.dotools.dtcommon.utils.Utils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseFragment;
import com.dorvalia.phonelock.pages.webview.WebViewActivity;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 个人中心
 */

public class MainUserFrag extends BaseFragment implements CustomAdapt {

    private static final String TAG = "MainUserFrag";

    private RelativeLayout mRlItemPermission;
    private RelativeLayout mRlItemQuit;
    private RelativeLayout mRlItemFeedback;
    private RelativeLayout mRlItemPraise;
    private RelativeLayout mRlItemAbout;
    private RelativeLayout mRlItemYinsi;
    private RelativeLayout mRlItemXieyi;

    private ImageView mIvItemPermissionIcon;
    private ImageView mIvItemQuitIcon;
    private ImageView mIvItemFeedbackIcon;
    private ImageView mIvItemPraiseIcon;
    private ImageView mIvItemAboutIcon;
    private ImageView mIvItemYinsiIcon;
    private ImageView mIvItemXieyiIcon;
    private TextView mTvItemPermissionTitle;
    private TextView mTvItemQuitTitle;
    private TextView mTvItemFeedbackTitle;
    private TextView mTvItemPraiseTitle;
    private TextView mTvItemAboutTitle;
    private TextView mTvItemYinsiTitle;
    private TextView mTvItemXieyiTitle;
    private TextView mTvAgreement;
    private TextView mTvIcp;

    public static MainUserFrag newInstance() {
        return new MainUserFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_main_user, container, false);
        initViews(mRoot);
        initData();
        initClicks();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mTvAgreement = root.findViewById(R.id.tv_fmu_agreement);
        mRlItemPermission = root.findViewById(R.id.layout_item_0);
        mRlItemQuit = root.findViewById(R.id.layout_item_1);
        mRlItemFeedback = root.findViewById(R.id.layout_item_2);
        mRlItemPraise = root.findViewById(R.id.layout_item_3);
        mRlItemAbout = root.findViewById(R.id.layout_item_4);
        mRlItemYinsi = root.findViewById(R.id.layout_item_5);
        mRlItemXieyi = root.findViewById(R.id.layout_item_6);

        // Every row inflates the same item layout, so the icon and title ids repeat; looking each
        // one up on its own row, not on root, returns that row's child.
        mIvItemPermissionIcon = mRlItemPermission.findViewById(R.id.iv_vmui_icon);
        mIvItemQuitIcon = mRlItemQuit.findViewById(R.id.iv_vmui_icon);
        mIvItemFeedbackIcon = mRlItemFeedback.findViewById(R.id.iv_vmui_icon);
        mIvItemPraiseIcon = mRlItemPraise.findViewById(R.id.iv_vmui_icon);
        mIvItemAboutIcon = mRlItemAbout.findViewById(R.id.iv_vmui_icon);
        mTvItemPermissionTitle = mRlItemPermission.findViewById(R.id.tv_vmui_title);
        mTvItemQuitTitle = mRlItemQuit.findViewById(R.id.tv_vmui_title);
        mTvItemFeedbackTitle = mRlItemFeedback.findViewById(R.id.tv_vmui_title);
        mTvItemPraiseTitle = mRlItemPraise.findViewById(R.id.tv_vmui_title);
        mTvItemAboutTitle = mRlItemAbout.findViewById(R.id.tv_vmui_title);
        mTvItemYinsiTitle = mRlItemYinsi.findViewById(R.id.tv_vmui_title);
        mTvItemXieyiTitle = mRlItemXieyi.findViewById(R.id.tv_vmui_title);
        mIvItemYinsiIcon = mRlItemYinsi.findViewById(R.id.iv_vmui_icon);
        mIvItemXieyiIcon = mRlItemXieyi.findViewById(R.id.iv_vmui_icon);
        mTvIcp = root.findViewById(R.id.icp);
        mTvItemPermissionTitle.setText("权限管理");
        mTvItemQuitTitle.setText("强制退出");
        mTvItemFeedbackTitle.setText("意见反馈");
        mTvItemPraiseTitle.setText("给个好评");
        mTvItemAboutTitle.setText("关于我们");
        mTvItemYinsiTitle.setText("隐私声明");
        mTvItemXieyiTitle.setText("用户协议");
        // Html.fromHtml turns the u tag into an underline span, so the registration number looks
        // like a link; tapping the view opens ICPActivity.
        mTvIcp.setText(Html.fromHtml("备案号：<u>京ICP备18060885号-13A</u>"));
        mIvItemPermissionIcon.setImageResource(R.mipmap.ic_setting_permission);
        mIvItemQuitIcon.setImageResource(R.mipmap.ic_setting_quit);
        mIvItemFeedbackIcon.setImageResource(R.mipmap.ic_setting_feedback);
        mIvItemPraiseIcon.setImageResource(R.mipmap.ic_setting_praise);
        mIvItemAboutIcon.setImageResource(R.mipmap.ic_setting_about);
        // The privacy and agreement rows reuse the about icon.
        mIvItemYinsiIcon.setImageResource(R.mipmap.ic_setting_about);
        mIvItemXieyiIcon.setImageResource(R.mipmap.ic_setting_about);

        // The hidden rows still get the toast listeners from initClicks, which can only fire if
        // they are made visible again.
        mRlItemPermission.setVisibility(View.GONE);
        mRlItemQuit.setVisibility(View.GONE);
        // These two rows and the registration line get plain listeners, without the debouncing
        // that initClicks applies to the other rows.
        mRlItemYinsi.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), PrivacyPolicyActivity.class));
            umFunc("YinSiShengMing", "JinRu");
        });
        mRlItemXieyi.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), AgreementActivity.class));
            umFunc("YongHuXieYi", "JinRu");
        });
        mTvIcp.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), ICPActivity.class));
        });
    }

    @Override
    protected void initData() {
        initSpan();
    }

    @Override
    protected void initClicks() {
        ClickUtils.applySingleDebouncing(mRlItemPermission, v -> {
            ToastUtils.showShort(R.string.not_touchable);
        });
        ClickUtils.applySingleDebouncing(mRlItemQuit, v -> {
            ToastUtils.showShort(R.string.not_touchable);
        });
        ClickUtils.applySingleDebouncing(mRlItemFeedback, v -> {
            // Hands the feedback address and a subject to Utils.INSTANCE.sendEmail with the
            // current context.
            Utils.INSTANCE.sendEmail(requireContext(), "feedback@mail.example", "意见反馈");
            umFunc("FanKui", "JinRu");
        });
        ClickUtils.applySingleDebouncing(mRlItemPraise, v -> {
            // getActivity() is passed as the context; navToMarketRate reads its package name to
            // build the store link.
            navToMarketRate(getActivity());
            umFunc("GeiHaoPing", "DianJi");
        });
        ClickUtils.applySingleDebouncing(mRlItemAbout, v -> {
            WebViewActivity.actionStart(requireActivity(), "https://pages.example/aboutlockphone", "关于我们");
            umFunc("GuanYuWoMen", "JinRu");
        });
    }

    @Override
    public void initImmersionBar() {
    }

    private void initSpan() {

        // The span offsets below are character indices into this string resource, so editing or
        // translating its text moves the links. A string shorter than 20 characters makes setSpan
        // throw IndexOutOfBoundsException.
        String agreementContent = getResources().getString(R.string.agreement_setting);
        SpannableString spannableString = new SpannableString(agreementContent);
        ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(Color.parseColor("#637BFF"));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#637BFF"));

        UnderlineSpan content_0 = new UnderlineSpan();
        UnderlineSpan content_1 = new UnderlineSpan();

        // These spans open web pages in WebViewActivity, whereas the privacy and agreement rows
        // open the library's own activities.
        ClickableSpan xieyi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.actionStart(requireActivity(), "http://pages.example/xieyi-fqsj", "用户协议");
                umFunc("YongHuXieYi", "JinRu");
            }
        };
        ClickableSpan yinsi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.actionStart(requireActivity(), "http://pages.example/yinsi-fqsj", "隐私声明");
                umFunc("YinSiShengMing", "JinRu");
            }
        };

        // setSpan end offsets are exclusive: 10 to 14 covers characters 10 through 13, and 16 to
        // 20 covers 16 through 19, four characters each. Each range gets a click span, a colour
        // span and an underline span.
        spannableString.setSpan(xieyi, 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(yinsi, 16, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Each range needs its own span objects, because calling setSpan again with an attached
        // span moves it instead of copying it.
        spannableString.setSpan(foregroundColorSpan0, 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan1, 16, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(content_0, 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(content_1, 16, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mTvAgreement.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges, so neither
        // link would open.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * AutoSize scales this fragment by screen height against a 792 dp design height, the same as
     * the lock tab.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 792;
    }


    /**
     * 跳转到应用市场
     *
     * @param context
     */
    public static void navToMarketRate(Context context) {
        // Builds a market URI from this app's own package name, which any installed store that
        // handles market links can open.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // On Xiaomi ROMs the intent is limited to the Xiaomi store package. If that store is
        // absent, the start fails and is caught, and no other store is tried.
        if (RomUtils.isXiaomi()) {//XIAOMI
            intent.setPackage("com.xiaomi.market");
        }

        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no store handles the intent, the exception is only printed, so the tap does
            // nothing visible.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
