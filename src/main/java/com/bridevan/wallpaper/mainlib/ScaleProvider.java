/*
 * Supplies a constant scale of 1 from getScale.
 */
package com.bridevan.wallpaper.mainlib;

public class ScaleProvider
{
  public float getScale() { return 1; }
}
