/*
 * Draws one circle that grows and fades while its animator runs. The animator cycles a fraction
 * from 0 to 1 every 3 seconds without end, storing each step and redrawing; onDraw scales the
 * radius up and the alpha down by that fraction. Stopping drops the animator and resets the
 * fraction.
 */
package com.sydevia.karl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that draws a ripple spreading from its centre behind its children while animating. */
public class RippleBackground extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so that the circle is drawn.
        setWillNotDraw(false);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        // A second start while running is ignored, so only one animator drives the fraction.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (alpha * (1f - fraction)));
            // The radius reaches half the shorter side: a 200 by 300 px view at fraction 0.5 gives
            // 50 px, with the alpha halved.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fraction * Math.min(getWidth(), getHeight()) / 2f, paint);
            // Restores the colour's own alpha, so the next frame scales from it rather than from
            // the faded value.
            paint.setAlpha(alpha);
        }
    }
}
