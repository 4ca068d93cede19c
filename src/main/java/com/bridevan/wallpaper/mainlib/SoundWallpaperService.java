/*
 * Creates one engine per wallpaper instance. Each engine owns a renderer made by the subclass, a
 * GLSurfaceView redirected to the engine's surface, swipe handling and optional shake and
 * orientation sensors. The engine is the renderer's callback, so every renderer request turns into
 * requestRender. Launcher offsets and swipes both move the renderer's scroll offset. Visibility
 * changes start and stop the sensors, the day cycle and the GL thread together, and onDestroy
 * undoes the registrations made in the constructor.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bridevan.wallpaper.mainlib.activity.DrawSurfaceActivity;

/**
 * Wallpaper service whose engines draw a LiveWallpaperRenderer on a GLES 1.x surface. The newest
 * engine is the one the settings reach; the editor reaches every engine.
 */
public abstract class SoundWallpaperService extends WallpaperService implements ConfigHolder
{
	/**
	 * Points at the engine constructed most recently. onDestroy clears it only if no newer engine
	 * has replaced it.
	 */
	private static SoundWallpaperEngine instance = null;

	public static SoundWallpaperEngine getInstance()
	{
		return instance;
	}

	protected abstract LiveWallpaperRenderer createRenderer(Callback callback, Handler handler, AlarmManager alarmManager, Marker marker);

	@Override
	public Engine onCreateEngine()
	{
		// Set on every engine creation, before the engine and its renderer are built.
		AppConfig.instance = getConfig();
		return new SoundWallpaperEngine();
	}

	public class SoundWallpaperEngine extends Engine implements Callback
	{
		/**
		 * Work the renderer posts, such as screenshot sharing, runs on the main thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final OrientationSensor orientationSensor = new OrientationSensor();
		private final LiveWallpaperRenderer renderer;
		private final SwipeTouchListener swipeListener;
		private ShakeDetector shakeDetector = null;
		private WallpaperSurfaceView surfaceView = null;
		private float launcherOffset = 0.5f;
		/**
		 * The offset change per swipe. onOffsetsChanged replaces it with the launcher's page step
		 * when the launcher reports one.
		 */
		private float pageStep = 0.25f;

		public SoundWallpaperEngine()
		{
			renderer = createRenderer(this, handler, (AlarmManager) getSystemService(Context.ALARM_SERVICE), orientationSensor);
			swipeListener = new SwipeTouchListener(SoundWallpaperService.this)
			{
				@Override public void onSwipeLeft()
				{
					scrollScene(true);
				}

				@Override public void onSwipeRight()
				{
					scrollScene(false);
				}
			};
			instance = this;
			// Registered so the editor screens can reach this engine; onDestroy removes it.
			DrawSurfaceActivity.engines.add(this);
			startSensors();
		}

		public LiveWallpaperRenderer getRenderer()
		{
			return renderer;
		}

		// The next drawn frame is shared as a screenshot.
		public void requestShare()
		{
			renderer.shareRequested = true;
			// Asking for a render makes sure the frame that carries the capture is drawn.
			onResult(renderer);
		}

		public void scrollScene(boolean right)
		{
			// At 0.5 with the default step of 0.25, a right swipe gives 0.75, and setScrollOffset
			// clamps anything past 1.
			renderer.setScrollOffset(renderer.getScrollOffset() + (right ? pageStep : -pageStep));
		}

		public void scrollSceneBy(boolean right, int pixels)
		{
			// Converts pixels to an offset: with a 560-pixel range, 56 pixels moves the offset by
			// 0.1. A range of 0, as in landscape, leaves the offset unchanged and avoids dividing
			// by zero.
			int range = renderer.getSurfaceWidth() - renderer.getViewWidth();
			if (range > 0)
				renderer.setScrollOffset(renderer.getScrollOffset() + (right ? pixels : -pixels) / (float) range);
		}

		public void resetScenePosition()
		{
			renderer.setScrollOffset(launcherOffset);
		}

		/**
		 * Swipes scroll the scene.
		 */
		public boolean handleTouch(MotionEvent event)
		{
			return swipeListener.handleTouch(event);
		}

		private void startSensors()
		{
			SharedPreferences prefs = AppUtils.getPreferences(SoundWallpaperService.this);
			// The null check keeps a second detector from being made when the wallpaper becomes
			// visible again.
			if (prefs.getBoolean("shake_enabled", false) && shakeDetector == null)
			{
				shakeDetector = new ShakeDetector((SensorManager) getSystemService(Context.SENSOR_SERVICE))
				{
					@Override public void onShake()
					{
						renderer.updateParticles();
					}
				};
				// The threshold is 6.5 when the user never set one.
				shakeDetector.setThreshold(prefs.getFloat("shakeintense", 6.5f));
			}
			if (prefs.getBoolean("orientation_enabled", false))
				orientationSensor.startSensors(SoundWallpaperService.this);
		}

		private void stopSensors()
		{
			if (shakeDetector != null)
				shakeDetector.stop();
			// Cleared so the next startSensors builds a fresh detector.
			shakeDetector = null;
			orientationSensor.stopSensors();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			surfaceView = new WallpaperSurfaceView();
			// setRenderer starts the view's GL thread with this renderer.
			surfaceView.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			renderer.setVisible(visible);
			// Sensors, the day cycle and the GL thread start and stop together, so a hidden
			// wallpaper neither draws nor reads sensors.
			if (visible)
			{
				startSensors();
				renderer.dayCycle.resume();
				if (surfaceView != null) surfaceView.onResume();
			}
			else
			{
				stopSensors();
				renderer.dayCycle.pause();
				if (surfaceView != null) surfaceView.onPause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			launcherOffset = xOffset;
			// A step of 0 means the launcher gave none, so the last known step is kept.
			if (xOffsetStep > 0) pageStep = xOffsetStep;
			renderer.setScrollOffset(xOffset);
		}

		// The wallpaper's own release is also handed to the scene in view fractions.
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			handleTouch(event);
			// Only a finger lift goes to the scene, and only once the view width is known, so the
			// x fraction never divides by 0.
			if (event.getAction() == MotionEvent.ACTION_UP && renderer.getViewWidth() > 0)
				renderer.dispatchTouch(event.getX() / renderer.getViewWidth(), event.getY() / renderer.getViewHeight());
		}

		@Override
		public void onDestroy()
		{
			stopSensors();
			renderer.dayCycle.stop();
			DrawSurfaceActivity.engines.remove(this);
			if (instance == this) instance = null;
			if (surfaceView != null) surfaceView.destroy();
			super.onDestroy();
		}

		@Override
		public void onResult(LiveWallpaperRenderer result)
		{
			// Before onCreate there is no view yet, and the request is dropped.
			if (surfaceView != null) surfaceView.requestRender();
		}

		@Override
		public void onDone()
		{
		}

		// A GLSurfaceView that draws on the engine's surface instead of a window of its own.
		private class WallpaperSurfaceView extends GLSurfaceView
		{
			WallpaperSurfaceView()
			{
				super(SoundWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder()
			{
				// GLSurfaceView builds its EGL surface from getHolder, so returning the engine's
				// holder makes it draw onto the wallpaper.
				return getSurfaceHolder();
			}

			void destroy()
			{
				// GLSurfaceView stops its render thread in onDetachedFromWindow. This view is
				// never attached to a window, so the method is called directly.
				super.onDetachedFromWindow();
			}
		}
	}
}
