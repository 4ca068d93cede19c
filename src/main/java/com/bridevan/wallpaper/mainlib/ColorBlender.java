/*
 * Blends two colours for a progress value from 0 to 1: hue, saturation and value are interpolated
 * in HSV space, and alpha is interpolated linearly and then truncated to an int.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Color;

public class ColorBlender {
    public static int blendColor(float progress, int startColor, int stopColor, int startAlpha, int stopAlpha) {
        final float[] start = new float[3];
        final float[] stop = new float[3];
        final float[] color = new float[3];
        Color.RGBToHSV(Color.red(startColor), Color.green(startColor), Color.blue(startColor), start);
        Color.RGBToHSV(Color.red(stopColor), Color.green(stopColor), Color.blue(stopColor), stop);

        // The hue takes the shorter way around the circle. For example, from 350 to 10, r is -340,
        // so stop becomes 370; at progress 0.5 the hue is 360, which the modulo below turns into
        // 0.
        float r = stop[0] - start[0];
        if (r > 180f) {
            start[0] += 360f;
        } else if (r < -180f) {
            stop[0] += 360f;
        }

        color[0] = (start[0] + ((stop[0] - start[0]) * progress)) % 360f;
        color[1] = (start[1] + ((stop[1] - start[1]) * progress));
        color[2] = (start[2] + ((stop[2] - start[2]) * progress));
        return Color.HSVToColor((int) (startAlpha + ((stopAlpha - startAlpha) * progress)), color);
    }
}
