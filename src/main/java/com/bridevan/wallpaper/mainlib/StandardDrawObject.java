/*
 * A textured quad that the GL scene draws each frame. draw checks an optional timeout, recomputes
 * screen position and size, then passes geometry, angle, alpha and a blended tint to
 * TextureSquare. Placement uses either a fixed pixel origin or, after setBounds, fractions of the
 * screen, and the scroll offset hofs is subtracted unless the object is mirrored. screenX,
 * screenY, drawWidth and drawHeight change only inside draw, so hitTest and distanceTo use the
 * geometry of the last frame.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

public class StandardDrawObject implements Renderable {

	protected GlTexture texture = null;
    protected int[] dimensions = new int[4];
    /**
     * A negative scale is treated as 1 when draw sizes are computed.
     */
    public float textureScale = 1;
    private boolean dead = false;
    private int baseColor = Color.WHITE;
    private int overlayColor = Color.WHITE;
    /**
     * Cached blend of baseColor and overlayColor. Only setColor and setState recompute it, so a
     * new blend amount takes effect at the next of those calls.
     */
    protected int blendedColor = Color.WHITE;

    /**
     * Pixel position used while setBounds has not been called.
     */
    protected int originX = -1;
    protected int originY = -1;
    protected float sortDepth = -1;

    /**
     * Fractions of the screen, used once hasBounds is set.
     */
    protected float baseX = -1;
    protected float baseY = -1;
    protected boolean hasBounds = false;
    protected boolean hasScale = false;
    /**
     * Drawn height as a fraction of screen height, applied once hasScale is set.
     */
    protected float baseScale;
    protected float alpha = 1;
    protected boolean drawEnabled = true;
    protected boolean mirrored = false;

    protected boolean inactive = false;
    protected float angle = 0;
    private boolean hasAltOffset = false;
    private float altOffset = 0;

    /**
     * Geometry from the last draw call, read by hitTest and distanceTo.
     */
    protected float screenX = -1, screenY = -1;
    protected float drawWidth = -1, drawHeight = -1;
    private float sizeMultiplier = -1;

    private float blendAmount = 1f;
    private int layer = -1;
    private float paddingLeft = 0, paddingTop = 0;
    protected ScaleProvider animation = null;
    /**
     * Static, so calling setSkipDrawing on any instance changes isInRange for every instance.
     */
    private static boolean skipDrawing = false;

    protected boolean centered = false;
    private int overrideId = -1;
    private float translateX = 0, translateY = 0, translateZ = 0;
    /**
     * A timeout of 0 or more starts counting at the first draw, when deadlineMs is fixed.
     */
    private int timeoutMs = -1;
    private long deadlineMs = -1;

    protected GL10 gl;
    protected TextureSquare mesh;

    /**
     * With no gl and no mesh, draw returns at once.
     */
    public StandardDrawObject()
    {
        gl = null;
        mesh = null;
    }

    /**
     * Fractional placement: position, depth and scale come from setBounds, and the texture is
     * loaded into a new mesh.
     */
    public StandardDrawObject(GL10 gl, GlTexture texture, float baseX, float baseY, float sortDepth, float scale)
    {
        this.gl = gl;
        setBounds(baseX, baseY, sortDepth, scale);
        this.texture = texture;
        this.mesh = new TextureSquare();
        mesh.loadTexture(this.gl, texture);
    }

    public StandardDrawObject(GL10 gl, GlTexture texture) {
        // Pixel placement at (0,0) with depth 1.
        this(gl, texture, 0, 0, 1);
    }

    /**
     * Pixel placement with no scale, so the texture is drawn at its requested size.
     */
    public StandardDrawObject(GL10 gl, GlTexture texture, int originX, int originY, float sortDepth)
    {
        this.gl = gl;
        this.originX = originX;
        this.originY = originY;
        this.sortDepth = sortDepth;
        this.texture = texture;
        this.mesh = new TextureSquare();
        mesh.loadTexture(this.gl, texture);
    }

    // Whether an object of the given width centered at objectX overlaps the visible window.
    protected static boolean isInRange(int screenWidth, float offset, int viewWidth, int objectWidth, int objectX) {
        if(skipDrawing)
            return true;

        // Integer division: a width of 25 gives a half-width of 12.
        int ofs = objectWidth / 2;
        // A width-25 object at x 100 with offset 120 has its right edge at 112, left of the
        // window, so it is out of range. Touching edges count as in range.
        if (objectX + ofs < offset || objectX - ofs > offset + viewWidth)
            return false;
        return true;
    }

    public void setTranslation(float x, float y, float z)
    {
        this.translateX = x;
        this.translateY = y;
        this.translateZ = z;
    }

    /**
     * Switches to fractional placement and height-based scaling; no method here switches back.
     */
    public void setBounds(float baseX, float baseY, float sortDepth, float scale)
    {
        this.baseX = baseX;
        this.baseY = baseY;
        this.sortDepth = sortDepth;
        hasBounds = true;

        baseScale = scale;
        hasScale = true;
    }

    public void setAngle(float angle, boolean centered) {
        this.angle = angle;
        this.centered = centered;
    }

    @Override
    public void setState(int state)
    {
        // The state value is used as an overlay colour.
        overlayColor = state;
        blendedColor = AppUtils.blendColor(baseColor, overlayColor, blendAmount);
    }

    @Override
    public void draw(int vw, int vh, int hofs, int screenWidth, int screenHeight)
    {
        if(gl == null || mesh == null)
            return;

        // The timeout is checked before layout, so an expired object also stops updating its
        // geometry.
        if(checkTimeout())
            return;

        updatePosition(vw, vh, hofs, screenWidth, screenHeight);
        updateSize(screenHeight);

        // Position and size are already updated at this point, so hitTest still works on hidden
        // objects.
        if (!drawEnabled)
            return;

        // A centred object pivots at 0.5; an alpha of 0.5 becomes 127.
        mesh.drawSquare(gl, angle, centered ? 0.5f : 0, screenX, screenY, drawWidth, drawHeight, (int) (255.0 * getEffectiveAlpha()), blendedColor);
    }

    public float getEffectiveAlpha() {
        // An alpha of 0.8 with an animation scale of 0.5 gives 0.4.
        float a = alpha;
        if (animation != null)
            a *= animation.getScale();

        return a;
    }

    public void setAnimation(ScaleProvider animation)
    {
        this.animation = animation;
    }

    public void setAltOffset(boolean flag, float altOffset)
    {
        // Also sets mirrored, so altOffset is used only when flag is true and the view is wider
        // than it is tall.
        mirrored = flag;
        this.altOffset = altOffset;
        hasAltOffset = true;
    }

    public void setMirrored(boolean flag)
    {
        mirrored = flag;
    }

    /**
     * The offsets are fractions of the drawn size trimmed from each edge, each shifted by the
     * padding. drawWidth 200 with offX1 and offX2 of 0.1 and no padding tests 160 pixels starting
     * 20 in. Edges are inclusive, and a non-positive width never hits.
     */
    public boolean hitTest(float screenX, float screenY, float offX1, float offX2, float offY1, float offY2) {

        offX1 += paddingLeft;
        offX2 += paddingLeft;
        offY1 += paddingTop;
        offY2 += paddingTop;

        float left = this.screenX + drawWidth * offX1, top = this.screenY + drawHeight * offY1;
        float width = drawWidth * (1.0f - (offX1 + offX2)), height = drawHeight * (1.0f - (offY1 + offY2));

        return width > 0 && left <= screenX && top <= screenY && left + width >= screenX && top + height >= screenY;
    }

    /**
     * Loads without power-of-two rounding and stores loadFlags, which getType then reports.
     */
    public boolean loadTexture(Bitmap bitmap, int x, int y, int loadFlags) {

        if (texture == null) {
            AppUtils.logDebug("StandardDrawObject: texture is NULL!");
            return false;
        }

        boolean res = texture.loadSized(bitmap, x, y, false);
        mesh.loadTexture(gl, texture);
        texture.loadFlags = loadFlags;
        return res;
    }

    public boolean loadTexture(Bitmap bitmap, int x, int y, boolean powerOfTwo)
    {
        return loadTexture(bitmap, x, y, powerOfTwo, true);
    }

    /**
     * A null texture logs and returns false; otherwise the mesh is rebound after loading.
     */
    public boolean loadTexture(Bitmap bitmap, int x, int y, boolean powerOfTwo, boolean recycle) {
        if(texture == null)
        {
            AppUtils.logDebug("StandardDrawObject: texture is NULL!");
            return false;
        }

        boolean res = texture.loadSizedRecycle(bitmap, x, y, powerOfTwo, recycle);
        mesh.loadTexture(gl, texture);
        return res;
    }

    /**
     * cx and cy are fractions of the drawn size, so 0.5 and 0.5 measure from the centre.
     */
    public float distanceTo(float cx, float cy, float px, float py)
    {
        float x = this.screenX + drawWidth * cx, y = this.screenY + drawHeight * cy;
        return (float) Math.sqrt((float) (Math.pow(x - px, 2) + Math.pow(y - py, 2)));
    }

    /**
     * With bounds, the fraction multiplies screenWidth, or vw when mirrored, and mirrored objects
     * also ignore hofs. baseX 0.25, screenWidth 2000 and hofs 500 give 0.
     */
    public float computeX(int vw, int vh, int hofs, int screenWidth)
    {
        float x = originX;
        if(hasBounds)
            x = getOffsetX(vw > vh) * (!mirrored ? screenWidth : vw);
        if(!mirrored)
            x -= hofs;

        return x;
    }

    @Override
    public int getType()
    {
        // Reports the texture's load flags, or -1 when there is no texture.
        return overrideId != -1 ? overrideId : texture == null ? -1 : texture.loadFlags;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void moveTo(float x, float y) {
    }

    public void setColor(int color) {
        baseColor = color;
        blendedColor = AppUtils.blendColor(baseColor, overlayColor, blendAmount);
    }

    @Override
    public void setActive(boolean active) {
        this.inactive = !active;
    }

    @Override
    public float getDepth() {
        // translateZ shifts the sort order without changing sortDepth.
        return sortDepth + translateZ;
    }

    protected void updatePosition(int vw, int vh, int hofs, int screenWidth, int screenHeight) {
        screenX = computeX(vw, vh, hofs, screenWidth);
        // With bounds, Y is screenHeight times (baseY + translateY). X gets translateX through
        // getOffsetX.
        screenY = hasBounds ? screenHeight * (baseY + translateY) : originY;
    }

    public void setDrawEnabled(boolean flag) {
        drawEnabled = flag;
    }

    public void setBlendAmount(float amount) {
        blendAmount = amount;
    }

    public void setRotation(float angle) {
        setAngle(angle, false);
    }

    protected void updateSize(int screenHeight) {
        // The scale factor comes from the height, so the aspect ratio is kept. baseScale 0.2,
        // screenHeight 1000 and height 100 give a factor of 2, turning 64x100 into 128x200.
        float factor = hasScale ? (baseScale * screenHeight) / (float) getDrawHeight() : 1;
        drawWidth = getDrawWidth() * factor;
        drawHeight = getDrawHeight() * factor;
    }

    public void setSortDepth(float v) {
        this.sortDepth = v;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    public float getOffsetX(boolean horizontal) {

        // altOffset replaces baseX only when the object is mirrored, setAltOffset has been called
        // and horizontal is true.
        return translateX + (mirrored && hasAltOffset && horizontal ? altOffset : baseX);
    }

    public void setTextureScale(float scale)
    {
        this.textureScale = scale;
    }

    @Override
    public boolean isVisible() {
        return !inactive;
    }

    public void setSkipDrawing(boolean v) {
        skipDrawing = v;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Returns -1 without a texture.
     */
    public int getDrawWidth()
    {
        if (texture == null)
            return -1;

        int w = (int)(texture.requestedWidth * (textureScale >= 0 ? textureScale : 1f));
        if (sizeMultiplier > 0)
            w = (int)(w * sizeMultiplier);
        return w;
    }

    public int getDrawHeight()
    {
        return texture != null ? (int)(texture.requestedHeight * (textureScale >= 0 ? textureScale : 1f)) : -1;
    }

    public int getTextureWidth()
    {
        return texture != null ? texture.requestedWidth : -1;
    }

    public int getTextureHeight()
    {
        return texture != null ? texture.requestedHeight : -1;
    }

    /**
     * Returns true once the deadline passes and marks the object inactive. The deadline is never
     * reset, so the object stays expired.
     */
    protected boolean checkTimeout() {
        if(timeoutMs >= 0) {
            if(deadlineMs < 0)
                deadlineMs = SystemClock.elapsedRealtime() + timeoutMs;

            if(SystemClock.elapsedRealtime() > deadlineMs) {
                inactive = true;
                return true;
            }
        }

        return false;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getLayer() {
        return layer;
    }
}
