/*
 * Draws a group of StandardDrawObject layers at one spot and varies their alpha over the period
 * inherited from TimedLayer. The first constructor builds three list layers plus a separate
 * movingLayer and stays in mode 0, handled by animateOverlap. The second constructor builds one
 * layer per texture and uses mode 2, handled by animateFade. draw runs the animation chosen by
 * mode, draws every layer starting at currentIndex, then records the group's screen bounds from
 * layer 0. When a new cycle begins, TimedLayer calls canAdvance; in modes 1 and 2 this moves one
 * layer to the end of the list with fresh jitter. State, colour, blend and draw-enable changes are
 * forwarded to every layer.
 */
package com.bridevan.wallpaper.mainlib;

import android.os.SystemClock;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Manages cycling groups of visual layers with animation, stacking, and fade effects.
 */
public class CyclingLayerGroup extends TimedLayer {

    /**
     * List order drives both the alpha rules and the draw order, and every reordering is done
     * under this list's monitor. The only exception is animateOverlap, which swaps layers without
     * taking it.
     */
    private final ArrayList<StandardDrawObject> layers = new ArrayList<>();
    /**
     * Holds one start time per layer, kept at the same index as the layer in the list.
     */
    private final ArrayList<Long> startTimes = new ArrayList<>();

    /**
     * Gives the list position drawn first, which lies underneath the others. computeAlpha rewrites
     * it in mode 0, and the other modes reset it to 0.
     */
    private int currentIndex = 0;
    private StandardDrawObject movingLayer = null;

    private float jitter = -1f;
    private float fadeRange = -1f;
    private float softness = 0f;
    private boolean invert = false;
    private boolean extraVisible = false;

    private int mode = 0;
    private int visibleCount = 1;
    private boolean randomPick = true;
    private float offsetScale = 0f;

    private int lastPicked = 0;
    private boolean pinned = false;

    protected final float groupX;
    private final float groupY;
    private final float baseSize;

    /**
     * movingLayer is placed before the three list layers. resetTimestamps(3) gives one start time
     * per list layer, and mode keeps its default of 0.
     */
    public CyclingLayerGroup(GL10 gl, int cycleDuration,
                             GlTexture tex1, GlTexture tex2, GlTexture tex3, GlTexture tex4,
                             float xPos, float yPos, float sortDepth, float scale, float jitterAmount, float fadeAmount) {
        super(cycleDuration);
        this.groupX = xPos;
        this.groupY = yPos;
        this.baseSize = scale;
        this.sortDepth = sortDepth;
        this.jitter = jitterAmount;
        this.fadeRange = fadeAmount;

        layers.add(new StandardDrawObject(gl, tex1));
        layers.add(new StandardDrawObject(gl, tex2));
        layers.add(new StandardDrawObject(gl, tex3));
        movingLayer = new StandardDrawObject(gl, tex4);
        placeLayer(movingLayer);
        for (StandardDrawObject layer : layers) placeLayer(layer);

        resetTimestamps(3);
        this.hasBounds = true;
        this.mirrored = false;
    }

    /**
     * items is clamped to at least 0 and becomes visibleCount, the number of list positions at the
     * front that the fade treats as fixed.
     */
    public CyclingLayerGroup(GL10 gl, int cycleDuration,
                             ArrayList<GlTexture> glTextures,
                             float xPos, float yPos, float sortDepth, float scale,
                             float jitterAmount, int items, boolean randomPick) {
        super(cycleDuration);
        this.groupX = xPos;
        this.groupY = yPos;
        this.baseSize = scale;
        this.sortDepth = sortDepth;
        this.jitter = jitterAmount;
        this.visibleCount = Math.max(0, items);
        this.randomPick = randomPick;

        for (GlTexture tex : glTextures) {
            StandardDrawObject obj = new StandardDrawObject(gl, tex);
            placeLayer(obj);
            this.layers.add(obj);
        }
        resetTimestamps(glTextures.size());
        this.mode = 2;
        this.hasBounds = true;
        this.mirrored = false;
    }

