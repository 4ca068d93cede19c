/*
 * Abstract LiveWallpaperRenderer that keeps a sprite list alongside the base class's layers.
 * initScene loads the default texture, and initLayers uses it to build the foreground and overlay
 * objects under the scene lock. updateParticles schedules a one-shot deactivation of all sprites.
 * removeDrawables removes entries from sprites before the base class removes them. handleTouch
 * accepts touches only inside a stepped region toward the right and bottom.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.AppResources.ResourceDrawables;
import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public abstract class WallpaperScene extends LiveWallpaperRenderer {

  protected final ArrayList<Renderable> sprites = new ArrayList<Renderable>();

  private int count = 8;
  private Object renderLock = new Object();

  private boolean paused = false;

  public WallpaperScene(Context c, ConfigHolder cfg, Callback callback, Class<BasePreferenceActivity> activityClass, Handler handler, AlarmManager alarm, Marker defaultMarker)
  {
    super(c, cfg, callback, activityClass, handler, alarm, defaultMarker);
  }

  @Override
  public void updateParticles()
  {
    super.updateParticles();

    // Each call starts its own Timer, which ends after its task. One second later it deactivates
    // every sprite that is in the list at that moment.
    final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask()
    {
      @Override public void run()
      {
        // The copy is taken under the scene lock, which the render thread holds while it removes
        // drawables, so it is never taken halfway through a removal.
        synchronized (lock)
        {
          for (Renderable entry : ((ArrayList<Renderable>) sprites.clone()))
          {
            entry.setActive(false);
          }
        }
        timer.cancel();
      }
    };
    timer.schedule(timerTask, 1000);
  }

  private boolean ready = false;

  /**
   * Only a change of value sets resolutionChanged. Setting the current count again, such as 8 at
   * start, does nothing.
   */
  @Override
  public void setCount(int count)
  {
    if (this.count != count)
    {
      this.count = count;
      resolutionChanged = true;
    }
  }

  public void setLevel(int what, float value)
  {

  }

  /**
   * Option 5 shows or hides the foreground object and is ignored until initLayers has created it.
   * All other options are ignored.
   */
  @Override
  public void setOption(int what, boolean enabled)
  {
    if (what == 5)
    {
      if (foregroundSprite != null)
      {
        foregroundSprite.setDrawEnabled(enabled);
      }
    }
  }

  @Override
  protected void initLayers(ArrayList<Renderable> layers)
  {
    synchronized (lock)
    {
      foregroundSprite = new StandardDrawObject(gl, defaultTexture, 0, 0, -1000, 2)
      {
        @Override
        public void setState(int state)
        {

        }
      };
      foregroundSprite.setColor(0x7700ff);
      foregroundSprite.setColor(getSettings().getTextColor());
      overlaySprite = new StandardDrawObject(gl, defaultTexture, 0, 0, -1001, 2);
      overlaySprite.setAlpha(0.5f);

      resortDrawables();

      dirty = false;
    }
  }

  @Override
  protected void updateLayers(ArrayList<Renderable> layers, float width, float height)
  {

  }

  @Override protected void initScene(GL10 gl)
  {
    defaultTexture = createTextureFromResource(gl, ResourceDrawables.smallwhiteempty);
  }

  public void setEnabled(boolean enabled)
  {

  }

  /**
   * Before returning the base result, this waits until renderLock is free.
   */
  @Override
  public boolean dispatchTouch(float x, float y)
  {
    boolean result = super.dispatchTouch(x, y);

    synchronized (renderLock)
    {
      return result;
    }
  }

  /**
   * Accepts x > 0.33 and y > 6/7, or x > 0.54 and y > 5/7, or x > 0.7 and y > 3/7. It rejects down
   * events with x >= 0.87 and up events with y >= 0.84. For example, a down at (0.6, 0.8) passes,
   * but an up at (0.6, 0.9) fails.
   */
  @Override
  protected boolean handleTouch(float x, float y, boolean down)
  {
    return (!(x >= 0.87f && down)) && (!(y >= 0.84f && !down)) && (x > 0.33f) && (y > 6f / 7 || (x > 0.54f && (y > 5f / 7 || (x > 0.7f && y > 3f / 7))));
  }

  @Override
  protected void applyEffects(ArrayList<Renderable> layers)
  {

  }

  public void setVisible(boolean visible)
  {

  } 

  @Override
  protected void removeDrawables(ArrayList<Renderable> layers)
  {
    sprites.removeAll(layers);
    super.removeDrawables(layers);
  }
}
