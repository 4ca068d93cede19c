/*
 * Builds and runs a layered river landscape on top of WallpaperScene. initScene loads the textures
 * and the editable tree and rock objects. initLayers runs under the scene lock and turns those
 * textures into sky, star, river, sign, haze, lens-flare and rain layers in a fresh list. Settings
 * arrive through setOption, setLevel, setCount, setResolution and setTintEnabled, which either
 * toggle existing layers or set dirty. The night factor comes from dayCycle progress and drives
 * the star field and night sky, while the haze layers recolour themselves from the same progress
 * and the shared raining flag on every draw. onDrawFrame also refreshes the stored sunrise and
 * sunset times about every eleven hours.
 */
package de.norlerix.livewallpaper.rivulet;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;

import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.ConfigHolder;
import com.bridevan.wallpaper.mainlib.Bubble;
import com.bridevan.wallpaper.mainlib.CyclingLayerGroup;
import com.bridevan.wallpaper.mainlib.GlTexture;
import com.bridevan.wallpaper.mainlib.Callback;
import com.bridevan.wallpaper.mainlib.Marker;
import com.bridevan.wallpaper.mainlib.ObjectEditor;
import com.bridevan.wallpaper.mainlib.ObjectData;
import com.bridevan.wallpaper.mainlib.WallpaperScene;
import com.bridevan.wallpaper.mainlib.ScaleProvider;
import com.bridevan.wallpaper.mainlib.Renderable;
import com.bridevan.wallpaper.mainlib.TouchHandler;
import com.bridevan.wallpaper.mainlib.StandardDrawObject;

import de.norlerix.livewallpaper.rivulet.activity.UpdateService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Scene that stacks sky, stars, river, haze, lens flare and rain sprites onto the base wallpaper
 * scene. Resolution values of 6 and above run in night mode at level 5.
 */
public class RiverWallpaper extends WallpaperScene {

	/**
	 * Elapsed-realtime milliseconds of the last sun-time refresh. -1 means none has happened yet,
	 * so the first frame always refreshes.
	 */
	private long lastUpdateTime=-1;
    private StandardDrawObject lensFlareSprite;


    private GlTexture regenTex1;
    private GlTexture regenTex2;
    private GlTexture regenTex3;
    private GlTexture regenTex4;
    private GlTexture regenTex5;

    private GlTexture lensFlareTex;

    private GlTexture cloudTex1;
    private GlTexture cloudTex2;
    private GlTexture cloudTex3;

    private CyclingLayerGroup riverField;
    private StandardDrawObject skySprite;
    private GlTexture signTex;

    private StandardDrawObject signSprite=null;
    private int levelIndex=8;
    /**
     * Null until addRainDrops fills it. applyBrightness and applyRain walk this list, and each
     * rebuild replaces the whole list rather than changing it in place.
     */
    private ArrayList<Bubble> bubbles=null;
    /**
     * Sign visibility works as the AND of signEnabled and tintEnabled. setOption case 4 and
     * setTintEnabled each update one flag and show the sign only when both allow it.
     */
    private boolean signEnabled=true;
    private boolean tintEnabled=true;
    /**
     * Kept so that addRainDrops can apply the current level again to a freshly built bubble list.
     */
    private int brightnessLevel=1;

    private CyclingLayerGroup starField;

    private GlTexture riverTex7;
    private GlTexture riverTex8;
    private GlTexture riverTex3;
    private GlTexture riverTex4;
    private GlTexture riverTex5;
    private GlTexture riverTex6;
    private GlTexture riverTex2;
    private GlTexture riverTex9;
    private GlTexture riverTex10;
    private GlTexture riverTex11;
    private GlTexture skyNightTex;
    private GlTexture skyDayTex;
    private StarSprite hazeLayer1;
    private StarSprite hazeLayer2;
    private StarSprite hazeLayer3;
    private StandardDrawObject nightSkySprite;

    private ObjectEditor objectEditor=null;
    private boolean loaded=false;
    /**
     * Assigned in initLayers. Both providers read dayCycle on each getScale call, so they follow
     * progress without being rebuilt.
     */
    private ScaleProvider nightFactor=null;
    private ScaleProvider dayFactor;
    /**
     * Starts true. setResolution sets it from the requested level, and onFlag clears it when it
     * moves sceneMode from 5 to 6.
     */
    private boolean nightMode=true;
    /**
     * The haze layers read this in their draw methods on every frame, so a change shows on the
     * next draw without a rebuild.
     */
    private boolean raining=false;