    /**
     * The new time is inserted before the old entry is removed. When canAdvance passes the list
     * size as newLocation, the time is appended and the entry of the moved layer is dropped,
     * matching the layer's move to the end. When animateOverlap passes i+1 and i, the entry at i
     * is simply replaced.
     */
    private void updateTimestamp(int newLocation, int oldLocation) {
        startTimes.add(newLocation, SystemClock.elapsedRealtime());
        startTimes.remove(oldLocation);
    }

    private void placeLayer(StandardDrawObject obj) {
        // Math.random() is below 1, so the remainder leaves an offset in [0, jitter) when jitter
        // is under 1. The offset is subtracted, which shifts the layer toward smaller x and y.
        float xJit = jitter > 0 ? ((float) Math.random() % 1f) % jitter : 0;
        float yJit = jitter > 0 ? ((float) Math.random() % 1f) % jitter : 0;
        obj.setBounds(groupX - xJit, groupY - yJit, this.sortDepth, baseSize);
    }

    private int pickRandomIndex() {
        // The result lies in [0, visibleCount) when randomPick is set, and is 0 otherwise or when
        // visibleCount is 0.
        return randomPick ? (int) (Math.random() * (float) visibleCount) : 0;
    }

    private void resetTimestamps(int size) {
        startTimes.clear();
        long current = SystemClock.elapsedRealtime();
        for (int i = 0; i < size; i++) {
            startTimes.add(current);
        }
    }

    private float timeOffset(int index) {
        if (offsetScale != 0f) {
            long start = startTimes.get(index);
            // This is the fraction of the current period elapsed since the layer's start time. For
            // example, with a period of 4000 and 1000 ms elapsed, pos is 0.25 and the offset is
            // 0.25 * offsetScale.
            final float pos = ((float) (SystemClock.elapsedRealtime() - start) / getPeriod()) % 1;
            return offsetScale * pos;
        }
        return 0;
    }

    /**
     * Clamps values above 1, then maps x to 1-(1-x)(1-softness), pulling low values toward 1. For
     * example, softness 0.5 turns 0.2 into 0.6. Values below 0 are not clamped.
     */
    protected float ease(float x) {
        if (x > 1f) x = 1f;
        if (softness > 0f) {
            x = (x - 1f) * ((1 - softness) / 1) + 1f;
        }
        return x;
    }

    /**
     * Layers before visibleCount are either opaque or hidden; the rest step down by
     * 1/(size-visibleCount) and rise by that step over the cycle. For example, with size 4 and
     * visibleCount 1, layer 0 is 1, layer 1 goes from 2/3 to 1, layer 2 from 1/3 to 2/3, and layer
     * 3 from 0 to 1/3.
     */
    protected void animateStacked() {
        synchronized (layers) {
            currentIndex = 0;
            final int size = layers.size();
            final float alpha = 1f / (size - visibleCount);
            float progress = Math.abs(progress()) % 1f;
            final float layerAlpha = getEffectiveAlpha();

            for (int i = 0; i < size; i++) {
                float tAlpha = i < visibleCount
                                       ? (extraVisible || (i >= visibleCount - 1) ? 1 : 0)
                                       : (size - (i + 1)) * alpha + alpha * progress;
                tAlpha = ease(tAlpha) * layerAlpha;

                layers.get(i).setAlpha(tAlpha);
            }
        }
    }

    @Override
    public void setState(int state) {
        // movingLayer is null-checked because only the first constructor creates it.
        for (StandardDrawObject layer : layers) layer.setState(state);
        if (movingLayer != null) movingLayer.setState(state);
    }

