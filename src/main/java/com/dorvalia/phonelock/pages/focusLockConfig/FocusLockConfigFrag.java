/*
 * Bottom-sheet page where the user picks a focus-lock length on a 1–60 wheel and a forward or
 * countdown mode, then starts it. onCreateView inflates the layout and calls initViews and then
 * initData, which sets up the wheel, shows a projected end time and binds debounced click
 * handlers. The wheel listener writes mMinutes and the two mode tabs write mIsForward. The start
 * handler reads both to create, show and time a FocusLockFloatView on the application context,
 * then dismisses the sheet.
 */
package com.dorvalia.phonelock.pages.focusLockConfig;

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
import android.widget.LinearLayout;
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
import com.dorvalia.phonelock.widget.floatView.FocusLockFloatView;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * 专注锁机设置页面
 */
public class FocusLockConfigFrag extends BaseBottomSheet {

    private static final String TAG = "FocusLockConfigFrag";


    private View mRoot;
    private Button mBtnStart;
    private TextView mTvTitle;
    private TextView mTvEndTime;
    private RelativeLayout mRlContainer;
    private NumberPicker mNumberPicker;

    private TextView mTvForward;
    private TextView mTvCountDown;
    private LinearLayout mLlSelect;

    /**
     * Selected lock length in minutes. It starts at 25 to match the wheel's initial value, so the
     * first end time shown agrees with the wheel.
     */
    private int mMinutes = 25;
    /**
     * True for forward mode and false for countdown. The tab handlers keep it in step with the
     * highlighted tab, and the start handler passes it to the float view's timer.
     */
    private boolean mIsForward = true;


    public static FocusLockConfigFrag newInstance() {
        return new FocusLockConfigFrag();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_focus_lock_config, container, false);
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

        mTvForward = root.findViewById(R.id.tv_fflc_forward);
        mTvCountDown = root.findViewById(R.id.tv_fflc_cd);
        mLlSelect = root.findViewById(R.id.ll_fflc_cd);

        mNumberPicker = root.findViewById(R.id.picker_fflc);

        // The peek height is 85% of the screen height, so a 2000 px display gives 1700 px.
        int height = getResources().getDisplayMetrics().heightPixels;
        setPeekHeight((int) (height * .85f));

    }


    /**
     * Configures the 1–60 minute wheel. The listener is attached after setValue(25), so that
     * initial value is not reported through it.
     */
    private void initWheelPicker() {

        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(60);
        mNumberPicker.setItemSpacing(-30);
        mNumberPicker.setFadingEdgeEnabled(false);
        mNumberPicker.setDividerColor(Color.parseColor("#44FFFFFF"));
        mNumberPicker.setDividerDistance(SizeUtils.dp2px(64));
        mNumberPicker.setTextColorResource(R.color.white_alpha_50);
        mNumberPicker.setSelectedTextColorResource(R.color.text_gold);
        mNumberPicker.setTextSize((float) SizeUtils.dp2px(24));
        mNumberPicker.setSelectedTextSize((float) SizeUtils.dp2px(34));
        // The display labels replace the drawn numbers, while the listener still receives the 1–60
        // values.
        mNumberPicker.setDisplayedValues(GlobalConstants.WHEEL_PICKER_DISPLAY_VALUES);

        mNumberPicker.setValue(25);
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {


            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, "onValueChange: oldVal: " + oldVal + " newVal: " + newVal);
                // Each wheel change updates both the stored minutes and the end-time text, so the
                // text reflects the value the start button will use.
                mMinutes = newVal;
                initEndTime(mMinutes);
            }
        });

    }


    @Override
    public void initData() {
        mTvTitle.setText("设置专注锁机的时间");
        initWheelPicker();
        initEndTime(mMinutes);


        // 按钮绑定事件
        ClickUtils.applySingleDebouncing(mBtnStart, v -> {

            // The float view is built with the application context rather than this sheet's, and
            // the sheet is dismissed right after.
            FocusLockFloatView floatView = new FocusLockFloatView(Utils.getApp());
            floatView.create().show();
            // initTimer runs after create().show(), using the minutes and mode current at the
            // moment of the click.
            floatView.initTimer(mMinutes, mIsForward);


            umFunc("ZhuanZhuSuoJi", "KaiShi");

            dismiss();
        });

        // The forward tab moves the selector background left, brightens its own label, dims the
        // other label and sets forward mode. The countdown handler below mirrors this.
        ClickUtils.applySingleDebouncing(mTvForward, v -> {
            mLlSelect.setBackgroundResource(R.mipmap.bg_focus_select_left);
            mTvCountDown.setTextColor(ColorUtils.getColor(R.color.white_alpha_50));
            mTvForward.setTextColor(ColorUtils.getColor(R.color.white));
            mIsForward = true;

            umFunc("ZhuanZhuSuoJi", "ZhengJiShi");
        });
        ClickUtils.applySingleDebouncing(mTvCountDown, v -> {
            mLlSelect.setBackgroundResource(R.mipmap.bg_focus_select_right);
            mTvForward.setTextColor(ColorUtils.getColor(R.color.white_alpha_50));
            mTvCountDown.setTextColor(ColorUtils.getColor(R.color.white));
            mIsForward = false;

            umFunc("ZhuanZhuSuoJi", "DaoJiShi");
        });
    }

    /**
     * Writes "预计结束时间: " followed by 今天 or 明天 and the end time as HH:mm, and colours that time
     * gold.
     */
    private void initEndTime(int minutes) {
        // The long cast makes the product long arithmetic; for example, 25 minutes adds 1,500,000
        // ms to the current time.
        long endTs = (System.currentTimeMillis() + (long) minutes * 60 * 1000);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Any end time not on today's date is labelled 明天. With at most 60 minutes that can only
        // be the next day: 25 minutes from 23:50 ends at 00:15 and reads 明天00:15.
        ssb.append(TimeUtils.isToday(endTs) ? "预计结束时间: 今天" : "预计结束时间: 明天");
        ssb.append(TimeUtils.millis2String(endTs, "HH:mm"));
        SpannableString ss = new SpannableString(ssb.toString());
        // The span covers the last five characters, which are exactly the HH:mm time. This relies
        // on the time being appended last and in that format.
        ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.text_gold)), ss.length() - 5, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvEndTime.setText(ss);
    }


}
