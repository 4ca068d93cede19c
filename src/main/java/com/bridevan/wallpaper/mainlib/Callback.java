/*
 * Receives a LiveWallpaperRenderer through onResult and a completion signal through onDone.
 */
package com.bridevan.wallpaper.mainlib;

public interface Callback {
    void onResult(LiveWallpaperRenderer result);
    void onDone();
}
