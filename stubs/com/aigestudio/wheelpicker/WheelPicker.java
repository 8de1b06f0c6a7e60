/*
 * Stand-in for the WheelPicker library (not served here): the members the app calls, handing the
 * work on to the served number-picker. Each value of the list set is one position on the wheel.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the WheelPicker library, whose picker is a View that draws and scrolls its own items,
 * this stub is a number picker labelled with String.valueOf of each data value.
 */
public class WheelPicker extends NumberPicker {

    private List mData = new ArrayList();

    public WheelPicker(Context context) {
        super(context);
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data;
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(this, mData.get(newVal), newVal));
    }

    public void setItemTextColor(int color) {
        setTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        setSelectedTextColor(color);
    }

    public void setItemTextSize(int size) {
        setTextSize((float) size);
        setSelectedTextSize((float) size);
    }

    public void setItemSpace(int space) {
        setItemSpacing(space);
    }

    public void setVisibleItemCount(int count) {
        setWheelItemCount(count);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
