/*
 * Measures how far the current cycle of a fixed period has run, using elapsed realtime. progress()
 * starts the clock on its first call, moves startTime forward by whole periods once a cycle ends,
 * and restarts it when the time is before startTime. At each of these points it asks canAdvance,
 * letting subclasses reorder or refuse. It returns -1 when the layer is inactive or canAdvance
 * refused.
 */
package com.bridevan.wallpaper.mainlib;

import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

/**
 * Timed layer for animation with periodic repetition.
 */
public class TimedLayer extends StandardDrawObject {

    protected int period;
    protected final double periodValue;
    protected long startTime = -1;
    private boolean skipAdvance = false;
    protected float carryOver = 0;

    private final Object lock = new Object();

    public TimedLayer(int period) {
        this.period = period;
        this.periodValue = period;
        this.sortDepth = 100;
    }

    public TimedLayer(GL10 gl, GlTexture glTexture, float x, float y, float depth, float scale, int period) {
        super(gl, glTexture, x, y, depth, scale);
        this.period = period;
        this.periodValue = period;
    }

    public TimedLayer(GL10 gl, GlTexture glTexture, int period) {
        super(gl, glTexture);
        this.period = period;
        this.periodValue = period;
        this.sortDepth = 100f;
    }

    protected boolean canAdvance(boolean first) {
        return !inactive;
    }

    protected boolean withinWindow(int target) {
        synchronized (lock) {
            // Returns true only when the clock has started, target is positive, and fewer than
            // target milliseconds have passed since startTime.
            return startTime < 0 || target <= 0 || SystemClock.elapsedRealtime() >= (target + startTime) ? false : true;
        }
    }

    protected float progress() {
        synchronized (lock) {
            long time = SystemClock.elapsedRealtime();
            // carryOver is a fraction of a period consumed on this call. For example, a period of
            // 2000 with carryOver 0.25 backdates a fresh start by 500 ms, so progress begins at
            // 0.25.
            final long carry = (long) (period * carryOver);
            carryOver = 0;
            boolean advance = true;
            long prev;
            if (startTime < 0) {
                startTime = time - carry;
                if (!skipAdvance) {
                    advance = canAdvance(true);
                } else {
                    skipAdvance = false;
                }
                prev = 0;
            } else if (time >= startTime) {
                prev = carry;
            } else {
                startTime = time - carry;
                if (!skipAdvance) {
                    advance = canAdvance(false);
                } else {
                    skipAdvance = false;
                }
                prev = 0;
            }

            time -= (startTime - prev);
            float progress = ((float) time) / period;
            // Exactly 1.0 is not rolled over. For example, with a period of 1000 and 2500 ms
            // elapsed, cycles is 2, startTime moves 2000 ms forward and progress becomes 0.5, but
            // canAdvance is called only once.
            if (progress > 1) {
                int cycles = (int) progress;
                startTime += (long) (cycles * period);
                progress -= cycles;
                advance = canAdvance(false);
            }

            if (inactive || !advance) progress = -1;
            return progress;
        }
    }

    public int getPeriod() {
        return period;
    }
}
