/*
 * Runs HttpHelper and UrlShortener against an HTTP server that is bound to a free loopback port
 * for each test and stopped after it. The server answers every path with one body that contains a
 * warning marker. The tests check how the helpers treat that marker, a redirect, and an over-long
 * link.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.HttpHelper;
import com.bridevan.wallpaper.mainlib.UrlShortener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** HttpHelper against a server of the test's own on 127.0.0.1, and the link shortener while it is down. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> answers = new ArrayList<String>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception
	{
		// Called before any helper runs, so that the preferences the helpers read are in place.
		WallpaperTestSupport.prefs();
		// Async tasks run at once; their results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port, and backlog 0 takes the default; base is
		// built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context for / matches every path by prefix, so /warning and the redirect target both
		// get this body.
		server.createContext("/", exchange -> {
			byte[] body = "<b>Warning</b>: no data".getBytes();
			// The content length must be sent before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private ActionCallback recorder()
	{
		return new ActionCallback()
		{
			@Override
			public void onActionLabel(String label)
			{
				answers.add(label);
			}
		};
	}

	@Test
	public void bodyWithWarningMarkerGivesNull()
	{
		// The body holds the warning marker, so fetchText gives null rather than the text.
		assertNull(HttpHelper.fetchText(context, base + "/warning"));
	}

	@Test
	public void aliveCheckFollowsNoRedirectAndLaterDownloadsDo()
	{
		// A context more specific than / wins for this path; a length of -1 sends the response
		// with no body.
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().add("Location", "/");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		assertFalse(HttpHelper.isUrlAlive(base + "/moved"));
		// downloadBytes follows the 302 to /, so it returns the marker body that the alive check
		// never fetched.
		assertEquals("<b>Warning</b>: no data", new String(HttpHelper.downloadBytes(context, base + "/moved")));
	}

	@Test
	public void shortenerDownAnswersUrlCutAndCached()
	{
		// Six characters repeated 250 times give 1500 characters of data, so the link is well over
		// 1000.
		String url = "http://www.wallpapermaker.example/transient1/?imgdata=" + "ab12cd".repeat(250);
		new UrlShortener().shorten(url, "share", recorder());
		shadowOf(Looper.getMainLooper()).idle();
		// Cached: the second call answers before any looper turn.
		new UrlShortener().shorten(url, "share", recorder());
		// Both answers are the first 1000 characters of the link.
		assertEquals(List.of(url.substring(0, 1000), url.substring(0, 1000)), answers);
	}
}
