package com.bridevan.wallpaper.mainlib;

//empty marker interface
public interface Marker {

}