    private GlTexture starTex1;
    private GlTexture starTex2;
    private GlTexture starTex3;
    private GlTexture starTex4;

	/**
	 * Passes every argument unchanged to WallpaperScene. No layers exist until initScene and
	 * initLayers have run.
	 */
	public RiverWallpaper(Context parent, ConfigHolder configProvider,
                          Callback callback, Class settingsClass,
                          Handler uiHandler, AlarmManager alarmManager, Marker marker) {
        super(parent, configProvider, callback, settingsClass,
                uiHandler, alarmManager, marker);
	}

    /**
     * Computes today's official sunrise and sunset for the last known position in the device's
     * default time zone, and saves them as the strings the calculator returns. With no known
     * position it still computes with fixed fallback coordinates, but only logs the result.
     */
    public static void storeSunTimes(Context context) {
        com.luckycatlabs.sunrisesunset.dto.Location lastLoc = UpdateService.getLastKnownPosition(context);
        boolean defaultLoc=false;
        if (lastLoc==null) {
            lastLoc=new com.luckycatlabs.sunrisesunset.dto.Location("39.9937","-75.7850");
            defaultLoc=true;
        }
        com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator calculator =
                new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(lastLoc, TimeZone.getDefault());
        Calendar today = Calendar.getInstance();

        String duskTime=calculator.getOfficialSunsetForDate(today);
        String dawnTime=calculator.getOfficialSunriseForDate(today);

        AppUtils.logDebug("dusk: " + duskTime + " dawn: " + dawnTime);

        SharedPreferences prefs= AppUtils.getPreferences(context);
        // Writes only for a real position, and only while the row "toggleevent2" (automatic sun
        // times) is on. A missing key counts as on. commit() writes synchronously on the calling
        // thread.
        if (!defaultLoc && prefs!=null && prefs.getBoolean("toggleevent2",true))
            prefs.edit().
                    putString("sunrise_time",dawnTime).
                    putString("sunset_time",duskTime).commit();
    }

    /**
     * Holds the scene lock, the same lock initLayers uses to rebuild the bubble list. Scale is
     * brightness / 4 in float, so level 1 gives 0.25 and level 4 gives 1.0. Before addRainDrops has
     * run this does nothing; addRainDrops applies the stored level itself.
     */
    private void applyBrightness(int brightness) {
        synchronized (lock) {
            if (bubbles != null) {
                for (Bubble bubble : bubbles) {
                    // Level 3 gives 0.75 and level 0 gives 0. Nothing caps levels above 4, so
                    // level 8 gives 2.0.
                    bubble.setScale((float) brightness / 4);
                }
            }
        }
    }

    /**
     * The rain flag is stored even when there are no bubbles. The sky and day-cycle colours are
     * set inside the loop, so they change only once bubbles holds at least one entry.
     */
    private void applyRain(boolean raining){
        this.raining=raining;
        if (bubbles!=null) {
            for(Bubble bubble: bubbles) {
                bubble.setDrawEnabled(raining);
                if (raining) {
                    // Every bubble sets the same two colours, so repeating the calls inside the
                    // loop leaves the same result as a single call.
                    dayCycle.setWeatherTint(0xDDDDCC);
                    skySprite.setColor(0xA7978F);
                } else {
                    dayCycle.setWeatherTint(0xffffff);
                    skySprite.setColor(0xffffff);
                }
            }
        }
    }

    /**
     * Clamps each channel to 0..255 on its own before Color.rgb packs it with alpha 255. For
     * example, clampColor(300, -20, 128) gives rgb(255, 0, 128).
     */
    protected int clampColor(int r, int g, int b) {
        if (r<0)
            r=0;
        else if (r>255)
            r=255;
        if (g<0)
            g=0;
        else if (g>255)
            g=255;
        if (b<0)
            b=0;
        else if (b>255)
            b=255;
        return Color.rgb(r,g,b);
    }

    @Override
	public void updateParticles() {
	}

