/*
 * Computes scroll positions over time for two kinds of motion: startScroll sets up a fixed-length
 * move eased by the given Interpolator or the built-in viscous-fluid curve, and fling derives
 * distance and duration from a starting velocity, then follows a precomputed spline table clamped
 * to bounds. Callers start a motion, then call computeScrollOffset on each frame and read getCurrX
 * and getCurrY; mode, the start time and the start and final positions are shared by both paths.
 * With flywheel on, a fling begun while another runs can add the running speed along the old
 * direction.
 */
package com.widget.scroller;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller supporting plain scrolls and flings.
 * - exposes getCurrVelocity and timePassed
 * - supports a flywheel that adds the running fling velocity to a new fling in the same direction
 */

public class FlingScroller
{
    /**
     * 0 for startScroll, 1 for fling; selects the branch in computeScrollOffset.
     */
    private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float deltaX;
    private float deltaY;
    private boolean finished = true;
    private Interpolator interpolator;
    private float flingFriction;

    private float velocity;

    /**
     * About 2.73, so the exponent minus one used by fling is about 1.73.
     */
    private static float decelerationExponent = (float) (Math.log(0.75) / Math.log(0.9));
    private float durationReciprocal;
    private static float inflectionVelocity = 800.0F;
    private static float splineStart = 0.4F;
    private static float splineEnd = 1.0F - splineStart;
    private final float physicalCoeff;

    private boolean flywheel;

    /**
     * Fling progress at 101 evenly spaced time fractions, from 0 at index 0 to 1 at index 100;
     * computeScrollOffset interpolates between neighbors.
     */
    private static final float[] splinePositions = new float[101];
    private static float splineNormalize;
    private static float splineTimeScale;

    static {
        // This controls the viscous fluid effect (how much of it)
        splineTimeScale = 8.0F;

        splineNormalize = 1.0F;

        float x = 0.0F;
        float estimate = 0.0F;
        // the lower bound of the search carries over from one sample to the next
        float x_min = 0.0F;
        // For each time fraction t, bisection finds the curve parameter x whose first cubic equals
        // t within 1e-5; since t only grows, x_min can start where the last search ended.
        for (int i = 0; i <= 100; i++) {
            float t = i / 100.0F;
            float x_max = 1.0F;
            do {
                x = x_min + (x_max - x_min) / 2.0F;
                float coef = 1.0F - x;
                estimate = 3.0F * x * coef * (coef * splineStart + x * splineEnd) + x * x * x;
                if (Math.abs(estimate - t) < 1.0E-05)
                    break;
                if (estimate > t) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            } while (true);
            // The stored position is a second cubic taken at the same x.
            splinePositions[i] = 3.0F * x * (1.0F - x) + x * x * x;
        }

        splinePositions[100] = 1.0F;
        splineNormalize = 1.0F;
        // splineNormalize must be 1 during this call so the raw end value is read, about 0.99942
        // since val is 8; its reciprocal then makes viscousFluid(1) return 1.
        splineNormalize = 1.0F / viscousFluid(1.0F);
    }

