/*
 * Contract for scene objects that the renderer draws with view, scroll and surface sizes, and that
 * expose depth, type and liveness.
 */
package com.bridevan.wallpaper.mainlib;

public interface Renderable 
{
  public void setState(int state);
  
  public void draw(int viewWidth, int viewHeight, int scroll, int surfaceWidth, int surfaceHeight);
  
  public void setActive(boolean active);

  public int getType();

  public void moveTo(float x, float y);

  public float getDepth();

  public boolean isDead();

  public boolean isVisible();
}
