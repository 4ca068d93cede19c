/*
 * Draws one textured quad per cycle at a random spot, chosen again each time the visible part of
 * the cycle enters a new time slot. The quad is sized by how far below the shade line it starts.
 * canAdvance resets lastStep to -1 at each cycle boundary, so the first slot of a cycle picks a
 * fresh position.
 */
package com.bridevan.wallpaper.mainlib;

import java.util.Random;

public abstract class AnimatedSprite extends TimedLayer {
	private Random random = new Random();
	
	private float startX;
	private float startY;

	private boolean initialized;
	private int lastStep;
	private int slots;
	
	private float left, top, quadWidth, height;
	private float scale;

	protected abstract void onCycleStart();

	@Override
	public void draw(int viewWidth, int viewHeight, int scroll, int screenWidth, int screenHeight) {
		float adjustedTime = progress();

		// hide after percentage
		final float visiblePercentage = 0.8f;
		// Past 80% of the cycle the sprite hides, and the -1 start makes contains return false.
		if (adjustedTime > visiblePercentage) {
			startX = -1.0f;
			startY = -1.0f;
			return;
		}

		// a new start position is picked once per time slot
		float segmentValue = 1.0f / slots;
		// Example: with four slots, progress 0.5 gives 0.5 / 0.8 / 0.25 = 2.5, so step 2, and
		// startX falls in [0.5, 0.75) of the screen width.
		int step = (int)(adjustedTime / visiblePercentage / segmentValue);
		float lastStartX = startX;
		float lastStartY = startY;
		if (step > lastStep) {
			startX = segmentValue * (step + random.nextFloat());
			startY = AppConfig.instance.getMinStartHeight() + AppConfig.instance.getStartHeightSpread() * random.nextFloat();
			onCycleStart();
		}
		lastStep = step;
		
		// x and y use the start saved before the update, so a newly chosen position first shows on
		// the next frame.
		float x = lastStartX * screenWidth;
		float y = lastStartY * screenHeight;
		// Scale grows from zero at the shade line to full at the bottom. Example: start height 0.85 with
		// shade 0.4 gives (0.85 - 0.4) / 0.6 = 0.75.
		float factor = scale * screenHeight / getDrawHeight() * (y / screenHeight - AppConfig.instance.getShadeAmount()) / (1.0f - AppConfig.instance.getShadeAmount());
		if (!isInRange(screenWidth, scroll, viewWidth, (int)(getDrawWidth() * factor), (int)x)) {
			return;
		}
		int color = blendedColor;
		left = x - getDrawWidth() * 0.5f * factor - scroll;
		top = y - getDrawHeight() * factor;
		quadWidth = getDrawWidth() * factor;
		// The drawn height works out to scale × screenHeight × the shade fraction, whatever the
		// texture height.
		this.height = getDrawHeight() * factor;
		mesh.drawSquare(gl, 0, 0, left, top, quadWidth, this.height, 255, color);
	}

	public boolean contains(float x, float y) {
		if (startX < 0 || startY < 0) {
			return false;
		}
		// These bounds come from the last draw that passed the isInRange check.
		return x >= left && x <= left + quadWidth && y >= top && y <= top + height;
	}
	
	@Override
	public float getDepth() {
		// Example: startY 0.9 with shade 0.4 gives 0.1 / 0.6 ≈ 0.17; a lower start gives a smaller
		// depth.
		return sortDepth <= 10.0f ? sortDepth : (1.0f - startY) / (1.0f - AppConfig.instance.getShadeAmount());
	}
	
	@Override
	protected boolean canAdvance(boolean first) {
		boolean result = super.canAdvance(first);
		if (!initialized) {
			initialized = true;
		}
		else {
			// After the first call, isLooping alone decides whether the cycle repeats.
			result = isLooping();
		}
		lastStep = -1;
		return result;
	}
	
	public boolean isLooping() {
		return true;
	}

	public float getStartX() {
		return startX;
	}
	
	public float getStartY() {
		return startY;
	}

	protected AnimatedSprite(int slots, float scale) {
		super(0);
		this.slots = slots;
		this.scale = scale;
	}
}
