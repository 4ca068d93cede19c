/*
 * Static helpers for the wallpaper app: colour tinting, fitting text to a width and drawing it,
 * cropping, scaling, padding and saving bitmaps, copying an OpenGL framebuffer into a Bitmap, and
 * launching store links, dialogs and activities. buildStoreUrl assembles store links, and openUrl
 * and buildHtmlLink use them. The teaser dialog sends its actions to openUrl. Several methods read
 * the AppConfig.instance singleton, which must be set before they run, and only logDebug checks it
 * for null. toPowerOfTwo recycles its input when it succeeds, so callers must switch to the bitmap
 * it returns.
 */
package com.bridevan.wallpaper.mainlib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevan.wallpaper.mainlib.AppResources.ResourceIds;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceLayouts;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;
import com.bridevan.wallpaper.mainlib.activity.InfoMessageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds only static members; because it is abstract, it cannot be instantiated directly.
 */
public abstract class AppUtils {

    /**
     * Doubles from 1 until the value reaches n, giving the smallest power of two not below n: 300
     * gives 512, 256 stays 256, and any n of 1 or less gives 1.
     */
    private static int nextPowerOfTwo(int n) {
        int ret = 1;
        while (ret < n) {
            ret *= 2;
        }
        return ret;
    }

    /**
     * With t of 1, each channel is multiplied by the other colour's channel over 255, a
     * multiplicative tint; red 200 tinted by red 128 gives 100.
     */
    public static int blendColor(int color1, int color2) {
        return blendColor(color1, color2, 1.0f);
    }

    /**
     * Alpha is blended the same way as the colour channels. A t of 0 returns color1 unchanged, and
     * each channel stays within 0 to 255 for t between 0 and 1.
     */
    public static int blendColor(int color1, int color2, float t) {
        int r = blendChannel(Color.red(color1), Color.red(color2), t);
        int g = blendChannel(Color.green(color1), Color.green(color2), t);
        int b = blendChannel(Color.blue(color1), Color.blue(color2), t);
        int a = blendChannel(Color.alpha(color1), Color.alpha(color2), t);

        return Color.argb(a, r, g, b);
    }

    /**
     * Searches upward from 8 for the first monospace text size whose bounding box is at least
     * width pixels wide. Null or empty labels give 8, and the search stops at 500 if the label
     * never gets that wide.
     */
    public static int measureTextSize(String label, int width) {

        if (label == null || label.compareTo("") == 0)
            return 8;

        int size = 8;
        Rect r = new Rect();

        do {
            Paint textPaint = new Paint();
            textPaint.setTextSize(size);
            textPaint.setAntiAlias(true);
            textPaint.setARGB(0xff, 0x00, 0x00, 0x00);
            textPaint.setTypeface(Typeface.MONOSPACE);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(label, 0, label.length(), r);
            // Breaking here returns the first size that reaches the width, so the text can be up
            // to one size step wider than the target.
            if (r.width() >= width)
                break;
            ++size;
        } while (size < 500);

        return size;
    }

    /**
     * The OK button, labelled teaserok, and a tap on the image both open the store page for this
     * app's full package id.
     */
    public static AlertDialog showTeaserDialog(final Context context, int title, int image, int text) {
        return showImageTextDialog(context, new ActionCallback() {
            @Override
            public void onAction() {
                // buildStoreUrl yields store link + package id + referrer suffix.
                openUrl(context, context.getString(ResourceStrings.app_package_full_id), AppConfig.instance.getStoreLink(), AppConfig.instance.getReferrerSuffix());
            }
        }, title, image, text, ResourceStrings.teaserok);
    }

