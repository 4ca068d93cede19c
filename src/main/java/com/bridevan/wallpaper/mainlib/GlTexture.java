/*
 * Owns one OpenGL ES texture name and fills it from an Android Bitmap or as an empty RGBA surface.
 * Every load method leads into loadTexture, which replaces any previous texture and sets
 * filtering, clamping and modulate mode. It then uploads the pixels and sets a crop rectangle for
 * the GL11 draw-texture extension. When asked, pixels go up as raw bytes through uploadRgba, and
 * GLUtils is used if that throws. The object keeps the size and id for later drawing and deletion,
 * and the GL context must be current whenever a method runs.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GlTexture {
   /**
    * Pixel limit for raw uploads. The two buffers below are allocated once at class load and
    * shared by all instances and calls.
    */
   private static final int maxPixels = AppConfig.getInstance().getMaxTextureSize();
   private static final int pixelBuffer[] = new int[maxPixels];
   private static final byte byteBuffer[] = new byte[maxPixels * 4];
   private final GL10 gl;
   public int width = 0;
   public int height = 0;
   public int textureId = -1;
   public int requestedWidth = 0;
   public int requestedHeight = 0;
   public int loadFlags = 0;
   public boolean cached = false;

   public GlTexture(final GL10 gl) {
      this.gl = gl;
   }

   public static void uploadRgba(final GL10 gl, final Bitmap bmap) {
      // Uploads the bitmap as raw RGBA bytes without alpha pre-multiplication.
      if (bmap.getWidth() * bmap.getHeight() > maxPixels) {
         // loadTexture catches this and uploads through GLUtils instead.
         throw new RuntimeException("Bitmap too big for non pre-multiplied loading: " + bmap.toString());
      }
      int h = bmap.getHeight();
      int w = bmap.getWidth();
      bmap.getPixels(pixelBuffer, 0, w, 0, 0, w, h);
      // The loop converts the whole buffer, but glTexImage2D reads only the first w * h * 4 bytes.
      // Each ARGB int becomes R, G, B, A bytes; for example 0x80FF0000 becomes FF, 00, 00, 80.
      for (int i = 0, j = 0; i < pixelBuffer.length; ++i) {
         int p = pixelBuffer[i];
         byteBuffer[j++] = (byte)((p >> 16) & 0x000000FF); // red
         byteBuffer[j++] = (byte)((p >> 8) & 0x000000FF); // green
         byteBuffer[j++] = (byte)((p) & 0x000000FF); // blue
         // The byte cast keeps only the low 8 bits, so the sign-extending shift needs no mask.
         byteBuffer[j++] = (byte)(p >> 24); // alpha
      }
      gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h,
                      0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
                      ByteBuffer.wrap(byteBuffer));
   }

   /**
    * Checks for a single set bit: 64 gives true, while 96 gives highestOneBit 64 and so false. 0
    * also gives true.
    */
   private static boolean isPowerOfTwo(final int n) {
      return Integer.highestOneBit(n) == n;
   }

   /**
    * Frees the GL name and resets textureId to -1, which loadTexture reads as nothing to free.
    */
   public void delete() {
      int[] textures = new int[1];
      textures[0] = textureId;
      gl.glDeleteTextures(1, textures, 0);
      textureId = -1;
   }

   /**
    * Uploads through GLUtils at the bitmap's own size and recycles the bitmap.
    */
   public boolean loadBitmap(final Bitmap bitmap) {
      return loadTexture(bitmap, bitmap.getWidth(), bitmap.getHeight(), false, true);
   }

   public boolean loadSized(final Bitmap bitmap, final int w, final int h, boolean premultiplied) {
      return loadTexture(bitmap, w, h, premultiplied, true);
   }

   public boolean loadSizedRecycle(final Bitmap bitmap, final int w, final int h, final boolean premultiplied, boolean recycle) {
      return loadTexture(bitmap, w, h, premultiplied, recycle);
   }

   public boolean loadPremultiplied(final Bitmap bitmap, final boolean premultiplied) {
      return loadTexture(bitmap, bitmap.getWidth(), bitmap.getHeight(), premultiplied, true);

   }

   /**
    * Returns true only when GL was present and no GL error was pending after the upload and crop
    * setup; failures are logged, not thrown. width and height come from the bitmap when one is
    * given, else from w and h.
    */
   public boolean loadTexture(final Bitmap bitmap, final int w, final int h, final boolean premultiplied, final boolean recycle) {
      boolean loaded = false;
      requestedWidth = w;
      requestedHeight = h;
      width = (bitmap != null) ? bitmap.getWidth() : w;
      height = (bitmap != null) ? bitmap.getHeight() : h;

      String fatalError = null;
      if (gl == null) {
         fatalError = "Failed to load resource.  Context/GL is NULL";
      } else {
         // The previous texture is freed first, so each object holds at most one GL name.
         if (textureId != -1) {
            delete();
         }
         int[] textures = new int[1];
         int[] crop = new int[4];

         // Ask for an open GL name
         gl.glGenTextures(1, textures, 0);

         // Set the texture id to our int pointer
         textureId = textures[0];

         // Bind the texture to a texture pointer
         gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

         // Use a nearest filter when the texture is minified
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);

         // Use a linear filter when the texture is magnified
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

         // Clamp the texture to its edges in the U and V directions
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);


         // Modulate the texture with the current color
         gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

         // With no bitmap, an empty RGBA texture of w by h is allocated.
         if (bitmap == null) {
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
         } else {
            // premultiplied true takes the raw-byte path; GLUtils runs when it is false or when
            // that path throws.
            boolean defaultLoadSuccess = !premultiplied;
            if (premultiplied) {
               // Upload without alpha pre-multiplication
               try {
                  uploadRgba(gl, bitmap);
               } catch (Exception | Error e) {
                  AppUtils.logDebug("Non pre-multiplied loading failed." + bitmap.toString());
                  defaultLoadSuccess = true;
               }
            }
            // Use the Android GLUtils to specify a two-dimensional texture image
            // from our bitmap
            if (defaultLoadSuccess) {
               GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            }
         }
         // Sizes that are not powers of two are only logged, and only when online content is
         // enabled.
         if (AppConfig.getInstance().isOnlineEnabled() && (!isPowerOfTwo(width) || !isPowerOfTwo(height) || (bitmap != null && !isPowerOfTwo(bitmap.getWidth())) || (bitmap != null && !isPowerOfTwo(bitmap.getHeight())))) {
            AppUtils.logDebug("Image is not power of two: " + width + " x " + height);
         }

         // Clean up
         if (bitmap != null && recycle) {
            bitmap.recycle();
         }
         // The crop starts at the bottom edge and uses a negative height, which flips the image
         // vertically for the draw-texture extension.
         crop[0] = 0;
         crop[1] = height;
         crop[2] = width;
         crop[3] = -height;

         ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);

         // Only the error flag read here decides success; earlier GL calls are not checked one by
         // one.
         int error = gl.glGetError();
         if (error != GL10.GL_NO_ERROR) {
            fatalError = "GL Texture Load Error: " + error;
         } else {
            loaded = true;
         }
      }
      if (fatalError != null) {
         AppUtils.logDebug(fatalError);
      }
      return loaded;
   }
}
