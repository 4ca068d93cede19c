/*
 * Drives one GLES 1.x scene through the GLSurfaceView callbacks. onSurfaceCreated turns on
 * blending, calls the subclass's initScene and marks the layers dirty. onSurfaceChanged stores the
 * view size and sets a pixel projection. onDrawFrame rebuilds the layer list when it is dirty,
 * lays it out when the size or mode changed, then tints and draws each layer. Subclasses supply
 * initLayers, initScene and getTouchHandler, and override the empty hooks to react to settings,
 * which arrive through the preference listener. The GL callbacks, the listener and the add and
 * remove methods all share one lock over the layer list and the flags.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base renderer of a wallpaper scene. It builds the scene's layers on a new surface, applies the
 * settings file to the scene, tints every layer by the day cycle and draws them back to front.
 */
public abstract class LiveWallpaperRenderer implements GLSurfaceView.Renderer, SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Guards layers, the dirty and layout flags and the view size. Java monitors are reentrant, so
	 * addDrawable can call resortDrawables and buildLayers can call removeDrawables while already
	 * holding it.
	 */
	protected final Object lock = new Object();
	protected GL10 gl = null;
	/**
	 * Starts true so the first frame builds the layers. onSurfaceCreated and the
	 * alternative_img_data1 key set it again, and only buildLayers clears it.
	 */
	protected boolean dirty = true;
	protected boolean resolutionChanged = false;
	/**
	 * Either this flag being false or resolutionChanged being true makes the next frame call
	 * updateLayers with the surface size. onSurfaceChanged clears this one and setResolution sets
	 * the other.
	 */
	protected boolean layoutDone = false;
	protected final Context context;
	protected final ConfigHolder config;
	protected final DayCycleAnimation dayCycle;
	protected final ArrayList<ObjectData> drawObjects = new ArrayList<ObjectData>();
	protected StandardDrawObject foregroundSprite, overlaySprite, menuSprite, topSprite, bottomSprite;
	protected GlTexture defaultTexture, infoTexture;
	/**
	 * -1 makes the first setResolution call with any other value count as a change.
	 */
	protected int sceneMode = -1;
	/**
	 * Both stay 0 until onSurfaceChanged. The engine's touch code checks for a width of 0 before
	 * dividing by it.
	 */
	protected int viewWidth = 0, viewHeight = 0;
	/**
	 * Set by requestShare. onDrawFrame reads and clears it after drawing, so one frame is captured
	 * however often it was set before that frame.
	 */
	public boolean shareRequested = false;

	private final ArrayList<Renderable> layers = new ArrayList<Renderable>();
	private final Callback callback;
	private final Class<?> settingsClass;
	private final Handler handler;
	private final SharedPreferences prefs;
	private TouchHandler touchHandler = null;
	/**
	 * Position across the scroll range, which setScrollOffset keeps within 0 to 1; 0.5 starts the
	 * scene centred.
	 */
	private float scrollOffset = 0.5f;

	public LiveWallpaperRenderer(Context context, ConfigHolder config, Callback callback, Class<BasePreferenceActivity> settingsClass, Handler handler, AlarmManager alarmManager, Marker marker)
	{
		this.context = context;
		this.config = config;
		this.callback = callback;
		this.settingsClass = settingsClass;
		this.handler = handler;
		// The day cycle is built with a null GL context and texture and as a non-preview instance.
		// The engine later pauses, resumes and stops it.
		dayCycle = config.getConfig().createRenderer(null, null, handler, alarmManager, context, false);
		prefs = AppUtils.getPreferences(context);
		// From here on every settings change calls onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * These are empty hooks and default answers for subclasses. applySettings calls setOption and
	 * setLevel, and the engine's shake detector calls updateParticles, so in the base class those
	 * calls do nothing.
	 */
	public void updateParticles() { }
	public void setCount(int count) { }
	public void setLevel(int what, float value) { }
	public void setOption(int what, boolean enabled) { }
	public void onDimensions(int width, int height) { }
	protected abstract void initLayers(ArrayList<Renderable> layers);
	protected void updateLayers(ArrayList<Renderable> layers, float width, float height) { }
	protected abstract void initScene(GL10 gl);
	protected boolean handleTouch(float x, float y, boolean down) { return false; }
	protected void applyEffects(ArrayList<Renderable> layers) { }
	public void setVisible(boolean visible) { }
	protected void setTintEnabled(boolean enabled) { }
	public abstract TouchHandler getTouchHandler(boolean refresh);

	/**
	 * x and y are fractions of the view. A touch the scene accepts opens the settings.
	 */
	public boolean dispatchTouch(float x, float y)
	{
		// The base handleTouch returns false, so without an override no touch opens the settings.
		if (!handleTouch(x, y, false)) return false;
		AppUtils.showPreferences(context, settingsClass);
		return true;
	}

	protected void removeDrawables(ArrayList<Renderable> removed)
	{
		synchronized (lock)
		{
			// Removes every occurrence of each given layer under the lock, so a frame never sees a
			// half-changed list.
			layers.removeAll(removed);
		}
	}

	/**
	 * Modes from 5 on fix the day cycle (applyDayCycle); below that the sunset_type setting rules it.
	 */
	public void setResolution(int resolution, boolean forceReload)
	{
		// forceReload marks the layout for a redo even when the mode is unchanged. applySettings
		// passes false, so saving the same value again causes no relayout. The next onDrawFrame
		// consumes the flag.
		if (sceneMode != resolution || forceReload)
		{
			sceneMode = resolution;
			resolutionChanged = true;
		}
	}

	public void onFlag(boolean endOffset)
	{
		// endOffset is ignored; the call only makes the day cycle re-read its settings.
		applyDayCycle();
	}

	public AppConfig getSettings()
	{
		return config.getConfig();
	}

	public AppConfig getAppConfig()
	{
		return config.getConfig();
	}

	public TouchHandler getFrameOverlay()
	{
		return touchHandler;
	}

	// Farther layers (larger depth) are drawn first.
	public void resortDrawables()
	{
		synchronized (lock)
		{
			Collections.sort(layers, new Comparator<Renderable>()
			{
				@Override public int compare(Renderable a, Renderable b)
				{
					// Depth is sorted in descending order. The menu sprite at -10 sorts before the
					// text sprites at -20, so it is drawn under them. Collections.sort is stable,
					// so layers of equal depth keep the order they were added in.
					return Float.compare(b.getDepth(), a.getDepth());
				}
			});
		}
	}

	public void addDrawable(Renderable drawable, boolean resort)
	{
		synchronized (lock)
		{
			layers.add(drawable);
			// The sort runs inside the same lock, so a frame never sees the new layer in an
			// unsorted position.
			if (resort) resortDrawables();
		}
	}

	public void removeDrawable(Renderable drawable)
	{
		synchronized (lock)
		{
			layers.remove(drawable);
		}
	}

	protected void recycleBitmaps()
	{
		for (ObjectData data : drawObjects)
		{
			// Recycled bitmaps can't be drawn or loaded again. The list is emptied so no bitmap is
			// recycled twice.
			if (data.bitmap != null) data.bitmap.recycle();
		}
		drawObjects.clear();
	}

	public Bitmap createBitmap(int resId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled false, the decoder keeps the file's own pixel size and does not rescale by
		// screen density.
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public GlTexture createTextureFromBitmap(GL10 gl, Bitmap bitmap)
	{
		GlTexture texture = new GlTexture(gl);
		texture.loadBitmap(bitmap);
		return texture;
	}

	public GlTexture createTextureFromResource(GL10 gl, int resId)
	{
		return createTextureFromBitmap(gl, createBitmap(resId));
	}

	public GlTexture createTexture(GL10 gl, int resId, boolean premultiplied, Bitmap.Config bitmapConfig)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		// The caller picks the pixel format, and the premultiplied flag is passed on to
		// loadPremultiplied.
		options.inPreferredConfig = bitmapConfig;
		GlTexture texture = new GlTexture(gl);
		texture.loadPremultiplied(BitmapFactory.decodeResource(context.getResources(), resId, options), premultiplied);
		return texture;
	}

	public int getViewWidth()
	{
		return viewWidth;
	}

	public int getViewHeight()
	{
		return viewHeight;
	}

	// The scene is as wide as the view's longer side and scrolls across the view.
	public int getSurfaceWidth()
	{
		// A 720x1280 portrait view gives a 1280-wide scene, 560 pixels wider than the view. A
		// 1280x720 landscape view gives 1280, so nothing is left to scroll.
		return Math.max(viewWidth, viewHeight);
	}

	public int getSurfaceHeight()
	{
		return viewHeight;
	}

	public int getScrollPosition()
	{
		// The offset is multiplied by the spare width. With the 560-pixel range, 0.5 gives 280 and
		// 1 gives 560. In landscape the range is 0, so the result is always 0.
		return (int) (scrollOffset * (getSurfaceWidth() - viewWidth));
	}

	public float getScrollOffset()
	{
		return scrollOffset;
	}

	public void setScrollOffset(float offset)
	{
		// Values past the ends stop at the edge: 1.25 becomes 1 and -0.25 becomes 0.
		scrollOffset = Math.max(0f, Math.min(1f, offset));
		requestRefresh();
	}

	public void requestRefresh()
	{
		// With a callback set, this asks it to redraw; SoundWallpaperEngine answers by requesting
		// a render.
		if (callback != null) callback.onResult(this);
	}

	/**
	 * Opens the object editor with the scene's object types.
	 */
	public void openEditor()
	{
		// The started activity receives drawObjects as a parcelable list under the extra key
		// below. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context such
		// as the wallpaper service.
		Intent intent = new Intent(context, getAppConfig().getMainActivityClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putParcelableArrayListExtra("de.norlerix.livewallpaper.summercreek.drawobjparcel", drawObjects);
		context.startActivity(intent);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig)
	{
		synchronized (lock)
		{
			this.gl = gl;
			// 2D textures and standard alpha blending stay enabled for every later draw on this
			// context.
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			initScene(gl);
			// A new surface brings a new GL context whose textures are gone, so the next frame
			// rebuilds all layers.
			dirty = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		synchronized (lock)
		{
			viewWidth = width;
			viewHeight = height;
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The projection puts the origin at the top left in pixels, with y growing downward:
			// (0,0) is the top-left corner and (width,height) the bottom-right.
			gl.glOrthof(0, width, height, 0, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// This forces updateLayers on the next frame with the new size, while onDimensions
			// lets the subclass react at once.
			layoutDone = false;
			onDimensions(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		synchronized (lock)
		{
			// Building comes before layout, so layers made by a rebuild are laid out in the same
			// frame.
			if (dirty) buildLayers();
			if (resolutionChanged || !layoutDone)
			{
				// Layout uses the scroll surface size, not the view size, so a wide scene is laid
				// out for its full width.
				updateLayers(layers, getSurfaceWidth(), getSurfaceHeight());
				resolutionChanged = false;
				layoutDone = true;
			}
			applyEffects(layers);
			gl.glClearColor(0f, 0f, 0f, 1f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// The tint is read once before the loop, so every layer of a frame gets the same
			// colour.
			int tint = dayCycle.getTintColor();
			// Iterating over a copy lets a layer's setState or draw add or remove layers on this
			// thread without a ConcurrentModificationException.
			for (Renderable layer : new ArrayList<Renderable>(layers))
			{
				// Every layer gets the tint, even a hidden one, so its state is current when it
				// becomes visible.
				layer.setState(tint);
				if (layer.isVisible())
					layer.draw(viewWidth, viewHeight, getScrollPosition(), getSurfaceWidth(), getSurfaceHeight());
			}
		}
		// This runs after the lock is released. The pixels come from the frame just drawn, and the
		// sharing work is posted to the handler's thread.
		if (shareRequested)
		{
			shareRequested = false;
			final Bitmap frame = AppUtils.readPixels(0, 0, viewWidth, viewHeight, gl);
			handler.post(new Runnable()
			{
				@Override public void run()
				{
					ShareManager.getInstance().shareImage(context, frame, getAppConfig().getPostcardImageName(), false, getAppConfig().getFacebookLinkTitle(context));
				}
			});
		}
	}

	/**
	 * Replaces every layer, adds the foreground, the menu and the user text sprites, loads the saved
	 * user objects and applies the settings.
	 */
	private void buildLayers()
	{
		// Removing a copy of the list empties the list under the lock.
		removeDrawables(new ArrayList<Renderable>(layers));
		// The subclass refills the empty list, and the next rebuild drops what it adds in turn.
		initLayers(layers);
		dirty = false;
		// foregroundSprite is added again on every rebuild, after the subclass's layers.
		layers.add(foregroundSprite);
		if (infoTexture != null)
		{
			// This runs only when an info texture was loaded. The sprite sits at depth -10, in
			// front of deeper layers and behind the -20 text sprites.
			menuSprite = new StandardDrawObject(gl, infoTexture, 0.04f, 0.72f, -10f, 0.06f);
			layers.add(menuSprite);
		}
		float textScale = getAppConfig().getTextScale();
		// The user texts stand on the scene's sign.
		topSprite = new StandardDrawObject(gl, new GlTexture(gl), 0.04f, 0.5f, -20f, textScale);
		// The bottom text sits 1.5 text heights below the top text: with textScale 0.1, the top is
		// at 0.5 and this one at 0.65.
		bottomSprite = new StandardDrawObject(gl, new GlTexture(gl), 0.04f, 0.5f + textScale * 1.5f, -20f, textScale);
		// Drawn at the size renderText fits them to, not at textScale.
		topSprite.hasScale = bottomSprite.hasScale = false;
		layers.add(topSprite);
		layers.add(bottomSprite);
		// One sort after all additions replaces a sort per add.
		resortDrawables();
		// A fresh handler on each rebuild means getFrameOverlay returns the one made for the
		// current layers; it is null until the first build.
		touchHandler = getTouchHandler(true);
		touchHandler.reload();
		// This comes last because it fills the text sprites created just above.
		applySettings();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		synchronized (lock)
		{
			// Imported objects are loaded by a layer rebuild.
			if ("alternative_img_data1".equals(key)) dirty = true;
			// While dirty, buildLayers will apply the settings anyway, so they are not applied
			// twice. Otherwise they are applied here, on the listener's thread and under the lock.
			if (!dirty) applySettings();
		}
	}

	// "H:M" to milliseconds after midnight.
	private static int parseTime(String time)
	{
		// Expects hours:minutes. "6:00" gives (6*60+0)*60*1000 = 21,600,000 and "20:00" gives
		// 72,000,000. A string without a colon throws ArrayIndexOutOfBoundsException, and a
		// non-number throws NumberFormatException.
		String[] parts = time.split(":");
		return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 * 1000;
	}

	private void applyDayCycle()
	{
		// A mode of 5 or more from setResolution overrides the stored sunset_type. With sceneMode
		// 2, the string setting (default "0") is parsed instead.
		int mode = sceneMode >= 5 ? sceneMode : Integer.parseInt(prefs.getString("sunset_type", "0"));
		// suntime is stored in minutes: the default 30 becomes 30*60*1000 = 1,800,000 ms.
		int duration = (int) (prefs.getFloat("suntime", 30f) * 60 * 1000);
		int dawn = parseTime(prefs.getString("sunrise_time", "6:00"));
		int dusk = parseTime(prefs.getString("sunset_time", "20:00"));
		dayCycle.update(mode, duration, dawn, dusk, prefs.getBoolean("lightalarm_enabled", false), 1f);
	}

	private void loadText(StandardDrawObject sprite, String text, int color, Typeface font)
	{
		// Alpha is forced to opaque, so a stored 0x00FF0000 draws as 0xFFFF0000. The width
		// argument is 40% of the surface width, which is 512 on a 1280-wide surface.
		Bitmap bitmap = AppUtils.renderText(text, 0xFF000000 | color, font, getSurfaceWidth() * 0.4f);
		// When renderText returns null, the sprite is hidden.
		if (bitmap != null)
			sprite.loadTexture(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
		else
			sprite.setDrawEnabled(false);
	}

	/**
	 * Hands every stored setting to the scene's setter.
	 */
	protected void applySettings()
	{
		boolean[] defaults = getAppConfig().getFeatureFlags();
		// There are always 15 options. Indices past the end of the defaults array default to true,
		// so with 10 defaults, toggleevent10 to toggleevent14 start enabled.
		for (int i = 0; i < 15; i++)
			setOption(i, prefs.getBoolean("toggleevent" + i, i >= defaults.length || defaults[i]));
		setLevel(0, prefs.getFloat("brightness", 1f));
		// The value is stored as a float and truncated: 5.7 gives mode 5.
		setResolution((int) prefs.getFloat("resolution", 0f), false);
		applyDayCycle();
		// The font is loaded from the assets on every call.
		Typeface font = Typeface.createFromAsset(context.getAssets(), getAppConfig().getFontPath());
		boolean textEnabled = prefs.getBoolean("user_text_enabled", false);
		loadText(topSprite, textEnabled ? prefs.getString("user_text1", context.getString(AppResources.ResourceStrings.userstringinit1)) : "", prefs.getInt("text1color", getAppConfig().getDefaultUserTextColor()), font);
		loadText(bottomSprite, textEnabled ? prefs.getString("user_text2", context.getString(AppResources.ResourceStrings.userstringinit2)) : "", prefs.getInt("text2color", getAppConfig().getDefaultUserTextColor()), font);
	}
}
