/*
 * Draws one textured quad along one of three paths, chosen on every draw call: straight (wrapping
 * upward travel with linear sideways drift), falling (steady descent with a sideways swing) or
 * rising (upward travel with a triangle-wave sway angle). Each path reads the frame value from the
 * inherited progress(), returns early when isInRange rejects the quad, and uses up a pending start
 * delay by moving startTime forward. Except on flat straight quads, alpha fades out over the last
 * tenth of the cycle. canAdvance clears the cached position at each cycle boundary and, when
 * randomize is set, draws new drift, phase, delay and tint values.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Color;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Bubble extends TimedLayer
{
  /**
   * Full constructor for the rising or falling paths. waveHeight sets both the sway amplitude and
   * the path: a negative value draws the falling path, any other value the rising one. delayFrames
   * ends at -1, so no start delay applies unless canAdvance later draws one with randomize set.
   */
  public Bubble(GL10 gl, int period, GlTexture texture, float size, float driftFactor, float wavePosition, float depth, float waveHeight, int totalFrames, float frameOffset, int alpha)
  {
    super(gl, texture, period);
    this.sortDepth = depth;
    this.delayFrames = totalFrames;
    this.phase = frameOffset;
    this.waveAmplitude = waveHeight;
    this.waveHeight = waveHeight;
    this.size = size;
    this.drift = driftFactor;
    this.spread = wavePosition;

    delayFrames = -1;
    this.maxAlpha = alpha;
    this.quadAlpha = alpha;
  }

  /**
   * Straight-path constructor: straight and flat are set and randomize is cleared, so draw always
   * goes to drawStraight, which never fades the quad out.
   */
  public Bubble(GL10 gl, int period, GlTexture texture, float size, float driftFactor, float wavePosition, float depth, float waveAmplitude, float frameOffset)
  {
    super(gl, texture, period);
    this.sortDepth = depth;
    this.delayFrames = 0;

    this.phase = frameOffset;
    this.spread = wavePosition;
    this.waveAmplitude = waveAmplitude;
    this.size = size;
    this.drift = driftFactor;

    delayFrames = -1;
    randomize = false;
    straight = true;
    flat = true;
  }

  /**
   * The first call only marks the bubble as started and returns the base result. Later calls
   * return checkReady, which marks the bubble inactive and returns false once alive is false.
   * Position and tint are reset on every call.
   */
  @Override
  protected boolean canAdvance(boolean first)
  {
    boolean result = super.canAdvance(first);

    if (!started)
    {
      started = true;
    }
    else
    {
      result = checkReady();
    }

    posX = -1;
    posY = -1;
    tint = -1;
    offset = 0;

    if (randomize)
    {
      drift = random.nextFloat();
      phase = random.nextFloat();
      // The delay falls in 0..period-1. If Math.abs meets Integer.MIN_VALUE the remainder stays
      // negative, and the delayFrames > 0 checks in the draw methods then treat it as no delay.
      delayFrames = Math.abs(random.nextInt()) % period;
      if (useColor)
      {
        // r falls in 215..255 and g is r plus 0..19, capped at 255. For example, r 230 with an
        // extra 10 gives rgb(255, 230, 240).
        float r = 215 + Math.abs(random.nextInt()) % 41;
        float g = r + Math.abs(random.nextInt()) % 20;
        tint = Color.rgb(255, (int) (r), (int) (g > 255 ? 255 : g));
      }
    }
    return result;
  }

  public boolean checkReady()
  {
    if (alive)
    {
      return true;
    }
    else
    {
      inactive = true;
      return false;
    }
  }

  @Override public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight)
  {
    if (gl != null && mesh != null && drawEnabled)
    {
      // The period shrinks as scale grows: periodValue 4000 at scale 2 gives 2000. This is why
      // setScale takes effect on the next draw.
      period = (int) ((float) periodValue / scale);
      if (straight)
      {
        drawStraight(viewWidth, viewHeight, scroll, surfaceWidth);
      }
      else if (waveHeight < 0)
      {
        drawFalling(viewWidth, surfaceHeight, scroll, surfaceWidth);
      }
      else
      {
        drawRising(viewWidth, surfaceHeight, scroll, surfaceWidth);
      }
    }
  }

  /**
   * Read from AppConfig once, when the class loads. It is the default maxAlpha and the fixed alpha
   * limit of the straight path.
   */
  private static final int maxShade = AppConfig.instance.getMaxShade();
  public void setScale(float scale)
  {
    this.scale = scale;
  }

  private void drawRising(int viewWidth, int h, int scroll, int surfaceWidth)
  {
    float centerX = drift * surfaceWidth;
    float startY = spread * h;
    // This makes the drawn height (1 - depth) * size * h, so deeper bubbles are smaller. For
    // example, depth 0.5, size 0.1 and h 1000 give a quad 50 high.
    float sizeCorrection = (1 - sortDepth) * size * h / getDrawHeight();
    float frame = progress();

    if (!isInRange(surfaceWidth, scroll, viewWidth, (int) (getDrawWidth() * sizeCorrection), (int) centerX)) return;

    // While withinWindow still holds for the delay, nothing is drawn. After that, startTime moves
    // forward by the delay, the delay is cleared and progress is read again, so the path starts
    // from the beginning.
    if (delayFrames > 0)
    {
      if (withinWindow(delayFrames)) return;
      startTime += delayFrames;
      delayFrames = -1;
      frame = progress();
    }
    // Fade-out branch: frame 0.95 with maxAlpha 200 gives 200 - 200 * 0.05 / 0.1 = 100. The
    // position is not recomputed, so the quad is redrawn at its last cached place.
    if (frame > 0.9f)
    {
      quadAlpha = (int) (maxAlpha - (maxAlpha) * (frame - 0.9) / (0.1));
    }
    else
    {
      frame = (float) (frame / 0.9);
      quadAlpha = maxAlpha;
      // The travel distance is h scaled between shadeAmount (depth 1) and 1 (depth 0). The quad's
      // own height times frame is subtracted, so a deeper bubble covers less of the screen.
      float y = startY + (h * frame * (AppConfig.instance.getShadeAmount() + (1 - sortDepth) * (1 - AppConfig.instance.getShadeAmount())) - getDrawHeight() * frame * sizeCorrection);
      float modifier = waveHeight;
      // The wave runs 1.8 cycles over the path, shifted by phase. swayAngle is a triangle wave
      // that goes from -modifier up to +modifier at 0.5 and back. For example, heightFrame 0.25
      // gives 0.
      float heightFrame = frame * 1.8f + phase;
      heightFrame = heightFrame % 1;
      swayAngle = heightFrame < 0.5 ? -modifier + heightFrame * 2 * modifier * 2 : modifier - (heightFrame - 0.5f) * 2 * modifier * 2;
      // Centres the quad on centerX and moves it by the scroll offset.
      posX = centerX - 0.5f * getDrawWidth() * sizeCorrection - scroll;
      posY = y;
      quadWidth = getDrawWidth() * sizeCorrection;
      height = getDrawHeight() * sizeCorrection;
    }

    mesh.drawSquare(gl, swayAngle, swayPivot, posX, posY, quadWidth, height, quadAlpha, AppUtils.blendColor(blendedColor, tint));
  }

  private float posY = -1;
  private float posX = -1;
  private float quadWidth = 1;
  private float height = 1;
  private int quadAlpha = maxShade;
  private int tint = 0;

  /**
   * Same size, range check, delay handling and fade as drawRising. Here the quad is not rotated,
   * and its vertical position is added to startY only in the drawSquare call.
   */
  private void drawFalling(int viewWidth, int h, int scroll, int surfaceWidth)
  {
    float centerX = drift * surfaceWidth;
    float startY = spread * h;
    float sizeCorrection = (1 - sortDepth) * size * h / getDrawHeight();
    float frame = progress();

    if (frame < 0) return;
    if (!isInRange(surfaceWidth, scroll, viewWidth, (int) (getDrawWidth() * sizeCorrection), (int) centerX))
      return;

    if (delayFrames > 0)
    {
      if (withinWindow(delayFrames)) return;
      startTime += delayFrames;
      delayFrames = -1;
      frame = progress();
    }
    if (frame > 0.9f)
    {
      quadAlpha = (int) (maxAlpha - (maxAlpha) * (frame - 0.9) / (0.1));
    }
    else
    {
      frame = (float) (frame / 0.9);
      quadAlpha = maxAlpha;
      float steps = frame * 1.8f;
      float heightFrame = steps % 1;
      float range = h * (AppConfig.instance.getShadeAmount() + (1 - sortDepth) * (1 - AppConfig.instance.getShadeAmount()));
      // For frame <= 1, steps is at most 1.8. Its integer part is therefore 0 or 1, which
      // selects the first or second step of range/1.8.
      float y = (int) steps * (range / 1.8f);
      float travel = centerX - 0.5f * getDrawWidth() * sizeCorrection - scroll;
      float phased = (phase + heightFrame) % 1;
      // swing rises from 0 to 1 over the first half of phased and falls back over the second. The
      // exponents 0.9 and about 1/0.9 bend the two halves.
      float swing = (float) (phased < 0.5 ? Math.pow(phased * 2, 0.9) : Math.pow(1 - (phased - 0.5f) * 2, 1.1111111640930176));
      float phase0 = heightFrame < 0.5 ? heightFrame * 2 : 2 * (heightFrame - 0.5f);
      float wave = waveAmplitude * (range / 1.8f);
      // swing runs from 0 to 1, so this offset ranges from -wave/2 to +wave/2 around the centred
      // position.
      travel = travel + swing * wave - wave / 2f;
      float phase = (range / 1.8f) / 2f;
      // Inside one step of range/1.8, the half-step jump past heightFrame 0.5 and the linear
      // phase0 term add up to step * heightFrame. Overall y is therefore range * frame: frame 0.5
      // gives steps 0.9 and y = step/2 + step/2 * 0.8 = 0.5 * range.
      y += heightFrame > 0.5f ? phase : 0; y += phase * phase0;
      quadWidth = getDrawWidth() * sizeCorrection;
      height = getDrawHeight() * sizeCorrection;
      posX = travel;
      posY = y;
    }

    mesh.drawSquare(gl,0,0, posX, posY + startY, quadWidth, height, quadAlpha, AppUtils.blendColor(blendedColor, tint));
  }

  private boolean flat = false;

  /**
   * Unlike the other paths, the quad is drawn with blendedColor alone, without the tint set in
   * canAdvance.
   */
  public void drawStraight(int viewWidth, int h, int scroll, int surfaceWidth)
  {
    float frame = progress();
    if (frame < 0) return;

    float centerX = drift * surfaceWidth;
    float startY = spread * h;

    // On the straight path sortDepth does not shrink the size.
    float sizeFactor = 1 - (straight ? 0 : sortDepth);
    float sizeCorrection = sizeFactor * size * h / getDrawHeight();

    if (!isInRange(surfaceWidth, scroll, viewWidth, (int) (getDrawWidth() * sizeCorrection), (int) centerX))
      return;

    if (delayFrames > 0)
    {
      if (withinWindow(delayFrames)) return;
      startTime += delayFrames;
      delayFrames = -1;
      frame = progress();
    }

    // The fade applies only when flat is false. In that case frame is also rescaled by 0.9, as in
    // the other paths.
    if (frame > 0.9f && !flat)
    {
      quadAlpha = (int) (maxShade - (maxShade) * (frame - 0.9) / (0.1));
    }
    else
    {
      frame = !flat ? (float) (frame / 0.9) : frame;
      quadAlpha = maxShade;
      float full = h * 2;
      // The quad wraps over a height of 2h, offset by phase. With waveAmplitude above 0 it also
      // slides sideways from -modifier to 0. For example, h 1000, waveAmplitude 0.7 and wrapped
      // 0.5 give y 1000 and travel -700.
      float wrapped = (phase + (frame)) % 1f;
      float range = full;
      float y = range * wrapped;
      float modifier = full * waveAmplitude;
      float travel = modifier > 0 ? -modifier : 0;
      travel = travel + modifier * wrapped;
      // Straight quads are drawn fully opaque, replacing the maxShade value set above.
      quadAlpha = 255;

      // Size values are truncated to whole pixels on this path only.
      quadWidth = (int) (getDrawWidth() * sizeCorrection);
      height = (int) (getDrawHeight() * sizeCorrection);
      posX = travel;
      posY = y;
    }

    mesh.drawSquare(gl,0,0, posX, posY + startY, quadWidth, height, quadAlpha, blendedColor);
  }
  private boolean straight = false;
  private Bubble next = null;

  public long getElapsed()
  {
    progress();
    return startTime;
  }

  private final boolean fixed = false;

  public void setTime(long time)
  {
    this.startTime = time;
  }

  private float scale = 1f;
  private boolean alive = true;
  private final float size;
  private float drift;
  private int delayFrames = 0;
  private boolean randomize = false;
  private final Random random = new Random();
  private float phase = 0;
  /**
   * Read from AppConfig when the bubble is built. It is the pivot used for the sway rotation in
   * drawRising.
   */
  private float swayPivot = AppConfig.instance.getRotationPivotY();
  private float waveAmplitude = 0.7f;
  private float waveHeight = -1;
  private float spread = 0;
  private float offset = 0;
  private boolean fading = false;
  private int maxAlpha = maxShade;
  private float swayAngle = -1;
  private boolean started = false;
  private boolean useColor = true;
}
