/*
 * Bottom sheet that lets the user pick a screen-lock duration and start the lock. A 1–60 wheel
 * picker writes the chosen minutes into mMinutes and refreshes the estimated end-time label on
 * every change. The start button uses mMinutes, while the three preset buttons pass 10, 15 or 30
 * directly. Any start creates a floating lock view with that many minutes and then dismisses the
 * sheet. onCreateView must bind the views in initViews before initData runs, since initData uses
 * all of them.
 */
package com.dorvalia.phonelock.pages.screenLockConfig;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseBottomSheet;
import com.dorvalia.phonelock.constants.GlobalConstants;
import com.dorvalia.phonelock.widget.floatView.ScreenLockFloatView;
import com.shawnlin.numberpicker.NumberPicker;

public class ScreenLockConfigFrag extends BaseBottomSheet {

    private static final String TAG = "ScreenLockConfigFrag";

    private View mRoot;

    private TextView mTvTitle;
    private Button mBtnStart;
    private TextView mTvEndTime;
    private RelativeLayout mRlContainer;
    private Button mBtnSelect10, mBtnSelect15, mBtnSelect30;

    private NumberPicker mNumberPicker;

    /**
     * 默认25分钟
     **/
    private int mMinutes = 25;

    public static ScreenLockConfigFrag newInstance() {
        return new ScreenLockConfigFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_screen_lock_config, container, false);
        initViews(mRoot);

        initData();

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews(View view) {
        mTvTitle = view.findViewById(R.id.tv_fflc_title);
        mBtnStart = view.findViewById(R.id.btn_fflc_start);
        mTvEndTime = view.findViewById(R.id.tv_fflc_endtime);
        mRlContainer = view.findViewById(R.id.fl_fflc_container);
        mBtnSelect10 = view.findViewById(R.id.btn_fflc_select1);
        mBtnSelect15 = view.findViewById(R.id.btn_fflc_select15);
        mBtnSelect30 = view.findViewById(R.id.btn_fflc_select30);
        mNumberPicker = view.findViewById(R.id.picker_fflc);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Peek height is 85% of the screen height, so a 2000-pixel-tall display opens the sheet
        // 1700 pixels tall.
        setPeekHeight((int) (0.85f * screenHeight));
    }

    @Override
    public void initData() {
        mTvTitle.setText("设置屏保锁机的时间");

        initWheelPicker();
        initEndTime(mMinutes);

        // Debounced so rapid repeat taps are ignored. Each start first reports an analytics event,
        // then opens the lock.
        ClickUtils.applySingleDebouncing(mBtnStart, v -> {
            umFunc("PingBaoSuoJi", "KaiShi");

            // Uses the picker's current value, unlike the preset buttons below, which ignore it.
            showLockView(mMinutes);
        });

        ClickUtils.applySingleDebouncing(mBtnSelect10, v -> {
            umFunc("PingBaoSuoJi", "KaiShi10");

            showLockView(10);
        });

        ClickUtils.applySingleDebouncing(mBtnSelect15, v -> {
            umFunc("PingBaoSuoJi", "KaiShi15");

            showLockView(15);
        });

        ClickUtils.applySingleDebouncing(mBtnSelect30, v -> {
            umFunc("PingBaoSuoJi", "KaiShi30");

            showLockView(30);
        });
    }

    private void initEndTime(int minutes) {
        // Minutes are at most 60 here, so minutes * 60 * 1000 tops out at 3,600,000 and fits in an
        // int before it is added to the long timestamp.
        long endTime = System.currentTimeMillis() + minutes * 60 * 1000;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The prefix says today or tomorrow depending on whether the end falls on the current
        // date. A lock started at 23:50 for 25 minutes ends at 00:15 and gets the tomorrow label.
        sb.append(TimeUtils.isToday(endTime) ? "预计结束时间: 今天" : "预计结束时间: 明天").append(TimeUtils.millis2String(endTime, "HH:mm"));

        SpannableString spannableString = new SpannableString(sb.toString());
        // Colours only the last five characters, which are exactly the HH:mm time appended above.
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.text_gold)), spannableString.length() - 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTvEndTime.setText(spannableString);
    }

    private void showLockView(int minutes) {
        // Built on the application context rather than the fragment's, since the sheet is
        // dismissed right after this call.
        ScreenLockFloatView view = new ScreenLockFloatView(Utils.getApp());
        view.create().show();
        view.initTimer(minutes);

        dismiss();
    }

    private void initWheelPicker() {
        // The picker's values run from 1 to 60 and are read directly as minutes.
        // setDisplayedValues below changes only the labels shown, not the value passed to the
        // listener.
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(60);

        mNumberPicker.setItemSpacing(-30);
        mNumberPicker.setFadingEdgeEnabled(false);
        mNumberPicker.setDividerColor(Color.parseColor("#44FFFFFF"));
        mNumberPicker.setDividerDistance(SizeUtils.dp2px(64));
        mNumberPicker.setTextColorResource(R.color.white_alpha_50);
        mNumberPicker.setSelectedTextColorResource(R.color.text_gold);
        mNumberPicker.setTextSize((float) SizeUtils.dp2px(26));
        mNumberPicker.setSelectedTextSize((float) SizeUtils.dp2px(38));

        mNumberPicker.setDisplayedValues(GlobalConstants.WHEEL_PICKER_DISPLAY_VALUES);

        mNumberPicker.setValue(25);
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, "onValueChange: oldVal: " + oldVal + " newVal: " + newVal);

                // Every scroll step updates the shared mMinutes and recomputes the end time from
                // the current clock.
                mMinutes = newVal;

                initEndTime(mMinutes);
            }
        });
    }
}
