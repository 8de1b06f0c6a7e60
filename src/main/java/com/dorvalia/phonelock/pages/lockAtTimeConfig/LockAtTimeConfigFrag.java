/*
 * Lets the user pick a lock duration of 1 to 59 minutes on a wheel, shows when that lock would
 * end, and then starts a timed-lock floating view. onCreateView inflates the force-lock layout,
 * initViews hides that layout's own picker and sizes the sheet, and initData builds the wheel and
 * wires the start button. The field mMinutes carries the wheel's latest choice to the start
 * button. The button creates and shows a LockAtTimeFloatView, hands it the minutes, and then
 * dismisses this sheet.
 */
package com.dorvalia.phonelock.pages.lockAtTimeConfig;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseBottomSheet;
import com.dorvalia.phonelock.widget.floatView.LockAtTimeFloatView;

import java.util.ArrayList;
import java.util.List;

public class LockAtTimeConfigFrag extends BaseBottomSheet {
    private static final String TAG = "LockAtTimeConfigFrag";

    private View mRoot;
    private TextView mTvTitle, mTvEndTime;
    private Button mBtnStart;
    private RelativeLayout mFlContainer;
    /**
     * Holds the minutes passed to the float view's timer. It stays 1 until the wheel reports a
     * selection, which matches the first entry of the 1..59 list.
     */
    private int mMinutes = 1;

    public static LockAtTimeConfigFrag newInstance() {
        return new LockAtTimeConfigFrag();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_force_lock_config, container, false);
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
        mFlContainer = view.findViewById(R.id.fl_fflc_container);
        // The layout is the force lock's: its number picker gives way to this sheet's wheel.
        view.findViewById(R.id.picker_fflc).setVisibility(View.GONE);
        // The sheet peeks at 85% of the screen height; a 2000 px tall screen gives 1700 px.
        int peekHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.85f);
        setPeekHeight(peekHeight);
    }

    @Override
    public void initData() {
        mTvTitle.setText("设置定时锁机的时间");
        WheelPicker minutePicker = new WheelPicker(getContext());
        RelativeLayout.LayoutParams pickLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFlContainer.addView(minutePicker, pickLayout);
        minutePicker.setItemTextColor(Color.parseColor("#88ffffff"));
        minutePicker.setSelectedItemTextColor(Color.parseColor("#FFCF77"));
        minutePicker.setItemTextSize(SizeUtils.dp2px(35f));
        List<Integer> datas = new ArrayList<>();
        // Fills the values 1 through 59, so 60 itself is never offered.
        for (int i = 1; i < 60; i++) datas.add(i);
        minutePicker.setData(datas);
        minutePicker.setOnItemSelectedListener((picker, data, position) -> {
            // Reads the value from the picker's data rather than the position, so position 0 gives
            // 1 minute.
            mMinutes = (int) picker.getData().get(position);
            long now = System.currentTimeMillis();
            // The product is computed in int; at most 59 * 60 * 1000 = 3,540,000, which fits. At
            // 23:50 with 30 minutes the end is 00:20, so isToday is false and the tomorrow label
            // is used.
            long end = now + mMinutes * 60 * 1000;
            mTvEndTime.setText((TimeUtils.isToday(end) ? "预计结束时间: 今天" : "预计结束时间: 明天") +
                    TimeUtils.millis2String(end, "HH:mm"));
        });
        minutePicker.setItemSpace(SizeUtils.dp2px(8));
        minutePicker.setVisibleItemCount(5);


        // Debouncing makes a burst of taps start only one float view. The view is created and
        // shown before initTimer gets the minutes, and the sheet is dismissed last.
        ClickUtils.applySingleDebouncing(mBtnStart, view -> {
            LockAtTimeFloatView floatView = new LockAtTimeFloatView(getActivity());
            floatView.create().show();
            floatView.initTimer(mMinutes);
            dismiss();
        });
    }

}
