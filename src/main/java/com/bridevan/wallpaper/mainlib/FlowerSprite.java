/*
 * Draws one swaying sprite whose horizontal place (size) and baseline (depth) are fractions of the
 * panel. On each draw it scales the sprite by panel height and depth, skips it when it is out of
 * view, and turns the inherited timer's progress into a sway angle that swings out and back once
 * per period. canAdvance draws a new random period each time and stretches it when the shared
 * intensity times tint is low. getDepth supplies the sort key.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

public class FlowerSprite extends TimedLayer {
   protected float size;
   protected float depth;
   protected float swayCenter;
   protected float swayWidth;
   /**
    * Static, so one setIntensity call changes the sway width and period of every sprite.
    */
   private static float intensity = 1.0f;
   private float tint = 1.0f;

   private boolean colored = false;
   private float pivotY = 1.0f;
   private boolean scaleByDepth = true;

   private float swayAngle = -1000.0f;
   private float sizeFactor = -1.0f;
   /**
    * Upper cap for getDepth; set high so it has no effect unless setMaxDepth lowers it.
    */
   private float maxDepth = 100000f;

   public boolean visible = false;

   public FlowerSprite(final GL10 igl, final int period, final GlTexture ptex, final float scale, final float xyScale, final float depth, final float swayCenter, final float widthFactor) {
      super(igl, ptex, period);
      baseScale = scale;
      size = xyScale;
      this.depth = depth;
      this.swayCenter = swayCenter;
      this.swayWidth = widthFactor;
      this.hasBounds = true;
      this.mirrored = false;
      this.hasScale = true;
   }

   public FlowerSprite(final GL10 igl, final int period, final GlTexture ptex, final float scale, final float xyScale, final float depth, final float swayCenter, final float widthFactor, boolean colored) {
      this(igl, period, ptex, scale, xyScale, depth, swayCenter, widthFactor);
      this.colored = colored;
   }

   public FlowerSprite(final GL10 igl, final int period, final GlTexture ptex, final float scale, final float xyScale, final float depth, final float swayCenter, final float widthFactor, boolean colored, final float pivotY) {
      this(igl, period, ptex, scale, xyScale, depth, swayCenter, widthFactor, colored);
      this.pivotY = pivotY;
   }

   public FlowerSprite(final GL10 igl, final int period, final GlTexture ptex, final float scale, final float xyScale, final float depth, final float swayCenter, final float widthFactor, boolean colored, final float pivotY, final boolean scaleByDepth) {
      this(igl, period, ptex, scale, xyScale, depth, swayCenter, widthFactor, colored, pivotY);
      this.scaleByDepth = scaleByDepth;
   }

   public static void setIntensity(final float i) {
      intensity = i;
   }

   public float getSize() {
      return size;
   }

   /**
    * The depth factor maps heightScaled / height onto 0 to 1, taking the shade amount to 0 and 1
    * to 1. Example: a ratio of 0.8 with shade 0.5 gives (0.8 - 0.5) / 0.5 = 0.6. Results at or
    * below zero become 0.00001, so sizes never collapse or flip.
    */
   protected float computeScale(final float height, final float heightScaled) {
      float scale = (hasScale) ? (baseScale * height) / getDrawHeight() : 1.0f;
      if (scaleByDepth)
         scale *= (heightScaled / height - AppConfig.getInstance().getShadeAmount()) / (1.0f - AppConfig.getInstance().getShadeAmount());
      return scale <= 0 ? 0.00001f : scale;
   }

   @Override
   public void setBounds(final float size, final float depth, final float sortDepth, final float scale) {
      this.size = size;
      this.depth = depth;
      super.setBounds(size, depth, sortDepth, scale);
   }

   @Override
   public void draw(final int viewWidth, final int viewHeight, final int scroll, final int panelWidth, final int panelHeight) {
      if (gl == null) return; // Context is lost
      if (mesh == null) return; // not initialized.
      if (!drawEnabled) return;
      final float xyPos = size * panelWidth;
      final float zPos = depth * panelHeight;

      // getHeightFraction uses the same scale, so the two agree.
      this.sizeFactor = computeScale(panelHeight, zPos);

      updatePosition(viewWidth, viewHeight, scroll, panelWidth, panelHeight);

      drawWidth = getDrawWidth() * sizeFactor;
      drawHeight = getDrawHeight() * sizeFactor;

      final float progress = this.progress();

      // Sprites outside the visible scroll window return here, before the sway angle is computed.
      if (!isInRange(panelWidth, scroll, viewWidth, (int) (getDrawWidth() * sizeFactor), (int) xyPos))
         return;

      // Extra sway width appears only when intensity times tint exceeds 1, centred on swayCenter.
      final float extraWidth = (swayWidth * intensity * tint) - swayWidth;
      float dt1 = swayCenter - extraWidth * 0.5f;
      float dw =  extraWidth + swayWidth;
      final float pdt = progress - 0.5f;
      final float pspread = 0.15f;
      final float pampl = 0.08f;
      final float vsado = Math.abs(pdt) * 2.0f;
      // Within 15% of either end, the start angle is raised by up to 8% of dw; near the middle, dw
      // shrinks by up to 8%.
      if (vsado > 1.0f - pspread) {
         dt1 += dw * pampl * ((vsado - (1.0f - pspread)) / pspread);
      } else if (vsado < pspread) {
         dw -= dw * pampl * (1.0f - vsado / pspread);
      }
      // A triangle wave: dt1 at progress 0 and 1, and dt1 + dw at 0.5. Example: swayCenter 0,
      // swayWidth 10, intensity times tint 1 gives angle 5 at progress 0.25; at 0.5, dw is cut by
      // 8% to 9.2, so the angle is 9.2.
      this.swayAngle = ((progress < 0.5) ? (dt1 + (progress) * 2.0f * dw) : (dt1 + dw - (pdt) * 2.0f * dw));
      final int filterColor = (colored) ? Color.rgb(255, 200, 212) : Color.WHITE;
      // Centred on xyPos and standing on the baseline, so the sprite's bottom sits at zPos.
      final float xPos = xyPos - getDrawWidth() * 0.5f * sizeFactor;
      final float yPos = zPos - getDrawHeight() * sizeFactor;
      final float w = getDrawWidth() * sizeFactor;
      final float h = getDrawHeight() * sizeFactor;

      // The drawn position is kept as fractions of the panel.
      baseX = xPos / panelWidth;
      baseY = yPos / panelHeight;

      // Width and height are floored at 1 pixel, scroll is applied only here, and alpha is scaled
      // by 255.
      mesh.drawSquare(gl, this.swayAngle, pivotY, xPos - scroll, yPos, (w >= 1) ? w : 1, (h >= 1) ? h : 1, (int)(getEffectiveAlpha() * 255.0), AppUtils.blendColor(blendedColor, filterColor));
   }

   @Override
   protected boolean canAdvance(final boolean first) {
      // Randomize the period by +-20% and lengthen it for low intensity
      period = (int)(periodValue * (Math.random() * 0.4F + 1.0 - 0.2F));
      // Divides by intensity times tint raised to the power 5/12: at 0.5 the period grows by about
      // 1.34 times.
      period = (int)(period * Math.pow(1f/(intensity * tint), 0.4166666666666667));
      return super.canAdvance(first);
   }

   @Override
   public float getDepth() {
      // Sort depths of 10 or less pass through. Otherwise it falls with depth, reaching 1 where
      // depth equals the shade amount. maxDepth caps either.
      final float baseLevel = (sortDepth <= 10) ? sortDepth : (1 - depth) / (1.0f - AppConfig.getInstance().getShadeAmount());
      return Math.min(baseLevel, maxDepth);
   }

   public float getHeightFraction(final int panelHeight) {
      final float yPos = depth * panelHeight;
      // Same scale as draw, so the height is known before any drawing happens.
      final float sizeFactor = this.computeScale(panelHeight, yPos);
      final float hDrawn = getDrawHeight() * sizeFactor;
      return hDrawn / panelHeight;
   }

   public void setMaxDepth(final float depth) {
      this.maxDepth = depth;
   }

   public float getBaseline() {
      return depth;
   }

   /**
    * 100 is above 10, so getDepth then derives the key from depth instead of from the sort depth.
    */
   public void reset() {
      setSortDepth(100);
   }
}
