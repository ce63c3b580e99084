/*
 * Tests FlingScroller under Robolectric by moving the main looper's clock forward between calls,
 * so each check sees a known elapsed time. Each test builds a fresh scroller and starts a scroll
 * or fling. Each check then calls computeScrollOffset to update the position before reading it.
 * The flywheel test compares final positions against a lone fling from rest, so its checks depend
 * on that reference distance.
 */
package com.widget.scroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlingScrollerTest {

    /**
     * Used as every bound in flingFinalX, so the final X there comes from the fling's velocity
     * rather than from a limit.
     */
    private static final int FAR = 100000;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper's clock by millis and runs whatever falls due; that clock is
     * the time the scroller reads.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Flings from the origin along X only and returns the stop position. The scroller keeps its
     * state, so a second call on the same scroller flings while the first is still running.
     */
    private static int flingFinalX(FlingScroller scroller, int velocityX) {
        scroller.fling(0, 0, velocityX, 0, -FAR, FAR, -FAR, FAR);
        return scroller.getFinalX();
    }

    @Test
    public void plainScrollReachesItsEndPosition() {
        FlingScroller scroller = new FlingScroller(context, null);
        // Ends at (10 + 100, 20 - 50) = (110, -30) after 200 ms.
        scroller.startScroll(10, 20, 100, -50, 200);

        // Halfway through, X must lie strictly between start and end.
        wait(100);
        assertTrue(scroller.computeScrollOffset());
        assertTrue(scroller.getCurrX() > 10 && scroller.getCurrX() < 110);

        // 250 ms in total is past the 200 ms duration, so the position must be the end point.
        wait(150);
        assertTrue(scroller.computeScrollOffset());
        assertEquals(110, scroller.getCurrX());
        assertEquals(-30, scroller.getCurrY());
        assertTrue(scroller.isFinished());
        // The call that reaches the end still returns true; only the one after it returns false.
        assertFalse(scroller.computeScrollOffset());
    }

    @Test
    public void flingIsClampedToItsBounds() {
        FlingScroller scroller = new FlingScroller(context, null);
        // X is bounded to 0..40 and Y to -30..0, far short of where 3000 px/s would carry them, so
        // both final values are clamped.
        scroller.fling(0, 0, 3000, -3000, 0, 40, -30, 0);
        assertEquals(40, scroller.getFinalX());
        assertEquals(-30, scroller.getFinalY());

        wait(50);
        scroller.computeScrollOffset();
        assertTrue(scroller.getCurrX() <= 40 && scroller.getCurrY() >= -30);

        // After 5 s the fling must have ended on the bounds.
        wait(5000);
        scroller.computeScrollOffset();
        assertEquals(40, scroller.getCurrX());
        assertEquals(-30, scroller.getCurrY());
        assertTrue(scroller.isFinished());
    }

    @Test
    public void flywheelAddsTheRunningSpeedOnlyInTheSameDirection() {
        // Reference distance of a single 1000 px/s fling from rest.
        int alone = flingFinalX(new FlingScroller(context, null), 1000);

        FlingScroller same = new FlingScroller(context, null);
        flingFinalX(same, 1000);
        // The second fling comes 10 ms in, while the first is still moving.
        wait(10);
        assertTrue(flingFinalX(same, 1000) > alone);

        FlingScroller opposite = new FlingScroller(context, null);
        flingFinalX(opposite, 1000);
        wait(10);
        // Against the running direction the old speed is dropped, so the result is the exact
        // mirror of the lone fling.
        assertEquals(-alone, flingFinalX(opposite, -1000));

        // The third argument false turns the flywheel off, so a repeat fling goes exactly as far
        // as a lone one.
        FlingScroller noFlywheel = new FlingScroller(context, null, false);
        flingFinalX(noFlywheel, 1000);
        wait(10);
        assertEquals(alone, flingFinalX(noFlywheel, 1000));
    }
}
