/*
 * Draws a textured sprite whose position and opacity follow the current phase of a
 * DayCycleAnimation. On each draw, drawInPhase reads the cycle state and sets baseX, baseY and an
 * opacity factor for the phase, then sizes, positions and draws the quad through the inherited
 * mesh. Phases 1 and 2 hold the sprite at one end with a short fade, phase 3 moves it along a
 * half-ellipse, and phase 4 hides it.
 */
package de.norlerix.livewallpaper.rivulet;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.DayCycleAnimation;
import com.bridevan.wallpaper.mainlib.GlTexture;
import com.bridevan.wallpaper.mainlib.StandardDrawObject;

import javax.microedition.khronos.opengles.GL10;

public class FadeSprite extends StandardDrawObject {
	private final static int maxShade = AppConfig.instance.getMaxShade();
	private float progress = 0.0f;
	private float lastProgress = -1.0f;
	
	private DayCycleAnimation dayCycle = null;
	
	private float startValue = 0.0f;
	private float endValue = 1.0f;
	private float minValue = 0.0f;
	private float maxValue = 1.0f;
	
	/**
	 * startValue and endValue are the horizontal ends of the path, and minValue and maxValue are
	 * its vertical bounds. The base constructor gets startValue and maxValue, the same pair that
	 * phase 2 uses.
	 */
	public FadeSprite(GL10 gl, GlTexture texture, float startValue, float endValue, float minValue, float maxValue, float depth, float scale, DayCycleAnimation dayCycle) {
		super(gl, texture, startValue, maxValue, depth, scale);
		this.startValue = startValue;
		this.endValue = endValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.dayCycle = dayCycle;
	}
	
	@Override
	public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
		if (gl != null && mesh != null) {
			drawInPhase(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
		}
	}
	
	public void drawInPhase(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
		boolean visible = true;
		final DayCycleAnimation.CycleState cycleState = dayCycle.getState();
		float transp = 1.0f;
		switch (cycleState.getPhase()) {
			case 1:
				// fades out during the first 3% of the phase
				visible = true;
				baseX = endValue;
				baseY = maxValue;

				// Example: at fraction 0.015, 1 - 0.015 = 0.985, so transp = (0.985 - 0.97) / 0.03
				// = 0.5. From fraction 0.03 on it is 0.
				if ((1.0f - cycleState.getFraction()) > 0.97f) {
					transp = ((1.0f - cycleState.getFraction() - 0.97f) / 0.03f);
				} else {
					transp = 0.0f;
				}
				if (transp > 1.0f) {
					transp = 1.0f;
				}
				break;
			case 2:
				// fades in during the last 3% of the phase
				visible = true;
				baseX = startValue;
				baseY = maxValue;
				
				if (cycleState.getFraction() < 0.97f) {
					transp = 0.0f;
				} else {
					// Example: fraction 0.985 gives (0.985 - 0.97) / 0.03 = 0.5.
					transp = ((cycleState.getFraction() - 0.97f) / 0.03f);
				}
				if (transp > 1.0f) {
					transp = 1.0f;
				}
				break;
			case 3:
				// moves along an elliptical arc from startValue to endValue
				visible = true;
				float arg = cycleState.getFraction();
				float baseWidth = endValue - startValue;
				float baseHeight = maxValue - minValue;
				float calcSunX = startValue + (baseWidth * arg);
				// At arg 0 or 1 the squared ratio is 1, so calcSunY is 0 and baseY is maxValue. At
				// arg 0.5 the ratio is 0, so calcSunY is baseHeight and baseY is minValue.
				float calcSunY = (float) Math.sqrt(baseHeight * baseHeight * (1.0f - ((baseWidth / 2.0f) - (baseWidth * arg)) * ((baseWidth / 2.0f) - (baseWidth * arg)) / ((baseWidth / 2.0f) * (baseWidth / 2.0f))));
	
				baseX = calcSunX;
				baseY = maxValue - calcSunY;
				
				break;
	
			case 4:
				visible = false;
				break;
	
			// Other phases keep transp at 1 and leave baseX and baseY as the last draw set them.
			default:
				break;
		}
		if (visible && transp > 0.0f) {
			updateSize(surfaceHeight);
			if (!drawEnabled) {
				return;
			}
			updatePosition(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
			// With transp 0.5 and getEffectiveAlpha() 1, the alpha is (int) 127.5 = 127.
			mesh.drawSquare(gl, angle, 0.5f, screenX, screenY, drawWidth, drawHeight, (int) (255.0 * transp * getEffectiveAlpha()), blendedColor);
		}
		
	}
}