	@Override
	public void setCount(int level) {
        // Only a real change sets dirty, so repeating the current count leaves dirty untouched.
        if (levelIndex != level) {
            levelIndex = level;
            dirty = true;
        }
	}

	@Override
	public void setLevel(int levelNo, float level) {
        // Only slot 0 is handled. The float is truncated, so 3.9 becomes brightness 3 and bubble
        // scale 0.75.
        if (levelNo==0) {
            brightnessLevel = (int)level;
            applyBrightness(brightnessLevel);
        }
	}

    @Override
	public void onDimensions(int width, int height) {
	}

	@Override
	public void setOption(int optionId, boolean value) {
		// The ids map to rain (0), haze layers (1), sign (4), menu sprite (5), lens flare (6) and
		// foreground (9); any other id is ignored. Cases 1, 6 and 9 use their sprites without a
		// null check, so they expect initLayers to have run first.
		switch (optionId) {
            case 0:
                applyRain(value);
                break;
            case 1:
                hazeLayer1.setDrawEnabled(value);
                hazeLayer2.setDrawEnabled(value);
                hazeLayer3.setDrawEnabled(value);
                break;
			case 5:
				if (menuSprite!=null)
                    menuSprite.setDrawEnabled(value);
				break;
            case 4:
                // The flag is stored even when a sprite is missing, so setTintEnabled still
                // honours it later.
                signEnabled=value;
                // The condition parses as (value && !tintEnabled) ? false : value, which equals
                // value && tintEnabled. With value true and tint off, the sign stays hidden.
                if (signSprite!=null && topSprite!=null && bottomSprite!=null)
                 setSignVisible(value && tintEnabled==false?false:value);
                break;
            case 6:
                lensFlareSprite.setDrawEnabled(value);
                break;
            case 9:
                foregroundSprite.setDrawEnabled(value);
                break;
            default:
                break;
        }
	}

