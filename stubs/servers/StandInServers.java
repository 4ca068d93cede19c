// Stand-in for the outside web servers the code names (hosts file stubs/servers/hosts points them
// at 127.0.0.1): the link shortener is.gd on port 80, the upload host anonfiles.com and the promo
// host www.promo-host.example on port 443 with TLS, keyed by the store javax.net.ssl.keyStore names.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class StandInServers
{
	private final HttpServer http;
	private final HttpsServer https;
	private final Map<String, HttpHandler> httpsHosts = new HashMap<String, HttpHandler>();

	/** Starts the servers; the promo host serves the files under promoFolder. */
	public StandInServers(File promoFolder) throws IOException, GeneralSecurityException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new ShortLinkServer());
		http.start();
		httpsHosts.put("anonfiles.com", new UploadServer());
		httpsHosts.put("www.promo-host.example", new PromoServer(promoFolder));
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		// Both hosts share the address: the request's Host header picks the server.
		https.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				HttpHandler host = httpsHosts.get(exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", ""));
				if (host != null)
					host.handle(exchange);
				else
					send(exchange, 404, "Unknown host".getBytes());
			}
		});
		https.start();
	}

	public void stop()
	{
		http.stop(0);
		https.stop(0);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head)
			exchange.getResponseBody().write(body);
		exchange.close();
	}
}
