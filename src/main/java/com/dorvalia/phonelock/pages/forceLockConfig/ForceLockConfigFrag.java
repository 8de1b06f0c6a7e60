/*
 * Bottom-sheet page for a forced lock, where the user either picks 1–60 minutes on a wheel or taps
 * a 1, 15 or 30 minute preset. onCreateView inflates the layout, then initViews finds the views
 * and initData sets up the wheel, the projected end-time text and debounced click handlers. The
 * wheel listener keeps mMinutes and the end time current. The start button passes mMinutes to
 * showLockView, while each preset passes its own fixed count and leaves mMinutes unchanged.
 * showLockView creates, shows and times a ForceLockFloatView on the application context, then
 * dismisses the sheet.
 */
package com.dorvalia.phonelock.pages.forceLockConfig;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseBottomSheet;
import com.dorvalia.phonelock.constants.GlobalConstants;
import com.dorvalia.phonelock.widget.floatView.ForceLockFloatView;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * 强制锁机设置页面
 */
public class ForceLockConfigFrag extends BaseBottomSheet {

    private static final String TAG = "ForceLockConfigFrag";


    private View mRoot;
    private Button mBtnStart;
    private Button mBtnSelect1;
    private Button mBtnSelect15;
    private Button mBtnSelect30;
    private TextView mTvTitle;
    private TextView mTvEndTime;
    private RelativeLayout mRlContainer;
    private NumberPicker mNumberPicker;

    /**
     * Minutes selected on the wheel, starting at 25 to match the wheel's initial value. Only the
     * start button reads it.
     */
    private int mMinutes = 25;


    public static ForceLockConfigFrag newInstance() {
        return new ForceLockConfigFrag();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_force_lock_config, container, false);
        // initViews must run before initData, because initData uses the views it looks up.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_fflc_title);
        mBtnStart = root.findViewById(R.id.btn_fflc_start);
        mTvEndTime = root.findViewById(R.id.tv_fflc_endtime);
        mRlContainer = root.findViewById(R.id.fl_fflc_container);
        mBtnSelect1 = root.findViewById(R.id.btn_fflc_select1);
        mBtnSelect15 = root.findViewById(R.id.btn_fflc_select15);
        mBtnSelect30 = root.findViewById(R.id.btn_fflc_select30);
        mNumberPicker = root.findViewById(R.id.picker_fflc);

        // The peek height is 85% of the screen height, so a 2000 px display gives 1700 px.
        int height = getResources().getDisplayMetrics().heightPixels;
        setPeekHeight((int) (height * .85f));

    }


    private void initWheelPicker() {

        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(60);
        mNumberPicker.setItemSpacing(-30);
        mNumberPicker.setFadingEdgeEnabled(false);
        mNumberPicker.setDividerColor(Color.parseColor("#44FFFFFF"));
        mNumberPicker.setTextColorResource(R.color.white_alpha_50);
        mNumberPicker.setSelectedTextColorResource(R.color.text_gold);
        mNumberPicker.setTextSize((float) SizeUtils.dp2px(24));
        mNumberPicker.setSelectedTextSize((float) SizeUtils.dp2px(34));
        mNumberPicker.setDisplayedValues(GlobalConstants.WHEEL_PICKER_DISPLAY_VALUES);

        // The listener is attached after this call, so the initial value of 25 is not reported
        // through it.
        mNumberPicker.setValue(25);
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, "onValueChange: oldVal: " + oldVal + " newVal: " + newVal);
                // Keeps the stored minutes and the projected end time in step with the wheel.
                mMinutes = newVal;
                initEndTime(mMinutes);
            }
        });

        // Posting defers the height read to a later pass of the UI thread's message queue, after
        // this setup returns.
        mNumberPicker.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initWheelPicker: " + mNumberPicker.getHeight());
            }
        });

    }


    @Override
    public void initData() {
        mTvTitle.setText("设置强制锁定的时间");
        initWheelPicker();
        initEndTime(mMinutes);


        // 按钮绑定事件
        ClickUtils.applySingleDebouncing(mBtnStart, v -> {
            umFunc("QiangZhiSuoJi", "KaiShi");

            showLockView(mMinutes);
        });
        // The presets bypass the wheel: each logs its own event and locks for a fixed time, and
        // the end-time text is not updated for them.
        ClickUtils.applySingleDebouncing(mBtnSelect1, v -> {
            umFunc("QiangZhiSuoJi", "1FenZhong");
            showLockView(1);
        });

        ClickUtils.applySingleDebouncing(mBtnSelect15, v -> {
            umFunc("QiangZhiSuoJi", "15FenZhong");
            showLockView(15);
        });

        ClickUtils.applySingleDebouncing(mBtnSelect30, v -> {
            umFunc("QiangZhiSuoJi", "30FenZhong");
            showLockView(30);
        });
    }

    /**
     * Shared by the start button and all three presets. It builds the float view with the
     * application context, shows it, starts its timer with the given minutes and then closes this
     * sheet.
     */
    private void showLockView(int minutes) {

        ForceLockFloatView floatView = new ForceLockFloatView(Utils.getApp());
        floatView.create().show();
        floatView.initTimer(minutes);
        dismiss();
    }

    /**
     * Writes "预计结束时间: " followed by 今天 or 明天 and the end time as HH:mm, and colours that time
     * gold.
     */
    private void initEndTime(int minutes) {
        // The long cast makes the millisecond product long arithmetic; for example, 30 minutes
        // adds 1,800,000 ms.
        long endTs = (System.currentTimeMillis() + (long) minutes * 60 * 1000);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // An end time off today's date reads as 明天, so 30 minutes from 23:40 gives 明天00:10.
        ssb.append(TimeUtils.isToday(endTs) ? "预计结束时间: 今天" : "预计结束时间: 明天");
        ssb.append(TimeUtils.millis2String(endTs, "HH:mm"));
        SpannableString ss = new SpannableString(ssb.toString());
        // The gold span covers the last five characters, which match the appended HH:mm time
        // exactly.
        ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.text_gold)), ss.length() - 5, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvEndTime.setText(ss);
    }


}
