/*
 * Turns a URL into a short link and caches the result per URL in a static map shared by all
 * instances. A cached value reaches the callback synchronously. Otherwise an asynchronous request
 * is built from linkTag, a random eight-character id and the encoded URL, and the answer arrives
 * later.
 */
package com.bridevan.wallpaper.mainlib;

import android.net.Uri;

import java.util.HashMap;

public class UrlShortener {

    private static HashMap<String, String> urlCache = new HashMap<String, String>();
    private static RandomIdGenerator idGenerator = new RandomIdGenerator(8);

    public void shorten(final String url, final String linkTag, final ActionCallback callback) {
        String result;
        synchronized (urlCache) {
            result = urlCache.get(url);
        }

        if (result != null) {
            callback.onActionLabel(result);
        }

        if (result == null) {
            HttpHelper.fetchAsync("http://is.gd/create.php?format=simple&shorturl=sos_" + linkTag + "_rnd_" + idGenerator.nextId() + "&url=" + Uri.encode(url),
                    new ActionCallback() {
                        @Override
                        public void onActionLabel(String fetchResult) {
                            String shortenedUrl = fetchResult;
                            if (shortenedUrl == null || shortenedUrl.contains("Error:")) {
                                shortenedUrl = null;
                            }

                            // A null reply, or one containing "Error:", falls back to the original
                            // URL cut to 1000 characters. That fallback is cached too, so later
                            // calls for the same URL make no new request.
                            if (shortenedUrl == null) {
                                int length = url.length();
                                shortenedUrl = url.substring(0, length > 1000 ? 1000 : length);
                            }

                            if (shortenedUrl != null) {
                                synchronized (urlCache) {
                                    urlCache.put(url, shortenedUrl);
                                }
                            }

                            callback.onActionLabel(shortenedUrl);
                        }
                    });
        }
    }

}
