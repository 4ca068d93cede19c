/*
 * Decodes drawable resources at power-of-two sample sizes and merges two bitmaps onto a new
 * canvas. decodeScaledResource reads only the image bounds to count how many halvings fit the
 * requested size. It then passes that exponent to decodeResourceSampled, which steps to a larger
 * sample size whenever decoding fails.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class BitmapUtils {
	/**
	 * ratio is an exponent: 2 gives sample size 4.
	 */
	public static Bitmap decodeResource(int source, Resources resources, int ratio) {
		return decodeResourceSampled(source, resources, ratio, Bitmap.Config.ARGB_8888);
	}
	
	public static Bitmap decodeScaledResource(int source, Resources resources, int maxWidth, int maxHeight, int ratioAddon, Bitmap.Config preferredConfig) {
		// Example: an addon of 5 adds nothing, and 3 adds two more halvings.
		ratioAddon = 5 - ratioAddon;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = preferredConfig;
		
		int result = 0;
		BitmapFactory.decodeResource(resources, source, options);
		if (options.outWidth != -1 && options.outHeight != -1) {
			// Counts whole halvings of the smaller overshoot. Example: a 4096×2048 image against
			// 1024×1024 gives min(4, 2) = 2, so one pass and result 1. maxWidth and maxHeight must
			// be nonzero, or the integer division throws.
			for (int temp = Math.min(options.outWidth / maxWidth, options.outHeight / maxHeight); temp >= 2; temp /= 2) {
				result++;
			}
		}
		return decodeResourceSampled(source, resources, result + ratioAddon, preferredConfig);
	}
	
	public static Bitmap decodeResourceSampled(int source, Resources resources, int tries, Bitmap.Config preferredConfig) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Density scaling is off, so the sample size alone sets the decoded size.
		options.inScaled = false;
		options.inDither = true;
		options.inPreferredConfig = preferredConfig;
		Bitmap result = null;

		// retry with ever smaller sample sizes when memory runs out
		for (int current = tries; current < tries + 8; current++) {
			// Tries sample sizes 2^tries through 2^(tries+7) and returns null if all eight fail.
			options.inSampleSize = (int)Math.pow(2, current);
			try {
				result = BitmapFactory.decodeResource(resources, source, options);
				if (result != null) {
					return result;
				}
			} catch (OutOfMemoryError e) {
				result = null;
				AppUtils.logDebug("loading of bitmap failed. Bitmap: " + source + ", ratio: 1/" + current);
			}
		}
		return result;
	}
	
	public static Bitmap combineBitmaps(Bitmap bottom, Bitmap overlay, int width, int height, boolean center) {
		int sourceWidth = bottom == null ? 0 : bottom.getWidth();
		int sourceHeight = bottom == null ? 0 : bottom.getHeight();
		int addonWidth = overlay == null ? 0 : overlay.getWidth();
		int addonHeight = overlay == null ? 0 : overlay.getHeight();
		Bitmap result = null;
		try {
			// On OutOfMemoryError result stays null, and the method returns null.
			result = Bitmap.createBitmap(width, height, overlay == null ? Bitmap.Config.ARGB_8888 : overlay.getConfig());
		}
		catch (OutOfMemoryError e) {
		}
		if (result != null) {
			Canvas canvas = new Canvas(result);
			// overlay is painted first and bottom on top of it; each is shrunk to fit and
			// optionally centered.
			if (overlay != null) {
				Point size = fitSize(addonWidth, addonHeight, width, height); 
				int addonOffsetX = center ? (width - size.x) / 2 : 0;
				int addonOffsetY = center ? (height - size.y) / 2 : 0;
				canvas.drawBitmap(overlay, null, new Rect(addonOffsetX, addonOffsetY, size.x + addonOffsetX, size.y + addonOffsetY), null);
			}
			if (bottom != null) {
				Point size = fitSize(sourceWidth, sourceHeight, width, height); 
				int offsetX = center ? (width - size.x) / 2 : 0;
				int offsetY = center ? (height - size.y) / 2 : 0;
				canvas.drawBitmap(bottom, null, new Rect(offsetX, offsetY, size.x + offsetX, size.y + offsetY), null);
			}
		}
		return result;
	}
	
	public static Bitmap combineBitmapsFitted(Bitmap bottom, Bitmap overlay, boolean center) {
		// Both bitmaps must be non-null. Here center only picks the smaller rather than the larger
		// size on each side; combineBitmaps gets false, so both images are drawn from the
		// top-left.
		return combineBitmaps(bottom, overlay, center ? Math.min(bottom.getWidth(), overlay.getWidth()) : 
				Math.max(bottom.getWidth(), overlay.getWidth()), center ? Math.min(bottom.getHeight(), overlay.getHeight()) :
				Math.max(bottom.getHeight(), overlay.getHeight()), false);
	}
	
	private static Point fitSize(int width, int height, int maxWidth, int maxHeight) {
		float ratio = Math.min((float)maxWidth / width, (float)maxHeight / height);
		// Only shrinks. Example: 2000×1000 into 1000×1000 gives ratio 0.5 and 1000×500; the int
		// multiply truncates.
		if (ratio < 1) {
			width *= ratio;
			height *= ratio;
		}
		return new Point(width, height);
	}
}