    static float viscousFluid(float paramFloat) {
        float val = paramFloat * splineTimeScale;
        float ans;
        // Both branches give the same value at val 1, so the curve is continuous.
        if (val < 1.0F) {
            ans = val - (1.0F - (float) Math.exp(-val));
        } else {
            ans = (1.0F - (float) Math.exp(1.0F - val)) * 0.63212055F + 0.36787945F;
        }
        return splineNormalize * ans;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getCurrY() {
        return currY;
    }

    public float getCurrVelocity() {
        // Falls linearly from the fling's start speed by half the friction per second elapsed,
        // e.g. after 1000 ms it is velocity minus flingFriction / 2.
        return velocity - (flingFriction * (float) timePassed()) / 2000.0F;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Create a FlingScroller with an Interpolator
     *
     * @param context       The context
     * @param interpolator  The interpolator
     * @param enableFlywheel enable flywheel mode
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean enableFlywheel) {
        this.interpolator = interpolator;
        // Density times 160 is the screen's pixels per inch, so friction scales with the display.
        physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0F;
        flingFriction = computeFriction(ViewConfiguration.getScrollFriction());
        flywheel = enableFlywheel;
    }

    /**
     * with flywheel feature enabled
     */
    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    public final int getCurrX() {
        return currX;
    }

    private float computeFriction(float friction) {
        return physicalCoeff * 386.0878F * friction;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        // A duration of 0 makes this infinite, but computeScrollOffset then takes the end branch
        // on its first call.
        durationReciprocal = 1.0F / this.duration;
    }

    public boolean computeScrollOffset() {
        // Returns false only when the motion had already finished; the call that reaches the end
        // still returns true with the final position.
        if (finished) {
            return false;
        } else {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            if (timePassed < duration) {
                switch (mode) {
                    case 0:
                        float t = timePassed * durationReciprocal;
                        float factor;
                        if (interpolator == null) {
                            factor = viscousFluid(t);
                        } else {
                            factor = interpolator.getInterpolation(t);
                        }
                        currX = startX + Math.round(factor * deltaX);
                        currY = startY + Math.round(factor * deltaY);
                        break;

                    case 1:
                        float tt = (float) timePassed / duration;
                        // timePassed is below duration here, so tt is under 1 and i_ is at most
                        // 99, keeping i_ + 1 inside the table; e.g. tt 0.255 reads entries 25 and
                        // 26 and takes the point halfway.
                        int i_ = (int) (100F * tt);
                        float t_inf = (float) i_ / 100F;
                        float t_sup = (float) (i_ + 1) / 100F;
                        float d_inf = splinePositions[i_];
                        float d_sup = splinePositions[i_ + 1];
                        float dd = d_inf + (tt - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);
                        currX = startX + Math.round(dd * (float) (finalX - startX));
                        currX = Math.min(currX, maxX);
                        currX = Math.max(currX, minX);
                        currY = startY + Math.round(dd * (float) (finalY - startY));
                        currY = Math.min(currY, maxY);
                        currY = Math.max(currY, minY);
                        // A fling held at a bound can end here, before its duration runs out.
                        if (currX == finalX && currY == finalY) {
                            finished = true;
                        }
                        break;
                }
            } else {
                currX = finalX;
                currY = finalY;
                finished = true;
            }
            return true;
        }
    }


    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        float velocityComp;

        // Projects the running speed onto the old motion's unit direction and adds each part only
        // when both signs match the new velocity, e.g. a running 500 downward plus a new 0, 1000
        // gives 0, 1500.
        if (flywheel && !finished) {
            velocityComp = getCurrVelocity();
            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hyPotentialF = (float) Math.sqrt(dx * dx + dy * dy);
            float sx = dx / hyPotentialF;
            float sy = dy / hyPotentialF;
            float eComp = sx * velocityComp;
            float crComp = sy * velocityComp;
            if (Math.signum(velocityX) == Math.signum(eComp) &&
                    Math.signum(velocityY) == Math.signum(crComp)) {
                velocityX += eComp;
                velocityY += crComp;
            }
        }

        mode = 1;
        finished = false;
        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        this.velocity = velocity;
        // With splineStart 0.4 and inflectionVelocity 800, a speed of 2000 makes the logarithm 0,
        // so duration is 1000 ms and hypY below is 800 px.
        duration = (int) (1000D * Math.exp(Math.log((splineStart * velocity) / inflectionVelocity) / (decelerationExponent - 1.0D)));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // Unit direction of the fling; with zero speed both parts fall back to 1.
        float xx = velocity != 0.0F ? (float) velocityX / velocity : 1.0F;
        float yx = velocity != 0.0F ? (float) velocityY / velocity : 1.0F;

        double hypY = (int) (inflectionVelocity * Math.exp(decelerationExponent / (decelerationExponent - 1.0D) * Math.log((splineStart * velocity) / inflectionVelocity)));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        finalX = startX + Math.round(xx * (float) hypY);
        // The end point is clamped to the same bounds that computeScrollOffset applies to each
        // intermediate position.
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        finalY = startY + Math.round(yx * (float) hypY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Milliseconds since the last startScroll or fling, on the animation clock.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