	@Override
	protected void initLayers(ArrayList<Renderable> newList) {
		synchronized (lock) {
			// The base scene adds its layers to newList first, so every layer below is appended
			// after them.
			super.initLayers(newList);

            // Night curve over day-cycle progress p. It is 0 up to p = 0.12 and 1 from p =
            // 0.75. Between those it is exponential: t = (p - 0.12) / 0.63, scale = (512^t - 1) /
            // 511. For example, p = 0.435 gives t = 0.5, and 512^0.5 ≈ 22.63, so the scale is
            // about 0.042. At p = 0.75, t = 1 and the result is exactly 1, so the curve has no
            // jump.
            nightFactor=new ScaleProvider() {
                @Override
                public float getScale() {
                    double progress=dayCycle.getProgress();
                    if (progress<=0.12)
                        return 0;
                    else if (progress>=9/12d)
                        return 1;
                    else
                       return (float)((Math.pow(512,(progress-0.12)/0.63)-1)/511);
                }
            };

            // Always the complement of nightFactor; the two sum to 1.
            dayFactor=new ScaleProvider() {
                @Override
                public float getScale() {
                    return 1-nightFactor.getScale();
                }
            };

            // The star field and night sky exist only in the non-free configuration. In the free
            // one starField and nightSkySprite stay null.
            if (!config.getConfig().isFree()) {
                starField = new CyclingLayerGroup(gl, 400, starTex1, starTex2, starTex3, starTex4, 0, 0, 0.99f, 0.69f, 0.00022f, 0f);
                starField.setSoftness(0.6f);
                starField.setAlpha(1);
                starField.setInvert(true);
                starField.setExtraVisible(true);
                starField.setBlendAmount(0.05f);
                newList.add(starField);
                // starField and nightSkySprite take the same provider, so both follow one night
                // curve.
                starField.setAnimation(nightFactor);

                nightSkySprite = new StandardDrawObject(gl, skyNightTex, 0, 0, 0.9901f, 0.99f);
                nightSkySprite.setBlendAmount(0.05f);
                newList.add(nightSkySprite);
                nightSkySprite.setAnimation(nightFactor);
            }

            // The initial capacity of 6 is only a sizing hint. The list grows to hold all ten
            // textures, in the order they are passed to the river layer.
            ArrayList<GlTexture> riverTextures=new ArrayList<GlTexture>(6);
            riverTextures.add(riverTex7);
            riverTextures.add(riverTex8);
            riverTextures.add(riverTex3);
            riverTextures.add(riverTex4);
            riverTextures.add(riverTex5);
            riverTextures.add(riverTex6);
            riverTextures.add(riverTex2);
            riverTextures.add(riverTex9);
            riverTextures.add(riverTex10);
            riverTextures.add(riverTex11);
            riverField=new CyclingLayerGroup(gl,222,riverTextures, 0.18f,0.26f, 0.98f,0.77f,0.002f,2,true);
            riverField.setColor(0xE0EBF7);
            newList.add(riverField);

			signSprite = new StandardDrawObject(gl, signTex, 0.02f, 0.44f,
						0.18f, 0.45f);
				newList.add(signSprite);

            // The constructor arguments are period, texture, scale, startY, depth, wiggle and wrap
            // flag. The three haze layers differ only in period, texture, startY, depth and colour
            // curve.
            hazeLayer1=new StarSprite(gl,246913,cloudTex1,0.44f,0f,0.920f,0,true) {

                @Override
                public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {

                    // val = 255 - p*187, minus (1-p)*160 in rain or 4 otherwise. At p = 0.5
                    // without rain, val is 157, giving rgb(131, 138, 157). In rain with p = 0, val
                    // is 95.
                    int val=(int)(255-dayCycle.getProgress()*187-(raining?(1-dayCycle.getProgress())*160:4));
                    // At p = 1 without rain, val is 64, giving rgb(38, 27, 64). clampColor only
                    // changes a channel that falls outside 0..255.
                    final int color=clampColor(val-(raining?0:26),(int)(val-dayCycle.getProgress()*37),val);
                    setColor(color);
                    super.draw(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
                }
            };
            newList.add(hazeLayer1);
            hazeLayer2=new StarSprite(gl,622221,cloudTex2,0.44f,0f,0.922f,0,true) {

                @Override
                public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
                    // Same curve as hazeLayer1 with a rain factor of 144 and no daytime offset. At
                    // p = 0.5 without rain the colour is rgb(161, 142, 161).
                    int val=(int)(255-dayCycle.getProgress()*187-(raining?(1-dayCycle.getProgress())*144:0));
                    final int color=clampColor(val,(int)(val-dayCycle.getProgress()*37),val);
                    setColor(color);
                    super.draw(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
                }
            };
            newList.add(hazeLayer2);
            hazeLayer3=new StarSprite(gl,444444,cloudTex3,0.44f,0.1f,0.921f,0,true) {

                @Override
                public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight) {
                    // Same curve with a rain factor of 170, a daytime offset of 9 and a red
                    // reduction of 17.
                    int val=(int)(255-dayCycle.getProgress()*187-(raining?(1-dayCycle.getProgress())*170:9));
                    // At p = 0.5 without rain, val is 152, giving rgb(135, 133, 152). In rain with
                    // p = 0, val is 85 and all three channels are 85, because the red reduction
                    // applies only without rain.
                    final int color=clampColor(val-(raining?0:17),(int)(val-dayCycle.getProgress()*37),val);

                    setColor(color);
                    super.draw(viewWidth, viewHeight, scroll, surfaceWidth, surfaceHeight);
                }
            };
            newList.add(hazeLayer3);

            lensFlareSprite = new FadeSprite(gl, lensFlareTex, -0.135f,
                    0.500f, -0.45f, -0.099999994f, 0.88f, 1,dayCycle);
            lensFlareSprite.setAngle(5, false);
            newList.add(lensFlareSprite);


            skySprite = new StandardDrawObject(gl, skyDayTex, 0.00f, 0.00f,
                    1.094f,1f){
            };
            newList.add(skySprite);

            // Added after skySprite. applyRain reads skySprite for every bubble, so the bubble
            // list must not be filled before the sky exists.
            addRainDrops(newList);

			// Runs only after every layer, including the rain drops, has been added to newList.
			resortDrawables();
			
			layoutDone=false;
        }
	}