    @Override
    public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
        // This call can roll the cycle over and, through canAdvance, reorder layers before the
        // alpha pass. Its value is reused by the debug log below.
        final float progress = progress();
        if (mode == 0) {
            animateOverlap(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        } else if (mode == 1) {
            animateStacked();
        } else {
            animateFade();
        }

        final int size = layers.size();
        // Indices wrap with modulo, so every layer is drawn once, starting at currentIndex. Only
        // the first two drawn receive the time-based vertical offset.
        for (int i = currentIndex; i < currentIndex + size; i++) {
            StandardDrawObject layer = layers.get(i % size);
            if (i < currentIndex + 2) layer.setTranslation(0, timeOffset(i % layers.size()), 0);
            layer.draw(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        }

        screenX = groupX * surfaceWidth - scroll;
        screenY = groupY * surfaceHeight;
        // Scales the group so layer 0 is baseSize of the surface height tall. For example,
        // surfaceHeight 1000, baseSize 0.2 and a layer height of 50 give a scale of 4 and a
        // drawHeight of 200.
        float scale = baseSize * surfaceHeight / layers.get(0).getDrawHeight();
        drawWidth = layers.get(0).getDrawWidth() * scale;
        drawHeight = layers.get(0).getDrawHeight() * scale;

        if (AppConfig.instance.isOnlineEnabled() && layers.size() > 2) {
            // Logs on roughly every tenth percent of progress. It reads layers 0 to 2, so only a
            // group of at least three layers logs.
            if ((int) (progress * 100) % 10 == 0)
                AppUtils.logDebug(progress + "(" + currentIndex + "): " +
                                  layers.get(0).getEffectiveAlpha() + " " +
                                  layers.get(1).getEffectiveAlpha() + " " +
                                  layers.get(2).getEffectiveAlpha());
        }
    }

    @Override
    protected boolean canAdvance(boolean first) {
        // On each later cycle in modes 1 and 2, the layer chosen last time (lastPicked, initially
        // 0) is moved to the end with new jitter, and the next choice is drawn now.
        if (!first && (mode == 1 || mode == 2)) {
            synchronized (layers) {
                int index = lastPicked >= 0 ? lastPicked : pickRandomIndex();
                lastPicked = pickRandomIndex();

                StandardDrawObject obj = layers.remove(index);
                placeLayer(obj);
                layers.add(obj);
                updateTimestamp(layers.size(), index);
            }
        }
        return super.canAdvance(first);
    }

    @Override
    public int getType() {
        // Reports layer 0's type only when invert is set, and 0 otherwise.
        return this.invert ? layers.get(0).getType() : 0;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setColor(int color) {
        for (StandardDrawObject layer : layers) layer.setColor(color);
        if (movingLayer != null) movingLayer.setColor(color);
    }

    protected void animateOverlap(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
        final int prevIndex = currentIndex;
        float alpha = 1, tAlpha;
        for (StandardDrawObject layer : layers) {
            // computeAlpha also sets currentIndex as a side effect, so a change from prevIndex
            // means a new third of the cycle has begun. The smallest alpha is kept for
            // movingLayer.
            tAlpha = getEffectiveAlpha() * computeAlpha(layers.indexOf(layer));
            alpha = Math.min(alpha, tAlpha);
            layer.setAlpha(tAlpha);
        }

        if (currentIndex != prevIndex) {
            updateTimestamp(currentIndex + 1, currentIndex);
            // With even odds, movingLayer enters the list just after currentIndex, and the layer
            // that was at currentIndex becomes the new movingLayer. Alphas are then recomputed,
            // because list indices have shifted.
            if (Math.random() < 0.5) {
                layers.add(currentIndex + 1, movingLayer);
                movingLayer = layers.remove(currentIndex);
                for (StandardDrawObject layer : layers) {
                    tAlpha = getEffectiveAlpha() * computeAlpha(layers.indexOf(layer));
                    layer.setAlpha(tAlpha);
                }
            }
            placeLayer(layers.get(currentIndex < layers.size() ? currentIndex : layers.size() - 1));
            updateTimestamp(currentIndex + 1, currentIndex);
        }

        if (extraVisible) {
            movingLayer.setAlpha(alpha);
            movingLayer.draw(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        }
    }

    protected float computeAlpha(int index) {
        float progress = progress();
        if (progress < 0 || progress > 1) progress = Math.abs(progress) % 1f;

        // Splits the cycle into thirds and rotates the index by the third it is in. Rotated index
        // 0 rises with fadeRange * local progress (or stays 1 when fadeRange is not positive),
        // index 1 falls from 1 to 0.5, and index 2 falls from 0.5 to 0. For example, progress 0.5
        // gives section 1 and local progress about 0.5, so layer 1 rotates to 2 and gets 0.25.
        final int section = (int) (progress / (0.33333334f));
        index += section;
        index %= 3;
        progress -= (section * 0.33333334f);
        progress /= 0.33333334f;

        float alpha = 1f;
        alpha *= fadeRange > 0 ? fadeRange * progress : 1f;
        if (index > 0) {
            alpha = 1f - progress * 0.5f;
            if (index > 1) alpha -= 0.5f;
        }
        alpha = ease(alpha);

        // The first layer drawn runs backwards through the thirds. For example, section 1 gives 2
        // and section 2 gives 1.
        currentIndex = 0 - section;
        if (currentIndex < 0) currentIndex += 3;
        if (currentIndex < 0 || currentIndex >= 3)
            currentIndex = Math.abs(currentIndex) % 3;

        return alpha;
    }

    public void setSoftness(float softness) {
        this.softness = softness;
    }

    @Override
    public void setDrawEnabled(boolean enabled) {
        for (StandardDrawObject layer : layers)
            layer.setDrawEnabled(enabled);
        if (movingLayer != null) movingLayer.setDrawEnabled(enabled);
        super.setDrawEnabled(enabled);
    }

    /**
     * Walks from the last list position to the first. With pinned false, the first visibleCount-1
     * positions get 1 or 0 according to extraVisible, and the remaining positions go through the
     * running-alpha formula scaled by their ramp.
     */
    protected void animateFade() {
        synchronized (layers) {
            currentIndex = 0;
            float invAlpha = 1f - getEffectiveAlpha();
            final int size = layers.size();
            final int fixedLayers = size - visibleCount;
            float alpha = 0f, runningAlpha = 1f, progress = progress();
            int location;
            // This is the step between ramp levels. For example, with three layers, one visible
            // and full group alpha, position 0 is opaque, position 1 goes from 0.5 to 1, and
            // position 2 from 0 to 0.5. canAdvance then moves position 0 to the end, so each layer
            // picks up where it left off.
            final float targetAlpha = 1f / (size - visibleCount);

            for (int i = 0; i < size; i++) {
                location = layers.size() - i - 1;
                if (i >= fixedLayers && (i != fixedLayers || pinned && location == lastPicked)
                        && (i != fixedLayers - 1 || !pinned || location + 1 != lastPicked)) {
                    if (extraVisible) {
                        alpha = (pinned && location == lastPicked) ? (1f - progress) : 1f;
                    } else {
                        alpha = 0f;
                    }
                } else {
                    // runningAlpha gathers one minus the alpha of each layer already handled
                    // above. The group's transparency is divided by it before the ramp is applied.
                    runningAlpha *= (1 - alpha);
                    alpha = 1 - (invAlpha / runningAlpha);
                    alpha *= i == fixedLayers ? 1 : (i * targetAlpha + targetAlpha * progress);
                }
                layers.get(location).setAlpha(alpha);
            }
        }
    }

    @Override
    public void setBlendAmount(float amount) {
        for (StandardDrawObject layer : layers) layer.setBlendAmount(amount);
        if (movingLayer != null) movingLayer.setBlendAmount(amount);
        super.setBlendAmount(amount);
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public void setExtraVisible(boolean extraVisible) {
        this.extraVisible = extraVisible;
    }
}
