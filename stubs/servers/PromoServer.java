// Stand-in for the promo host www.promo-host.example, as TeaserManager calls it: answers GET and
// HEAD of each file in a folder of promo files under its path (the teaser's files at
// /data/wallpaper/<app package>/teaser1/), and 404 for any other path.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PromoServer implements HttpHandler
{
	private final File folder;

	public PromoServer(File folder)
	{
		this.folder = folder;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (file.isFile())
			StandInServers.send(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			StandInServers.send(exchange, 404, "Not found".getBytes());
	}
}
