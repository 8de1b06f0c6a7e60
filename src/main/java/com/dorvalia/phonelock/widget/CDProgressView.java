/*
 * Square countdown dial that draws a thin full ring, a thick arc for the remaining share of time,
 * and the remaining time as centered text. Callers drive it with start(), then tick() calls, then
 * end(). Each of these forwards to an internal CountDownListener that updates the total and
 * remaining seconds and requests a redraw. onDraw reads only those two fields.
 */
package com.dorvalia.phonelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorvalia.phonelock.util.TimeFormatter;

public class CDProgressView extends View {

    private static final String TAG = "CDProgressView";
    private Paint mTextPaint;
    private Paint mProgressPaint;
    private Paint mProgressLinePaint;

    private int mArcStroke;
    private int mProgressSize;

    /**
     * Both start at 1, so before start() the ratio remain/total is 1 and a full thick arc is
     * drawn.
     */
    private long mTotalSeconds = 1;
    private long mRemainSeconds = 1;

    private CountDownListener mCDListener;

    public CDProgressView(Context context) {
        super(context);
        init();
    }

    public CDProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CDProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CDProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 10 dp in pixels; drawArc also uses it to inset the oval so the thick stroke is not
        // clipped at the edges.
        mArcStroke = dp2px(10);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mArcStroke);
        mProgressPaint.setColor(Color.parseColor("#637BFF"));
        mProgressLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressLinePaint.setStyle(Paint.Style.STROKE);
        mProgressLinePaint.setStrokeWidth(dp2px(2));
        mProgressLinePaint.setColor(Color.parseColor("#637BFF"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(dp2px(36));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // tick() ignores its total and keeps the one from start(); end() ignores both arguments
        // and forces zero, leaving only the thin ring.
        mCDListener = new CountDownListener() {
            @Override
            public void onStart(long total) {
                mTotalSeconds = total;
                mRemainSeconds = total;
                invalidate();
            }

            @Override
            public void onTick(long total, long remain) {
                mRemainSeconds = remain;
                invalidate();
            }

            @Override
            public void onEnd(long total, long remain) {
                mRemainSeconds = 0;
                invalidate();
            }
        };
    }

    /**
     * Forces a square whose side is the width spec's size, replacing the height super.onMeasure
     * chose; onDraw and drawArc use getWidth() for both axes and depend on this.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);

        canvas.save();
        // Moves the origin to the center so the center-aligned text can be drawn at x 0.
        canvas.translate(getWidth() / 2, getWidth() / 2);

        drawCenterText(canvas);

        canvas.restore();
    }

    /**
     * Half of descent plus ascent is the offset from the baseline to the middle of the glyphs;
     * using its negative as the baseline centers the text vertically. With ascent -40 and descent
     * 10 the offset is -15, so the baseline sits at y 15.
     */
    private void drawCenterText(Canvas canvas) {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        mTextPaint.getFontMetrics(fm);
        float offset = (fm.descent + fm.ascent) / 2;
        String remainTime = TimeFormatter.secToTimeLong(mRemainSeconds);
        canvas.drawText(remainTime, 0, remainTime.length(),
                0, -offset, mTextPaint);
    }

    /**
     * The oval is inset by half the stroke so the stroke's outer edge meets the view bounds: for a
     * 300 px view with a 30 px stroke it spans 15 to 285. Angle -90 is twelve o'clock and the
     * negative sweep runs counterclockwise, so remain 450 of total 900 sweeps -180 degrees over
     * the left half.
     */
    private void drawArc(Canvas canvas) {
        int strokeMarginHalf = mArcStroke / 2;

        RectF oval = new RectF(
                0 + strokeMarginHalf, 0 + strokeMarginHalf,
                getWidth() - strokeMarginHalf, getWidth() - strokeMarginHalf
        );
        // 先画一圈细的底
        canvas.drawArc(oval, -90, 360, false, mProgressLinePaint);

        // 再画一圈粗的剩余时间
        canvas.drawArc(oval, -90, -(mRemainSeconds / (float) mTotalSeconds) * 360, false, mProgressPaint);
    }

    public void start(long total) {
        mCDListener.onStart(total);
    }

    public void tick(long total, long remain) {
        mCDListener.onTick(total, remain);
    }

    public void end(long total, long remain) {
        mCDListener.onEnd(total, remain);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setProgressColor(String str) {
        mProgressPaint.setColor(Color.parseColor(str));
        invalidate();
    }

    public void setProgressInnerColor(String str) {
        mProgressLinePaint.setColor(Color.parseColor(str));
        invalidate();
    }

    public void setCenterTextColor(String str) {
        mTextPaint.setColor(Color.parseColor(str));
        invalidate();
    }

    /**
     * The cast truncates: 10 dp at density 2.75 is 27.5 px and becomes 27.
     */
    private int dp2px(int _dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp,
                getResources().getDisplayMetrics());
    }

    private int sp2px(int _sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, _sp,
                getResources().getDisplayMetrics());
    }

    public void showAlarm(boolean isCurrent) {

    }

    public interface CountDownListener {
        void onStart(long total);

        void onTick(long total, long remain);

        void onEnd(long total, long remain);
    }

}