	@Override
	protected void initScene(GL10 wallpaperGl) {
		recycleBitmaps();
		super.initScene(wallpaperGl);

        signTex = createTextureFromResource(wallpaperGl, R.drawable.sign1);
        signTex.loadFlags=1;
		

        cloudTex1 = createTextureFromResource(wallpaperGl, R.drawable.clouds_31);
        cloudTex1.loadFlags=1;
        cloudTex2 = createTextureFromResource(wallpaperGl, R.drawable.clouds_32);
        cloudTex2.loadFlags=1;
        cloudTex3 = createTextureFromResource(wallpaperGl, R.drawable.clouds_33);
        cloudTex3.loadFlags=1;

        lensFlareTex = createTextureFromResource(wallpaperGl, R.drawable.lensflare5);
        lensFlareTex.loadFlags = 2;

		infoTexture = createTextureFromResource(wallpaperGl, R.drawable.infotext);
        infoTexture.loadFlags=1;

        // The star and river textures use RGB_565, a 16-bit format with no alpha channel. The
        // textures above come from createTextureFromResource instead.
        starTex1 = createTexture(wallpaperGl, R.drawable.newstars1,false, Bitmap.Config.RGB_565);
        starTex2 = createTexture(wallpaperGl, R.drawable.newstars2,false, Bitmap.Config.RGB_565);
        starTex3 = createTexture(wallpaperGl, R.drawable.newstars3,false, Bitmap.Config.RGB_565);
        starTex4 = createTexture(wallpaperGl, R.drawable.newstars4,false, Bitmap.Config.RGB_565);
        starTex1.loadFlags=2;
        starTex2.loadFlags=2;
        starTex3.loadFlags=2;
        starTex4.loadFlags=2;

        riverTex7 = createTexture(wallpaperGl, R.drawable.river7,false, Bitmap.Config.RGB_565);
        riverTex8 = createTexture(wallpaperGl, R.drawable.river8,false, Bitmap.Config.RGB_565);
        riverTex3 = createTexture(wallpaperGl, R.drawable.river3,false, Bitmap.Config.RGB_565);
        riverTex4 = createTexture(wallpaperGl, R.drawable.river4,false, Bitmap.Config.RGB_565);
        riverTex5 = createTexture(wallpaperGl, R.drawable.river5,false, Bitmap.Config.RGB_565);
        riverTex6 = createTexture(wallpaperGl, R.drawable.river6,false, Bitmap.Config.RGB_565);
        riverTex2 = createTexture(wallpaperGl, R.drawable.river2,false, Bitmap.Config.RGB_565);
        riverTex9 = createTexture(wallpaperGl, R.drawable.river9,false, Bitmap.Config.RGB_565);
        riverTex10 = createTexture(wallpaperGl, R.drawable.river10,false, Bitmap.Config.RGB_565);
        riverTex11 = createTexture(wallpaperGl, R.drawable.river11, false, Bitmap.Config.RGB_565);
        riverTex7.loadFlags=2;
        riverTex8.loadFlags=2;
        riverTex3.loadFlags=2;
        riverTex4.loadFlags=2;
        riverTex5.loadFlags=2;
        riverTex6.loadFlags=2;
        riverTex2.loadFlags=2;
        riverTex9.loadFlags=2;
        riverTex10.loadFlags=2;
        riverTex11.loadFlags=2;


        // The two sky textures get no loadFlags value here, unlike the other textures this method
        // creates.
        skyNightTex = createTexture(wallpaperGl, R.drawable.skynight,false, Bitmap.Config.RGB_565);

        skyDayTex = createTexture(wallpaperGl, R.drawable.skyday_withoutclouds,false, Bitmap.Config.RGB_565);

        Bitmap bitmap;
        Bitmap scaledBitmap;
        GlTexture bitmapTex;
        ObjectData objectData;

        // Each editable object pairs a GL texture made from the full bitmap with a copy passed
        // through AppUtils.scaleBitmap(bitmap, 64, 1). Both go into ObjectData, and the order of
        // drawObjects is the order ObjectEditor receives in getTouchHandler.
        bitmap=createBitmap(R.drawable.tree1);
        scaledBitmap= AppUtils.scaleBitmap(bitmap,64,1);
        bitmapTex= createTextureFromBitmap(wallpaperGl, bitmap);
        bitmapTex.loadFlags=1;
        objectData=new ObjectData();
        objectData.texture=bitmapTex;
        objectData.bitmap=scaledBitmap;
        objectData.scaleByDepth=true;
        objectData.scale=0.9f;
        objectData.duration=4000;
        objectData.swayCenter=-2.5f;
        objectData.swayWidth=3.9f;
        drawObjects.add(objectData);

        bitmap=createBitmap(R.drawable.apfelbaum1);
        scaledBitmap= AppUtils.scaleBitmap(bitmap,64,1);
        bitmapTex= createTextureFromBitmap(wallpaperGl, bitmap);
        bitmapTex.loadFlags=1;
        objectData=new ObjectData();
        objectData.texture=bitmapTex;
        objectData.bitmap=scaledBitmap;
        objectData.scaleByDepth=true;
        objectData.scale=0.83f;
        objectData.duration=6500;
        objectData.swayCenter=-2.0f;
        objectData.swayWidth=4f;
        // This is the only object here that sets colorStart and colorEnd.
        objectData.colorStart=0xFFBBBB;
        objectData.colorEnd=0xFFEEEE;
        drawObjects.add(objectData);

        bitmap=createBitmap(R.drawable.tree2);
        scaledBitmap= AppUtils.scaleBitmap(bitmap,64,1);
        bitmapTex= createTextureFromBitmap(wallpaperGl, bitmap);
        bitmapTex.loadFlags=1;
        objectData=new ObjectData();
        objectData.texture=bitmapTex;
        objectData.bitmap=scaledBitmap;
        objectData.scaleByDepth=true;
        objectData.scale=0.9f;
        objectData.duration=4600;
        objectData.swayCenter=-2.0f;
        objectData.swayWidth=3.0f;
        drawObjects.add(objectData);

        bitmap=createBitmap(R.drawable.redtree1);
        scaledBitmap= AppUtils.scaleBitmap(bitmap,64,1);
        bitmapTex= createTextureFromBitmap(wallpaperGl, bitmap);
        bitmapTex.loadFlags=1;
        objectData=new ObjectData();
        objectData.texture=bitmapTex;
        objectData.bitmap=scaledBitmap;
        objectData.scaleByDepth=true;
        objectData.scale=0.5f;
        objectData.duration=4500;
        objectData.swayCenter=-1.0f;
        objectData.swayWidth=2.1f;
        drawObjects.add(objectData);

        // The rock sets no duration or sway values, so it keeps ObjectData's defaults for them.
        bitmap=createBitmap(R.drawable.rock1);
        scaledBitmap= AppUtils.scaleBitmap(bitmap,64,1);
        bitmapTex= createTextureFromBitmap(wallpaperGl, bitmap);
        bitmapTex.loadFlags=1;
        objectData=new ObjectData();
        objectData.texture=bitmapTex;
        objectData.bitmap=scaledBitmap;
        objectData.scaleByDepth=true;
        objectData.scale=0.4f;
        drawObjects.add(objectData);

        // These five textures feed addRainDrops, so they must exist before initLayers runs.
        regenTex1 = createTextureFromResource(wallpaperGl, R.drawable.regen_a1);
        regenTex1.loadFlags=1;
        regenTex2 = createTextureFromResource(wallpaperGl, R.drawable.regen_a2);
        regenTex2.loadFlags=1;
        regenTex3 = createTextureFromResource(wallpaperGl, R.drawable.regen_a3);
        regenTex3.loadFlags=1;
        regenTex4 = createTextureFromResource(wallpaperGl, R.drawable.regen_a4);
        regenTex4.loadFlags=1;
        regenTex5 = createTextureFromResource(wallpaperGl, R.drawable.regen_a5);
        regenTex5.loadFlags=1;


	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public boolean dispatchTouch(float x, float y) {
		return super.dispatchTouch(x,y);
	}

	@Override
	protected boolean handleTouch(float x, float y, boolean down) {
		// The x<0.87 test is always true once x<0.28 holds. The effective box is x in (0.1, 0.28),
		// with y in (0.5333, 0.84) normally and up to 0.857 when down is set.
		return (x<0.87f || !down) && (y<0.84f || down) && x>0.1f && x<0.28f && y>0.53333336f
		 && y<0.85714287f;
	}

	@Override
	public void setResolution(int resolution, boolean forceReload) {
		// levels from 6 up use level 5 in night mode
		boolean nightMode=resolution>=6;
		if (nightMode)
			resolution=5;
		// dirty is set only when the mode flips. For example, 7 then 9 both give night mode at
		// level 5, so the second call leaves dirty alone.
		if (nightMode != this.nightMode) {
			this.nightMode=nightMode;
			this.dirty=true;
		}
		super.setResolution(resolution,forceReload);
	}

	@Override
	protected void applyEffects(ArrayList<Renderable> spritesCollection) {

	}

	@Override
	public void setVisible(boolean visible) {

	}


    @Override
    protected void removeDrawables(ArrayList<Renderable> removedSprites) {
        // Removes the sprites from this scene's sprites list before the base class handles the
        // same list.
        sprites.removeAll(removedSprites);
        super.removeDrawables(removedSprites);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long systemTime = SystemClock.elapsedRealtime();
        // AlarmManager.INTERVAL_HOUR is 3,600,000 ms, so the refresh runs once more than
        // 39,600,000 ms have passed. elapsedRealtime counts from boot, including sleep, so
        // wall-clock changes do not shift this check.
        if (lastUpdateTime < 0 || lastUpdateTime + AlarmManager.INTERVAL_HOUR * 11 < systemTime) {
            lastUpdateTime = systemTime;
            // Runs on the drawing thread, before the base class draws the frame.
            storeSunTimes(context);
        }
        super.onDrawFrame(gl);
    }

    @Override
    protected void setTintEnabled(boolean enabled) {
        // Only signSprite is checked here, because setSignVisible checks the top and bottom
        // sprites itself. With signEnabled false, the sign stays hidden whatever the value of
        // enabled.
        this.tintEnabled=enabled;
        if (signSprite!=null && signEnabled)
            setSignVisible(enabled);
    }

    @Override
    public void onFlag(boolean endOffset) {
        // Leaving night mode here means a later setResolution with a level of 6 or more sees a
        // change again and sets dirty.
        if (sceneMode == 5 && this.nightMode) {
            this.nightMode=false;
            sceneMode=6;
        }
        super.onFlag(endOffset);
    }

	protected void addRainDrops(ArrayList<Renderable> newList) {
		// Always a new list, so a rebuild drops the references to the previous bubbles. The
		// capacity of 4 is only a hint for the five addPairedSprites calls.
		bubbles=new ArrayList<Bubble>(4);
		// Each call adds sprites for one rain texture into bubbles. The textures go in the order
		// 1, 3, 2, 4, 5, with the second argument rising from 3000 to 10000 and the third falling
		// from 0.155 to 0.120.
		AppUtils.addPairedSprites(gl,bubbles,regenTex1,3000,0.155f,-100);
        AppUtils.addPairedSprites(gl,bubbles,regenTex3,4400,0.150f,-100);
        AppUtils.addPairedSprites(gl,bubbles,regenTex2,6000,0.145f,-100);
        AppUtils.addPairedSprites(gl,bubbles,regenTex4,9000,0.140f,-100);
        AppUtils.addPairedSprites(gl, bubbles, regenTex5, 10000, 0.120f, -100);
        // This runs under the lock initLayers already holds. Java monitors are reentrant, so the
        // nested synchronized block in applyBrightness does not block.
        applyBrightness(brightnessLevel);
		newList.addAll(bubbles);
	}

    @Override
    public TouchHandler getTouchHandler(boolean refresh) {
		// The editor is cached. A new one is built only when none exists or refresh is true, and
		// the old one is reset before it is replaced.
		if (objectEditor==null || refresh) {
			if (objectEditor!=null)
				objectEditor.reset();
			// Preferences are opened under the settings package name with MODE_MULTI_PROCESS, so
			// values written by another process can be read.
			objectEditor=new
            ObjectEditor(gl,this,drawObjects,
            context.getSharedPreferences(getAppConfig().getSettingsPackage(), Context.MODE_MULTI_PROCESS),-1);
		}
		return objectEditor;
	}

    /**
     * Each of the three sprites is null-checked separately, so a missing top or bottom sprite does
     * not stop the others from changing.
     */
    protected void setSignVisible(boolean value) {
        if (signSprite!=null)
            signSprite .setDrawEnabled(value);
        if (topSprite!=null)
            topSprite.setDrawEnabled(value);
        if (bottomSprite!=null)
            bottomSprite.setDrawEnabled(value);
    }

}
