/*
 * Draws evenly spaced vertical tick marks across a SeekBar, one at each interior step, underneath
 * the standard track and thumb. onDraw paints the ticks first and then lets SeekBar draw on top of
 * them. The constructor sets up the black Paint used for every tick.
 */
package ph.sydevia.ivpn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTicks extends SeekBar {
    public Paint tickPaint;

    // Fraction of the available height covered by each tick
    public float tickLengthRatio = 0.6f;

    public SeekBarTicks(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.secondaryProgress}, android.R.attr.seekBarStyle, 0);

        tickPaint = new Paint();
        tickPaint.setColor(context.getResources().getColor(android.R.color.black));

        array.recycle();
    }

    public final void drawTicks(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingBottom() - getPaddingTop();
        // Centres each tick vertically: a content height of 40 gives (40 − 24) / 2 = 8, so a tick
        // runs from 8 px below the top padding to 8 px above the bottom padding.
        int tickMargin = (int) ((height - tickLengthRatio * height) / 2.0f);
        // A width of 305 and a max of 10 give 30.5, so the ticks stay on the steps.
        float delta = (float) width / getMax();

        // Starting at 1 and stopping before max leaves out both ends, so a max of 10 gives 9
        // ticks; a max of 0 or 1 draws none.
        for (int t = 1; t < getMax(); t++) {
            float x = t * delta + getPaddingLeft();
            canvas.drawLine(x, getPaddingTop() + tickMargin, x, getHeight() - getPaddingBottom() - tickMargin, tickPaint);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // The ticks are drawn before super so the track and thumb paint over them.
        drawTicks(canvas);
        super.onDraw(canvas);
    }
}
