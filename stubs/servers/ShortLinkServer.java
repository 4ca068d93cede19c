// Stand-in for the link shortener is.gd, as UrlShortener, HttpHelper.expandUrl and
// FacebookPostActivity call it: create.php?format=simple&shorturl=<name>&url=<long URL> keeps the
// name and answers its short link http://is.gd/<name>; forward.php?format=simple&shorturl=<name>
// answers the long URL kept under it. A missing, taken or unknown name is answered with "Error: ...".
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShortLinkServer implements HttpHandler
{
	private final Map<String, String> links = new HashMap<String, String>();

	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
			if (pair.indexOf('=') > 0)
				query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		String name = query.get("shorturl");
		String url = query.get("url");
		String answer;
		synchronized (links)
		{
			if (!path.equals("/create.php") && !path.equals("/forward.php"))
			{
				StandInServers.send(exchange, 404, "Not found".getBytes());
				return;
			}
			// is.gd makes up a name when shorturl is missing; here that is an error.
			if (name == null || name.isEmpty())
				answer = "Error: no short URL given";
			else if (path.equals("/forward.php"))
				answer = links.containsKey(name) ? links.get(name) : "Error: unknown short URL " + name;
			else if (url == null || url.isEmpty())
				answer = "Error: no URL given";
			else if (links.containsKey(name) && !links.get(name).equals(url))
				answer = "Error: the short URL " + name + " is taken";
			else
			{
				links.put(name, url);
				answer = "http://is.gd/" + name;
			}
		}
		StandInServers.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}
}
