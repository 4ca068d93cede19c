/*
 * Draws one texture as a horizontally scrolling band on a TimedLayer. Each draw call recomputes
 * period from periodValue and sizeScale. drawTwinkle then turns the layer's progress into an x
 * offset and draws the texture twice, one span apart, so the band wraps without a gap. canAdvance
 * resets per-cycle values and decides whether the layer keeps running, handing that decision to
 * tryRespawn after its first call.
 */
package de.norlerix.livewallpaper.rivulet;

import android.graphics.Color;

import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.GlTexture;
import com.bridevan.wallpaper.mainlib.TimedLayer;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class StarSprite extends TimedLayer {


    private int frameDelay=0;
    private boolean randomized=false;
    private final Random random=new Random();
    private float randomPhase;
    private float drift =0;


    private float cachedMin=-1;
    private float cachedMax=-1;
    private float scaleX =1;
    private float scaleY =1;
    /**
     * Read once from AppConfig.instance when the class loads, and shared by every instance.
     */
    private static final int maxShade = AppConfig.instance.getMaxShade();
    private int currentShade=maxShade;
    private int tintColor=0;
    private boolean started=false;
    private float startY =0;
    private float pulseAmount =0.7f;
    private boolean useTint=true;
    private boolean pulsing=false;
    private boolean stable=false;
    private boolean canRespawn=true;
    private float sizeScale=1.0f;
    private boolean wrapAround =true;
    private float lastLeadX=0;
    private float lastTrailX =-1.0f;

    /**
     * The wiggle argument becomes drift, and blend becomes wrapAround. The starting x is 0, and
     * frameDelay ends at -1, so drawTwinkle skips its delay step.
     */
    public StarSprite(GL10 gl, int period, GlTexture texture, float scale, float startY, float depth,
                      float wiggle, boolean blend) {
        super(gl,texture,0,startY,depth,scale,period);
        frameDelay = 0;
        drift =wiggle;
        this.startY =startY;

        frameDelay=-1;
        randomized=false;
        pulsing=true;
        stable=true;
        wrapAround =blend;
    }

    @Override
    public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
        if (gl!=null && mesh!=null) {
            // sizeScale divides the base period: 1.0 keeps it and 2.0 halves it. Nothing is drawn
            // until both gl and mesh exist.
            period =(int)(((float)periodValue)/sizeScale);
            drawTwinkle(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        }
    }

    public boolean tryRespawn(){
        // With canRespawn true the layer stays active. Otherwise it is marked inactive and false
        // is returned.
        if (canRespawn)
            return true;
        inactive =true;
        return false;
    }

    @Override
    protected boolean canAdvance(boolean first) {
        // The first call keeps the superclass result. Each later call replaces it with the answer
        // from tryRespawn.
        boolean result=super.canAdvance(first);
        if (!started)
            started=true;
        else {
            result = tryRespawn();
        }
        cachedMin=-1;
        cachedMax=-1;
        tintColor =-1;
        if (randomized) {
            randomPhase=random.nextFloat();
            drift =random.nextFloat();
            frameDelay= Math.abs(random.nextInt())%period;
            if (useTint) {
                float greenVal=(Math.abs(random.nextInt())%41)+215;
                float blueVal=greenVal+(Math.abs(random.nextInt())%20);
                if (blueVal > 255)
                    blueVal = 255;
                tintColor =Color.rgb(255,(int)greenVal,(int)blueVal);
            }
        }
        return result;
    }

    public void drawTwinkle(int viewWidth, int viewHeight, int scroll,
                            int surfaceWidth, int surfaceHeight) {
        // The size is updated before the drawEnabled check, so a hidden layer still tracks the
        // surface height.
        updateSize(surfaceHeight);
        if (!drawEnabled)
            return;
        float span = drawWidth /surfaceWidth;

        float progress = progress();

        // A negative progress draws nothing for this frame.
        if (progress <0)
            return;

        // A positive frameDelay holds the layer back while withinWindow reports it. After that,
        // startTime is shifted by the delay once and the delay is cleared to -1.
        if (frameDelay >0) {
            if (withinWindow(frameDelay))
                return;
            startTime += frameDelay;
            frameDelay=-1;
            progress = progress();
        }

        float leadX=lastLeadX;
        float trailX=lastTrailX;
        // Non-stable layers fade over the last 10% and keep their last position; at progress 0.95
        // the shade is half of maxShade. Before that, progress is stretched to fill the span, so
        // 0.45 becomes 0.5.
        if (progress > 0.9f && !stable) {
            // fade out during the last tenth of the cycle
            currentShade=(int)(maxShade-(maxShade *(progress-0.9)/(0.1)));
        } else {
            if (!stable)
                progress=(float)(progress/0.9);
            // For a stable layer, progress 0.25 and span 1.2 give leadX 0.3 and trailX -0.9, so
            // the two copies sit exactly one span apart.
            leadX = progress* span;
            currentShade=maxShade;
            trailX = leadX-span;
            lastLeadX =leadX;
            lastTrailX =trailX;
            baseY = startY;
        }

        // two copies side by side so the layer wraps seamlessly
        baseX = leadX;
        updatePosition(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        mesh.drawSquare(gl,0,0,screenX, screenY,drawWidth,drawHeight,(int)(getEffectiveAlpha()*255.0),blendedColor);
        baseX = trailX;
        updatePosition(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
        mesh.drawSquare(gl,0,0,screenX, screenY,drawWidth,drawHeight,(int)(getEffectiveAlpha()*255.0),blendedColor);
    }
}