    /**
     * Inflates the image-with-text layout and places the drawable above the text as a compound
     * drawable. The callback runs from both the positive button and a tap on the text view, while
     * the cancel button and a back dismissal only record analytics events named after the title
     * string.
     */
    public static AlertDialog showImageTextDialog(final Context context, final ActionCallback callback, int titleId, int imageId, int textId, int okButtonTextId) {

        final String title = context.getString(titleId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(ResourceLayouts.image_with_text, null);
        TextView textView = (TextView) (layout.findViewById(ResourceIds.GenericTextView));

        textView.setText(textId);

        Drawable image = context.getResources().getDrawable(imageId);
        int imageHeight = image.getIntrinsicHeight(), imageWidth = image.getIntrinsicWidth();
        // Caps the image at the smaller of 90% of screen width and 55% of screen height; a
        // 1080x1920 screen gives min(972, 1056) = 972.
        final int maxSize = (int) Math.min(0.9f * getScreenWidth(context), 0.55f * getScreenHeight(context));
        // Width and height are clamped independently, so a 1200x600 drawable with a 972 cap is
        // drawn into 972x600 bounds.
        image.setBounds(0, 0, Math.min(maxSize, imageWidth), Math.min(maxSize, imageHeight));
        textView.setCompoundDrawables(null, image, null, null);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image or text is tracked with an _ok_image suffix, separate from
                // the button, but runs the same callback.
                AnalyticsHelper.trackButton("dialog_image_text_" + title + "_ok_image");

                callback.onAction();
            }
        });

        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle(title);
        alertbox.setView(layout);
        alertbox.setPositiveButton(context.getString(okButtonTextId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsHelper.trackButton("dialog_image_text_" + title + "_ok");

                callback.onAction();
            }
        });
        // Cancel only records the event; the callback does not run.
        alertbox.setNegativeButton(context.getString(ResourceStrings.teasercancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsHelper.trackButton("dialog_image_text_" + title + "_cancel");
            }
        });
        // Fires when the dialog is dismissed by back or an outside tap, and records that as _away.
        alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsHelper.trackButton("dialog_image_text_" + title + "_away");
            }
        });

        // Recorded once for each dialog opened, just before it is shown.
        AnalyticsHelper.trackPageView("dialog_image_text_" + title);
        return alertbox.show();
    }

    /**
     * Copies the GL framebuffer to a Bitmap, flipping it vertically.
     *
     * @param x      - x coordinate of the first column to read
     * @param y      - rows read in addition to height
     * @param width  - width in pixels to read
     * @param height - height in pixels to copy into the bitmap
     */

    public static Bitmap readPixels(int x, int y, int width, int height, GL10 gl) {

        // Allocate the bitmap-sized int buffer
        int bitmapsize = width * (height + y);
        // Sized for height + y rows, because glReadPixels below reads that many rows starting at
        // row 0.
        int ibuf[] = new int[bitmapsize];
        // Only height rows go into the bitmap, so the extra y rows that are read are dropped.
        int ibuf_line[] = new int[width * height];
        IntBuffer ib = IntBuffer.wrap(ibuf);
        ((Buffer) ib).position(0);

        // Reading starts at column x and row 0, which is the bottom row in GL coordinates.
        gl.glReadPixels(x, 0, width, height + y, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // Clears any pending GL error flag; the returned code is ignored.
        gl.glGetError();
        // Rows are in reverse order with R and B swapped so swizzle

        for (int yy = 0, xx; yy < height; yy++) {
            for (xx = 0; xx < width; xx++) {
                // GL returns rows bottom-up, so source row yy goes to destination row height - 1 -
                // yy, which flips the image into the top-down order Bitmap uses.
                int pix1 = ibuf[yy * width + xx]; // Original pixel
                // Swaps the lowest and third bytes and keeps the other two, turning RGBA bytes
                // packed on a little-endian device into Bitmap's ARGB layout; 0x11223344 becomes
                // 0x11443322.
                ibuf_line[(height - (yy + 1)) * width + xx] = ((pix1 << 16) & 0x00ff0000) | ((pix1 >> 16) & 0x000000ff) | (pix1 & 0xff00ff00);
            }
        }

        // Build the bitmap
        Bitmap bitmap = Bitmap.createBitmap(ibuf_line, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Pads rather than scales: the image is copied unscaled into the top-left of a new bitmap
     * whose sides are rounded up to powers of two, so 300x200 becomes 512x256 and the remaining
     * pixels keep their initial values.
     */
    public static Bitmap toPowerOfTwo(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int pw = nextPowerOfTwo(w);
        int ph = nextPowerOfTwo(h);

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(pw, ph, input.getConfig());
        } catch (OutOfMemoryError e) {
        }
        // If allocation fails with OutOfMemoryError, the original bitmap is returned unrecycled
        // and not padded.
        if (bmp == null)
            return input;

        Canvas canvas = new Canvas(bmp);
        Rect rectSrc = new Rect(0, 0, w, h);
        Rect rectDest = new Rect(rectSrc);
        canvas.drawBitmap(input, rectSrc, rectDest, null);
        // On success the input is recycled, so the caller must use the returned bitmap from then
        // on.
        input.recycle();
        return bmp;
    }

    /**
     * A zoom below 1 crops the centre, and the crop is then scaled to the original size, capped so
     * that the longest side does not exceed maxSize. Returns null for null input or when the
     * scaled bitmap cannot be allocated.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize, float zoom) {
        if (bitmap == null)
            return null;

        Bitmap scaledBitmap = null, croppedBitmap = null;
        int scaledHeight = 0, scaledWidth = 0;

        scaledHeight = bitmap.getHeight();
        scaledWidth = bitmap.getWidth();

        if (zoom < 1) {
            float offset = (1.0f - zoom) / 2;
            // A zoom of 0.5 gives an offset of 0.25, so an 800x600 bitmap is cropped to the
            // 400x300 region at (200,150).
            int cropX = (int) (scaledWidth * offset), cropY = (int) (scaledHeight * offset), cropWidth = (int) (scaledWidth * (1.0f - 2 * offset)), cropHeight = (int) (scaledHeight * (1.0f - 2 * offset));

            croppedBitmap = null;
            try {
                croppedBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);
                // If the crop fails for lack of memory, the uncropped bitmap is scaled instead.
                bitmap = croppedBitmap;
            } catch (OutOfMemoryError e) {
            }
        }

        // The scale uses the uncropped size, so the cropped centre is stretched back up. With
        // 800x600 and maxSize 1000 the scale is 1.25 and is not applied, so a 400x300 crop becomes
        // 800x600. With maxSize 400 the scale is 0.5 and the output is 400x300.
        float scale = (float) maxSize / Math.max(scaledWidth, scaledHeight);

        // Only shrinks: the longest side is brought down to maxSize and never up.
        if (scale < 1) {
            // The compound assignment truncates to int, so 601 * 0.5 gives 300.
            scaledHeight *= scale;
            scaledWidth *= scale;
        }

        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        } catch (OutOfMemoryError e) {
        }

        // The intermediate crop is recycled after scaling; the caller's bitmap is left alone.
        if (croppedBitmap != null)
            croppedBitmap.recycle();

        return scaledBitmap;
    }

    /**
     * The size is measured with the monospace face but drawing uses the given typeface, so the
     * output width only approximates width.
     */
    public static Bitmap renderText(String text, int color, Typeface typeface, float width) {
        int textSize = measureTextSize(text, (int) width);
        return renderTextBitmap(text, color, typeface, true, textSize);
    }

    /**
     * Draws one line of text into a transparent ARGB_8888 bitmap just large enough to hold it;
     * null or empty text returns null.
     */
    public static Bitmap renderTextBitmap(String text, int fgColor, Typeface typeface, boolean antialiased, float textSize) {
        if (text == null || text.compareTo("") == 0)
            return null;

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(antialiased);
        textPaint.setColor(fgColor);

        if (typeface != null)
            textPaint.setTypeface(typeface);

        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width(), textHeight = bounds.height();

        // Adding 0.99 before truncating rounds fractional widths up, so 120.3 becomes 121 and
        // glyph edges are not clipped.
        textWidth = (int) (textPaint.measureText(text) + 0.99f);
        // ascent is negative, so descent minus ascent is the full line height; an ascent of -28
        // and a descent of 7.4 give 36 after rounding up.
        textHeight = (int) (textPaint.descent() + 0.99f - textPaint.ascent());
        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        bmp.eraseColor(Color.TRANSPARENT);
        // Puts the baseline descent pixels above the bottom edge, which leaves room for
        // descenders.
        canvas.drawText(text, 0.0f, textHeight - textPaint.descent(), textPaint);

        return bmp;
    }

    /**
     * Joins the pieces as given, with a space on each side of the anchor, and parses the result
     * with Html.fromHtml.
     */
    protected static Spanned buildHtmlLink(String url, String urlPrefix, String title, String urlPostfix) {
        return Html.fromHtml(urlPrefix + " <a href=\"" + url + "\">" + title + "</a> " + urlPostfix);
    }

    protected static Spanned buildHtmlLink(String packageId, String storeLink, String referrerSuffix, String urlPrefix, String text, String urlPostfix) {
        return buildHtmlLink(buildStoreUrl(packageId, storeLink, referrerSuffix), urlPrefix, text, urlPostfix);
    }

    /**
     * Writes the bitmap as JPEG into the app's private files directory under name, replacing any
     * file with that name, and returns its File. Returns null if the stream cannot be opened,
     * flushed or closed.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name, int quality) {

        FileOutputStream os;
        try {

            os = context.openFileOutput(name, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            try {
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed flush still closes the stream before returning null.
                try {
                    os.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return null;
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return context.getFileStreamPath(name);
    }

    /**
     * Plain concatenation with no separators, so storeLink must end exactly where the package id
     * begins.
     */
    public static String buildStoreUrl(String packageId, String storeLink, String referrerSuffix) {
        // The order is storeLink, packageId, referrerSuffix.
        return storeLink + packageId + referrerSuffix;
    }

    public static void startHomeActivity(Context context) {
        Intent intent = new Intent(context, AppConfig.instance.getSettingsActivityClass());
        // NEW_TASK allows the activity to start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openImageActivity(Context context, Uri uri, String data) {
        Intent intent = new Intent(context, AppConfig.instance.getPhotoPostActivityClass());
        // uri must be non-null; it is passed as a string extra together with data.
        intent.putExtra("image_uri", uri.toString());
        intent.putExtra("image_data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String packageId, String storeLink, String referrerSuffix) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(buildStoreUrl(packageId, storeLink, referrerSuffix)));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the viewer out of the back stack and the
        // recents list. If no app handles the URL, startActivity throws ActivityNotFoundException,
        // and this method does not catch it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(i);
    }

    public static void showInfoMessage(Context context, String header, String content, boolean transparent) {
        InfoMessageActivity.show(context, header, content, transparent);
    }

    public static final void logDebug(String message) {
        // Logs under the package-name tag only when AppConfig is set and either online features or
        // ads are enabled; otherwise the message is dropped.
        if (AppConfig.instance != null && (AppConfig.instance.isOnlineEnabled() || AppConfig.instance.isAdsEnabled()))
            Log.d(AppConfig.instance.getPackageName(), message);
    }

    public static void addPairedSprites(GL10 gl, ArrayList<Bubble> list, GlTexture tex, int period, float waveAmplitude, float depth) {
        // Uses white, a full blend, full alpha and no rotation.
        addPairedSprites(gl, list, tex, period, waveAmplitude, depth, Color.WHITE, 1.0f, 1.0f, false);
    }

    public static void addPairedSprites(GL10 gl, ArrayList<Bubble> list, GlTexture tex, int period, float waveAmplitude, float depth,
            int color, float blendAmount, float extraAlpha, boolean rotateBottom) {

        // The two sprites share texture, period, depth and amplitude, and differ only in the last
        // constructor argument, 0 versus 0.5f.
        Bubble top = new Bubble(gl, period, tex, 1.0f, 0, -1, depth, waveAmplitude, 0);
        Bubble bottom = new Bubble(gl, period, tex, 1.0f, 0, -1, depth, waveAmplitude, 0.5f);

        top.setColor(color);
        bottom.setColor(color);
        top.setBlendAmount(blendAmount);
        bottom.setBlendAmount(blendAmount);
        top.setAlpha(extraAlpha);
        bottom.setAlpha(extraAlpha);
        top.setSkipDrawing(true);
        bottom.setSkipDrawing(true);
        if (rotateBottom)
            bottom.setRotation(180.0f);

        // Runs after both sprites are built, so the top sprite starts from the bottom one's
        // current elapsed value.
        top.setTime(bottom.getElapsed());

        list.add(top);
        list.add(bottom);
    }

    private static int blendChannel(int c1, int c2, float t) {
        // Scales c1 by a mix of 1 and c2/255 weighted by t; c1 200, c2 128 and t 0.5 give 200 *
        // 0.751 = 150.
        return (int) (c1 * (c2 / 255.0f * t + (1.0f - t)));
    }

    /**
     * Returns true only when the current wallpaper is a live wallpaper whose service is in this
     * app's package. A static wallpaper has no WallpaperInfo, so it gives false.
     */
    public static boolean isWallpaperActive(Context context) {

        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wm != null ? wm.getWallpaperInfo() : null;
        if (wallpaperInfo != null) {
            ServiceInfo serviceInfo = wallpaperInfo.getServiceInfo();
            String activeWallpaperPackage = serviceInfo != null ? serviceInfo.packageName : null;
            String ourPackage = context.getPackageName();

            if (ourPackage != null && activeWallpaperPackage != null && ourPackage.compareTo(activeWallpaperPackage) == 0)
                return true;
        }

        return false;
    }

    public static SharedPreferences getPreferences(Context context) {
        // The file is named after AppConfig's settings package. MODE_MULTI_PROCESS makes later
        // calls reread the file after another process changes it.
        return context.getSharedPreferences(AppConfig.instance.getSettingsPackage(), Context.MODE_MULTI_PROCESS);
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = 0;
        try {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } catch (UnsupportedOperationException e) {
            width = display.getWidth();
        } catch (NoSuchMethodError e) {
            width = display.getWidth();
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = 0;
        try {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } catch (UnsupportedOperationException e) {
            height = display.getHeight();
        } catch (NoSuchMethodError e) {
            height = display.getHeight();
        }
        return height;
    }

    public static void showPreferences(Context context, Class<?> cls) {
        Intent mainIntent = new Intent(context, cls);
        // Starts cls in a new task that does not appear in recents.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
