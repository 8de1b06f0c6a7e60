/*
 * Bottom navigation bar with four tab items, each a container holding an icon and a label, all
 * inflated from one layout. Construction inflates the layout, looks up the twelve child views,
 * hides items 1 and 2, wires debounced clicks and highlights item 0. A click first repaints the
 * bar through select() and then reports the item's index to the single registered listener, so the
 * highlight changes even when no listener is set. The listener is not told about the initial
 * highlight of item 0.
 */
package com.dorvalia.phonelock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.dorvalia.phonelock.R;

public class BottomView extends RelativeLayout {

    private static final String TAG = "BottomView";

    /**
     * Item containers indexed 0 to 3, in the same order as the icon and label fields below; each
     * index is also the value passed to the listener.
     */
    private RelativeLayout mRlItem0;
    private RelativeLayout mRlItem1;
    private RelativeLayout mRlItem2;
    private RelativeLayout mRlItem3;
    private ImageView mIvItem0;
    private ImageView mIvItem1;
    private ImageView mIvItem2;
    private ImageView mIvItem3;
    private TextView mTvItem0;
    private TextView mTvItem1;
    private TextView mTvItem2;
    private TextView mTvItem3;

    private ItemClickListener mListener;

    public BottomView(Context context) {
        super(context);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor. The inflate into this view must come before the findViewById
     * calls, which search the inflated children; the click wiring and select(0) then rely on those
     * fields being set.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom, this);
        mRlItem0 = findViewById(R.id.rl_vb_index0);
        mRlItem1 = findViewById(R.id.rl_vb_index1);
        mRlItem2 = findViewById(R.id.rl_vb_index2);
        mRlItem3 = findViewById(R.id.rl_vb_index3);
        mIvItem0 = findViewById(R.id.iv_vb_index0);
        mIvItem1 = findViewById(R.id.iv_vb_index1);
        mIvItem2 = findViewById(R.id.iv_vb_index2);
        mIvItem3 = findViewById(R.id.iv_vb_index3);
        mTvItem0 = findViewById(R.id.tv_vb_index0);
        mTvItem1 = findViewById(R.id.tv_vb_index1);
        mTvItem2 = findViewById(R.id.tv_vb_index2);
        mTvItem3 = findViewById(R.id.tv_vb_index3);
        // Items 1 and 2 take no space and receive no clicks, so only indices 0 and 3 reach the
        // listener from user input; select() still updates their hidden icons and labels.
        mRlItem1.setVisibility(GONE);
        mRlItem2.setVisibility(GONE);

        initClicks();

        // Starts with item 0 highlighted without notifying anyone, since no listener can be set
        // yet.
        select(0);
    }

    /**
     * Each item gets the same handler: highlight, then notify. applySingleDebouncing drops repeat
     * clicks on that one item that arrive within 100 ms of the last accepted one.
     */
    private void initClicks() {
        ClickUtils.applySingleDebouncing(mRlItem0, 100, view -> {
            select(0);
            // The null check lets clicks work before setItemClickListener is called, or after it
            // is given null.
            if (mListener != null) {
                mListener.onClickItem(0);
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem1, 100, view -> {
            select(1);
            if (mListener != null) {
                mListener.onClickItem(1);
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem2, 100, view -> {
            select(2);
            if (mListener != null) {
                mListener.onClickItem(2);
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem3, 100, view -> {
            select(3);
            if (mListener != null) {
                mListener.onClickItem(3);
            }
        });
    }

    /**
     * Holds one listener; a new call replaces the previous one and null turns notification off.
     */
    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Rewrites all four icons and label colors on every call, so no previous selection has to be
     * tracked. For example, select(3) sets item 3 to its selected icon and text color and the
     * other three to unselected. Any index other than 1, 2 or 3 falls to the default branch and
     * highlights item 0.
     */
    private void select(int index) {
        switch (index) {
            case 1:
                mIvItem0.setImageResource(R.mipmap.ic_main_lock_unselected);
                mIvItem1.setImageResource(R.mipmap.ic_main_white_list_selected);
                mIvItem2.setImageResource(R.mipmap.ic_main_statistics_unselected);
                mIvItem3.setImageResource(R.mipmap.ic_main_user_unselected);
                mTvItem0.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem1.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_selected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                break;
            case 2:
                mIvItem0.setImageResource(R.mipmap.ic_main_lock_unselected);
                mIvItem1.setImageResource(R.mipmap.ic_main_white_list_unselected);
                mIvItem2.setImageResource(R.mipmap.ic_main_statistics_selected);
                mIvItem3.setImageResource(R.mipmap.ic_main_user_unselected);
                mTvItem0.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem1.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_selected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                break;
            case 3:
                mIvItem0.setImageResource(R.mipmap.ic_main_lock_unselected);
                mIvItem1.setImageResource(R.mipmap.ic_main_white_list_unselected);
                mIvItem2.setImageResource(R.mipmap.ic_main_statistics_unselected);
                mIvItem3.setImageResource(R.mipmap.ic_main_user_selected);
                mTvItem0.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem1.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_selected));
                break;
            case 0:
            default:
                mIvItem0.setImageResource(R.mipmap.ic_main_lock_selected);
                mIvItem1.setImageResource(R.mipmap.ic_main_white_list_unselected);
                mIvItem2.setImageResource(R.mipmap.ic_main_statistics_unselected);
                mIvItem3.setImageResource(R.mipmap.ic_main_user_unselected);
                mTvItem0.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_selected));
                mTvItem1.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.main_bottom_text_unselected));
                break;
        }
    }

    /**
     * Receives the index 0 to 3 of the clicked item after the bar has already moved its highlight.
     */
    public interface ItemClickListener {
        void onClickItem(int index);
    }

}
