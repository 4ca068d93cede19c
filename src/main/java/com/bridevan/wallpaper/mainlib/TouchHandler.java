/*
 * Contract for touch input: enable switch, reload, save, revert and reset of state, and callbacks
 * per event and per pointer.
 */
package com.bridevan.wallpaper.mainlib;

import android.view.MotionEvent;

public interface TouchHandler
{
  void setTouchEnabled(boolean enabled);

  void reload();

  void save();

  void revert();

  void reset();

  void onTouch(final MotionEvent event);

  void onTouchAt(final MotionEvent event, int index, boolean insideDrawArea);
}
