// Stand-in for the upload host anonfiles.com, as FacebookPostActivity calls it: a multipart POST to
// /api/hotlink keeps the form field "file" and answers the link that serves it,
// https://anonfiles.com/<number>/<file name>; a GET of that link answers the file.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer implements HttpHandler
{
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if (!exchange.getRequestMethod().equals("POST") || !path.equals("/api/hotlink"))
		{
			byte[] file = files.get(path);
			StandInServers.send(exchange, file != null ? 200 : 404, file != null ? file : "Not found".getBytes());
			return;
		}
		// multipart/form-data; boundary=<boundary>: parts between "--<boundary>" lines, each headers,
		// a blank line and the content. Latin-1 keeps every byte as one char.
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = type == null ? "" : type.replaceFirst("^.*boundary=([^;]*).*$", "$1");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + boundary)))
		{
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher field = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part);
			if (headersEnd > 0 && field.find() && field.start() < headersEnd)
			{
				String name = "/" + (files.size() + 1) + "/" + field.group(1);
				files.put(name, part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				StandInServers.send(exchange, 200, ("https://anonfiles.com" + name).getBytes());
				return;
			}
		}
		StandInServers.send(exchange, 400, "Error: no file".getBytes());
	}
}
