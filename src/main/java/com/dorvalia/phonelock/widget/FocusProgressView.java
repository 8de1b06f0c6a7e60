/*
 * Circular focus timer made of short radial ticks: a full ring of background ticks, foreground
 * ticks growing clockwise from the top as time passes, the remaining time in large centered text
 * and a smaller label below it. start(), tick() and end() forward to an internal CountDownListener
 * that stores the total and remaining seconds and requests a redraw. onMeasure records the side
 * length in mProgressSize, and every draw step takes the center and tick radius from it, so
 * drawing depends on measurement having run. setFullFG switches to a fully lit ring and a
 * different label.
 */
package com.dorvalia.phonelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorvalia.phonelock.util.TimeFormatter;

public class FocusProgressView extends View {

    private static final String TAG = "FocusProgressView";
    private Paint mBgScalePaint;
    private Paint mFgScalePaint;
    private Paint mTimePaint;
    private Paint mDescPaint;

    private int mProgressSize;

    private long mTotalSec;
    private long mRemainSec;
    /**
     * When true, every foreground tick is drawn regardless of elapsed time, and the label omits
     * the minute count.
     */
    private boolean mIsFullFG;

    private CountDownListener mListener;

    /**
     * Ticks are placed every DEGREE degrees; the loops include both 0 and SCALE_CNT, so a full
     * ring is 181 ticks with the last drawn over the first.
     */
    private static final int SCALE_CNT = 360;
    private static final int DEGREE = 2;

    private static final int PROGRESS_MIN_SIZE = 284; //dp

    public FocusProgressView(Context context) {
        super(context);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 背景刻度画笔
        mBgScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgScalePaint.setColor(Color.parseColor("#434658"));
        mBgScalePaint.setStrokeWidth(dp2px(2));
        // 前景刻度画笔
        mFgScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFgScalePaint.setColor(Color.parseColor("#ffffff"));
        mFgScalePaint.setStrokeWidth(dp2px(2));
        // 时间文字画笔
        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(Color.parseColor("#ffffff"));
        mTimePaint.setTextSize(dp2px(52));
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        // 描述文字
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.parseColor("#6B6C7C"));
        mDescPaint.setTextSize(dp2px(14));
        mDescPaint.setTextAlign(Paint.Align.CENTER);

        // tick() keeps the total from start() and only updates the remaining seconds; end() sets
        // remaining to zero, which makes drawFGScale light every tick.
        mListener = new CountDownListener() {
            @Override
            public void onStart(long total) {
                mTotalSec = total;
                mRemainSec = total;
                invalidate();
            }

            @Override
            public void onTick(long total, long remain) {
                mRemainSec = remain;
                invalidate();
            }

            @Override
            public void onPause(long total, long remain) {
            }

            @Override
            public void onResume(long total, long remain) {
            }

            @Override
            public void onEnd(long total, long remain) {
                mRemainSec = 0;
                invalidate();
            }
        };
    }

    /**
     * The side is the width spec's size but at least 284 dp; the height spec is ignored and the
     * height set equal to the width. A spec whose size is 0 therefore yields the minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (dp2px(PROGRESS_MIN_SIZE) > width) {
            width = dp2px(PROGRESS_MIN_SIZE);
            mProgressSize = width;
        } else {
            mProgressSize = width;
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Not wrapped in save/restore; each draw helper saves and restores its own rotations, so
        // all of them start from this centered origin.
        canvas.translate(mProgressSize / 2, mProgressSize / 2);
        drawBGScale(canvas);
        drawFGScale(canvas);
        drawTimeText(canvas);
    }

    public void start(long totalSec) {
        mListener.onStart(totalSec);
    }

    public void tick(long total, long remain) {
        mListener.onTick(total, remain);
    }

    public void end(long total, long remain) {
        mListener.onEnd(total, remain);
    }

    /**
     * Does not invalidate, so the change shows at the next redraw, such as the one the next tick()
     * requests.
     */
    public void setFullFG(boolean fullFG) {
        mIsFullFG = fullFG;
    }

    /**
     * Each tick is a segment on the positive y axis running 10 dp inward from the radius; rotating
     * the canvas by DEGREE between segments spaces them around the circle, and restore() undoes
     * the accumulated rotation.
     */
    private void drawBGScale(Canvas canvas) {
        canvas.save();
        int lineLength = dp2px(10);
        int startX = mProgressSize / 2;
        int stopX = startX - lineLength;
        for (int i = 0; i <= SCALE_CNT; i += DEGREE) {
            canvas.drawLine(0, startX, 0,
                    stopX, mBgScalePaint);
            canvas.rotate(DEGREE);
        }
        canvas.restore();
    }

    /**
     * pro is the elapsed share in degrees. The long product is taken before the division so the
     * result does not truncate to zero. Example: total 1500 s and remain 1200 s give 360*300/1500
     * = 72, so ticks are drawn at 0 to 72, 37 in all. At least one tick is drawn even when pro is
     * 0, as it is before start() sets a total.
     */
    private void drawFGScale(Canvas canvas) {
        canvas.save();
        int pro = 0;
        if (mIsFullFG) {
            pro = SCALE_CNT;
        } else if (mTotalSec > 0) {
            pro = (int) (SCALE_CNT * (mTotalSec - mRemainSec) / mTotalSec);
        }
        int lineLength = dp2px(10);
        int startX = mProgressSize / 2;
        int stopX = startX - lineLength;
        // At rotation 0 the segment points down, so turning 180 degrees puts the first foreground
        // tick at the top, and each positive rotation advances clockwise. If remain exceeds total,
        // pro is negative and no tick is drawn.
        canvas.rotate(180);
        for (int i = 0; i <= pro; i += DEGREE) {
            canvas.drawLine(0, startX, 0,
                    stopX, mFgScalePaint);
            canvas.rotate(DEGREE);
        }
        canvas.restore();
    }

    /**
     * Centers the time text with the same half descent-plus-ascent offset used as the baseline,
     * then hands twice that offset, the negative text height, to the label.
     */
    private void drawTimeText(Canvas canvas) {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        mTimePaint.getFontMetrics(fm);
        float offset = (fm.descent + fm.ascent) / 2;
        String remainText = TimeFormatter.secToTimeLong(mRemainSec);
        canvas.drawText(remainText, 0, remainText.length(),
                0, -offset, mTimePaint);

        drawDescText(canvas, 2 * offset);
    }

    /**
     * With time metrics ascent -48 and descent 12, the received offset is -36; label metrics
     * ascent -13 and descent 3 then give y = 36 + 10 = 46, so the label's top, near 33, falls
     * below the time text's bottom at 30.
     */
    private void drawDescText(Canvas canvas, float offset) {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        mDescPaint.getFontMetrics(fm);
        float y = -offset - (fm.descent + fm.ascent);
        // The concatenation belongs wholly to the else branch. mTotalSec / 60 is truncated to
        // whole minutes: 1500 s gives 25 and 90 s gives 1.
        String descText = mIsFullFG ? "正计时" : "倒计时" + (mTotalSec / 60) + "分钟";
        canvas.drawText(descText, 0, descText.length(),
                0, y, mDescPaint);
    }

    private int dp2px(int _dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp,
                getResources().getDisplayMetrics());
    }

    private int sp2px(int _sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, _sp,
                getResources().getDisplayMetrics());
    }

    public interface CountDownListener {
        void onStart(long total);

        void onTick(long total, long remain);

        void onPause(long total, long remain);

        void onResume(long total, long remain);

        void onEnd(long total, long remain);
    }

}
