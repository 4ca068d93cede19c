package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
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
		WallpaperTestSupport.prefs();
		// Async tasks run at once; their results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/upload") ? exchange.getRequestBody().readAllBytes()
					: (path.equals("/warning") ? "<b>Warning</b>: no data" : "river").getBytes();
			int status = path.equals("/missing") ? 404 : path.equals("/moved") ? 302 : 200;
			exchange.getResponseHeaders().add("Location", "/text");
			exchange.sendResponseHeaders(status, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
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

			@Override
			public void onActionData(String data, String status)
			{
				answers.add(status);
			}
		};
	}

	@Test
	public void fetchesTextAndBytes()
	{
		assertEquals("river", HttpHelper.fetchText(context, base + "/text"));
		assertArrayEquals("river".getBytes(), HttpHelper.downloadBytes(context, base + "/image.jpg"));
	}

	@Test
	public void bodyWithWarningMarkerGivesNull()
	{
		assertNull(HttpHelper.fetchText(context, base + "/warning"));
	}

	@Test
	public void onlyOkIsAlive()
	{
		assertTrue(HttpHelper.isUrlAlive(base + "/text"));
		assertFalse(HttpHelper.isUrlAlive(base + "/moved"));
		assertFalse(HttpHelper.isUrlAlive(base + "/missing"));
	}

	@Test
	public void fetchAsyncHandsBodyAndStatusToCallback()
	{
		HttpHelper.fetchAsync(base + "/text", recorder());
		HttpHelper.fetchAsync(base + "/missing", recorder());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("river", "200", "null", "404"), answers.stream().map(String::valueOf).toList());
	}

	@Test
	public void uploadSendsFileField() throws Exception
	{
		File file = new File(context.getFilesDir(), "postcard.jpg");
		Files.write(file.toPath(), "picture bytes".getBytes());
		HttpHelper.uploadFile(file, base + "/upload", recorder());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answers.get(0).contains("name=\"file\"; filename=\"postcard.jpg\""));
		assertTrue(answers.get(0).contains("\r\n\r\npicture bytes\r\n"));
		assertEquals("200", answers.get(1));
	}

	@Test
	public void shortenerDownAnswersUrlCutAndCached()
	{
		String url = "http://www.wallpapermaker.example/transient1/?imgdata=" + "ab12cd".repeat(250);
		new UrlShortener().shorten(url, "share", recorder());
		shadowOf(Looper.getMainLooper()).idle();
		// Cached: the second call answers before any looper turn.
		new UrlShortener().shorten(url, "share", recorder());
		assertEquals(List.of(url.substring(0, 1000), url.substring(0, 1000)), answers);
	}
}
