/*
 * Draws a horizontal row of dots with one highlighted dot that bounces from end to end. A
 * DotAnimator posted on a Handler advances activeDot every 300 ms and invalidates the view, and
 * onDraw paints the row from the measured size. restart resets the sequence and runs during
 * construction and on each attach; detaching removes pending runs.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {
    private Paint activePaint;
    private Paint inactivePaint;

    private int measuredWidth;
    private int measuredHeight;

    private Handler handler = new Handler(); // handler for the dot animation
    /**
     * restart sets this to -1 without resetting step. With step 1 the first run shows dot 0; with
     * step -1 it reaches -2 and jumps to dot 1.
     */
    private int activeDot = 0;

    private int dotSpacing = 7;
    private int dotCount = 6;

    private float dotRadius;

    private int step = 1;

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Raw pixels, not scaled by screen density, so dots look smaller on denser screens.
        dotRadius= 8;
        activePaint.setStyle(Paint.Style.FILL);
        // active dot color
        activePaint.setColor(Color.parseColor("#000000"));

        inactivePaint.setStyle(Paint.Style.FILL);
        // inactive dot color
        inactivePaint.setColor(Color.parseColor("#F0E8D0"));
        restart();
    }

    /**
     * Removing callbacks before posting keeps a single animator chain; two chains would advance
     * the dot twice per period.
     */
    public void restart() {
        activeDot = -1;
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stops the animator, so a view put back on a window starts it again.
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the pending animator keeps the view and its closed activity alive.
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Leaves half the unused width before the first dot. For example, a width of 200 with 6
        // dots of radius 8 and spacing 7 gives (200 - 96 - 35) / 2 = 34.5.
        float cx = (measuredWidth - dotRadius * 2 * dotCount - (dotCount - 1) * dotSpacing) / 2;
        float cy = measuredHeight / 2;

        for (int i = 0; i < dotCount; i++) {
            // Both branches give the same radius, so only the paint marks the active dot.
            canvas.drawCircle(cx, cy, (i == activeDot) ? dotRadius : dotRadius,
                    (i == activeDot) ? activePaint : inactivePaint);
            cx += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cast applies to dotRadius before the multiply, so the height is 16 plus vertical
        // padding, and heightMeasureSpec is ignored.
        measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Takes effect on the next tick or draw; an activeDot past the new end bounces back on the
     * next run.
     */
    public void setDotsCount(int dots) {
        dotCount = dots;
    }

    class DotAnimator implements Runnable {

        @Override
        public void run() {
            // With 6 dots the sequence is 0,1,2,3,4,5,4,3,2,1,0,1 and so on, showing each end
            // once. With one dot, dotCount - 2 is negative, so activeDot stays at 0.
            activeDot += step;
            if (activeDot < 0) {
                activeDot = 1;
                step = 1;
            } else if (activeDot > (dotCount - 1)) {
                if (dotCount - 2 >= 0) {
                    activeDot = dotCount - 2;
                    step = -1;
                } else {
                    activeDot = 0;
                    step = 1;
                }
            }
            invalidate();
            // Reposts itself until restart or detaching from the window removes pending runs.
            handler.postDelayed(animator, 300);
        }

    }

    /**
     * Field initializers run before the constructor bodies, so animator is already set when
     * initPaints calls restart.
     */
    private Runnable animator = new DotAnimator();
}
