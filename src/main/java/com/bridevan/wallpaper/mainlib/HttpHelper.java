/*
 * Network helpers with two paths. Blocking calls (fetchText, fetchSafe, downloadBytes, isUrlAlive)
 * use java.net.URL, and all but isUrlAlive report each download to AnalyticsHelper. Asynchronous
 * calls build an Apache HttpClient request and run fetchWithCode in a FetchTask, or in a plain
 * thread as a fallback. The result, a two-element array of response body and status code, is then
 * handed to an ActionCallback through onActionLabel and onActionData.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper
{
  public HttpHelper() { baseUrl = ""; handler = null; }

  /**
   * Returns null when the fetch fails or the body contains the "<b>Warning</b>:" marker, so a
   * server page with that marker is never returned as data.
   */
  public static String fetchText(Context context, String url)
  {
    String result = null;
    boolean safe = false;

    result = fetchSafe(context, url);
    if (result != null)
    {
      safe = !result.contains("<b>Warning</b>:");
      result = safe ? result : null;
    }
    return result;
  }

  /**
   * If openStream throws, the exception goes up before analytics is called. fetchSafe turns it
   * into null.
   */
  private static String fetchString(Context context, String url) throws IOException
  {
    InputStream content = new URL(url).openStream();
    String text = FileStorage.readString(context, content);
    content.close();
    AnalyticsHelper.trackServerDownload(url, text != null);
    return text;
  }

  public static byte[] downloadBytes(Context context, String url)
  {
    byte[] bytes = null;
    InputStream is = null;
    boolean valid = false;
    try
    {
      is = new URL(url).openStream();
      bytes = FileStorage.readBytes(context, is);
      // valid means only that the stream opened. readBytes swallows its own read errors, so bytes
      // may still be null while the download is reported as successful.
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
        if (is != null)
        {
          is.close();
        }
      }
      catch (IOException e)
      {
        //ignore
      }
    }
    AnalyticsHelper.trackServerDownload(url, valid);
    return bytes;
  }

  public static String fetchSafe(Context context, String url)
  {
    try
    {
      return fetchString(context, url);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /**
   * The callback gets onActionLabel(body) and then onActionData(body, code). The body is null for
   * non-200 responses. If building the AsyncTask throws ExceptionInInitializerError, the request
   * runs on a new thread and the callbacks are called on that thread.
   */
  public static void fetchAsync(String url, final ActionCallback callback)
  {
    final HttpUriRequest request = new HttpGet(url);
    try
    {
      HttpHelper helper = new HttpHelper();
      FetchTask downloader = helper.new FetchTask(callback);
      downloader.execute(request);
    }
    catch (ExceptionInInitializerError ex)
    {
      Thread thread = new Thread()
      {
        @Override public void run()
        {
          String[] result = fetchWithCode(request);
          if (callback != null && result != null)
          {
            callback.onActionLabel(result[0]);
            callback.onActionData(result[0], result[1]);
          }
        }
      };
      thread.start();
    }
  }

  /**
   * Sends the file as a multipart POST with part name "file" through a FetchTask. There is no
   * thread fallback here.
   */
  public static void uploadFile(File file, String url, final ActionCallback callback)
  {
    new DefaultHttpClient();
    HttpPost request = new HttpPost(url);
    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    builder.addPart("file", new FileBody(file, "application/octet"));
    request.setEntity(builder.build());

    HttpHelper helper = new HttpHelper();
    FetchTask downloader = helper.new FetchTask(callback);
    downloader.execute(request);
  }

  /**
   * Only a 200 response keeps its body. Other codes read the body just to log it when online mode
   * is enabled. statusCode stays -1 when no status line was read, for example after an
   * IOException. The array is never null, and the connection manager is shut down on every path.
   */
  private static String[] fetchWithCode(HttpUriRequest request)
  {
    String result = null;
    HttpClient client = new DefaultHttpClient();
    int statusCode = -1;

    try
    {
      HttpResponse response = client.execute(request);
      if (response != null)
      {
        StatusLine status = response.getStatusLine();
        if (status != null)
        {
          statusCode = status.getStatusCode();
          if (statusCode == 200)
          {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            response.getEntity().writeTo(out);
            out.close();
            result = out.toString();
          }
          else
          {
            if (AppConfig.instance.isOnlineEnabled())
            {
              ByteArrayOutputStream out = new ByteArrayOutputStream();
              response.getEntity().writeTo(out);
              out.close();
              AppUtils.logDebug("HTTP error: " + out.toString());
            }
          }
        }
      }
    }
    catch (IOException ex)
    {
      //ignore
    }
    catch (RuntimeException ex)
    {
      //ignore
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
    return new String[] { result, Integer.toString(statusCode) };
  }

  private static final Runnable emptyListener = new Runnable()
  {
    @Override public void run()
    {

    }
  };

  private final Handler handler;
  private final String baseUrl;


  private class FetchTask extends AsyncTask
  {
    private ActionCallback listener = null;

    public FetchTask(ActionCallback listener)
    {
      this.listener = listener;
    }

    /**
     * Called from onPostExecute, so the listener runs on the thread that delivers AsyncTask
     * results.
     */
    protected void onResult(String[] result)
    {
      super.onPostExecute(result);
      if (listener != null && result != null)
      {
        listener.onActionLabel(result[0]);
        listener.onActionData(result[0], result[1]);
      }
    }

    protected String[] doRequest(HttpUriRequest... requests)
    {
      return fetchWithCode(requests[0]);
    }

    /**
     * Only the first request in params is executed.
     */
    @Override protected Object doInBackground(Object[] params)
    {
      return doRequest((HttpUriRequest)params[0]);
    }

    @Override protected void onPostExecute(Object result)
    {
      onResult((String[]) result);
    }
  }

  /**
   * Blocking HEAD request with redirects turned off, so a 3xx response counts as not alive. Any
   * exception also gives false.
   */
  public static boolean isUrlAlive(String url)
  {
    boolean result = false;
    try
    {
      HttpURLConnection con =
      (HttpURLConnection) new URL(url).openConnection();
      con.setInstanceFollowRedirects(false);
      con.setRequestMethod("HEAD");
      result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
    }
    catch (Exception e)
    {
      result = false;
    }
    return result;
  }

  /**
   * callback must not be null, because onActionLabel is called on it without a check. A null body,
   * or one containing "Error:", is passed on as null. Only onActionLabel is forwarded.
   */
  public static void expandUrl(final String shortenedUrl, final ActionCallback callback)
  {
    fetchAsync("http://is.gd/forward.php?format=simple&shorturl=" + shortenedUrl, new ActionCallback()
    {
      @Override public void onActionLabel(String data)
      {
        data = data == null || data.contains("Error:") ? null : data;
        callback.onActionLabel(data);
      }
    });
  }
}
