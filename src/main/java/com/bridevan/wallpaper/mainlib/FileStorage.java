/*
 * Static helpers for reading and writing the app's private files and for draining streams into
 * bytes or text. Every method is static synchronized, so calls from different threads run one at a
 * time. Errors are swallowed and reported as null or false instead of being thrown. readText opens
 * a file and hands it to readString, and HttpHelper uses readString and readBytes on network
 * streams.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage
{
  private static Object lock = new Object();
  private static String charset = "utf8";

  /**
   * Returns null when the file cannot be opened. Otherwise it returns whatever
   * BitmapFactory.decodeStream produced, which is null for data it cannot decode.
   */
  public static synchronized Bitmap readBitmap(Context c, String filename)
  {
    FileInputStream fis = null;
    Bitmap bitmap = null;
    try
    {
      fis = c.openFileInput(filename);

      bitmap = BitmapFactory.decodeStream(fis);
    }
    catch (IOException ex)
    {
      return null;
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          //ignore
        }
      }
    }
    return bitmap;
  }

  public static synchronized boolean writeString(Context c, String text, String filename)
  {
    boolean valid = false;
    FileOutputStream fos = null;
    BufferedWriter writer = null;
    try
    {
      // Opening without MODE_APPEND replaces any existing file. The method returns true once the
      // text has been written and flushed, and false on an IOException before that.
      fos = c.openFileOutput(filename, Context.MODE_PRIVATE);

      writer = new BufferedWriter(new OutputStreamWriter(fos, charset), 1024);

      writer.append(text);
      writer.flush();
      valid = true;
    }
    catch (IOException ex)
    {
      //ignore
    }
    finally
    {
      try
      {
        if (writer != null)
        {
          writer.close();
        }
        if (fos != null)
        {
          fos.close();
        }
      }
      catch (IOException e)
      {
        //ignore
      }
    }
    return valid;
  }

  /**
   * The old file is deleted before the new one is opened. If opening or writing then fails, the
   * method returns false and the old contents are already gone.
   */
  public static synchronized boolean writeBytes(Context c, byte[] payload, String filename)
  {
    boolean valid = false;
    FileOutputStream fos = null;
    try
    {
      deleteFile(c, filename);
      fos = c.openFileOutput(filename, Context.MODE_PRIVATE);
      fos.write(payload);
      fos.flush();
      valid = true;
    }
    catch (IOException ex)
    {
      //ignore
    }
    finally
    {
      try
      {
        if (fos != null)
        {
          fos.close();
        }
      }
      catch (IOException e)
      {
        //ignore
      }
    }
    return valid;
  }

  /**
   * Copies the stream in 1024-byte chunks until read returns -1. An empty stream gives a
   * zero-length array. The caller keeps ownership of the stream and must close it.
   */
  public static synchronized byte[] readBytes(Context c, InputStream in)
  {
    ByteArrayOutputStream buffer = null;
    byte[] result = null;
    try
    {
      buffer = new ByteArrayOutputStream(1024);
      int size = 1024;
      byte[] array = new byte[size];
      int len = 0;
      while ((len = in.read(array)) != -1)
      {
        buffer.write(array, 0, len);
      }
      buffer.flush();
      result = buffer.toByteArray();
    }
    catch (IOException ex)
    {
      return null;
    }
    finally
    {
      try
      {
        if (buffer != null)
        {
          buffer.close();
        }
      }
      catch (IOException e)
      {
        //ignore
      }
    }
    return result;
  }

  /**
   * readLine drops line terminators and the lines are joined with no separator, so "a\nb" comes
   * back as "ab". The input stream is not closed here, so the caller must close it.
   */
  public static synchronized String readString(Context c, InputStream instream)
  {
    String result = null;
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(instream, charset), 1024);
      String line = null;
      StringBuilder sb = new StringBuilder();
      while ((line = reader.readLine()) != null)
      {
        sb.append(line);
      }
      result = sb.toString();
    }
    catch (IOException ex)
    {
      return null;
    }
    return result;
  }

  /**
   * Returns null if the file cannot be opened. The result of readString is passed through, so it
   * is also null if a read fails.
   */
  public static synchronized String readText(Context c, String filename)
  {
    FileInputStream fis = null;
    String s = "";
    try
    {
      fis = c.openFileInput(filename);
      s = readString(c, fis);
    }
    catch (IOException ex)
    {
      return null;
    }
    finally
    {
      try
      {
        if (fis != null)
        {
          fis.close();
        }
      }
      catch (IOException e)
      {
        //ignore
      }
    }
    return s;
  }

  public static synchronized boolean deleteFile(Context c, String filename)
  {
    return c.deleteFile(filename);
  }
}
