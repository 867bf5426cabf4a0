// Stand-in for the billing server, which can't be had here. It answers GET /api/checkRate.jsp
// with the asked country's rows from a rates file (country,destinationCode,serviceType,rate),
// read anew on each request, as destinationCode,serviceType,rate with "</br>" between them.
// Run: java stubs/BillingServer.java stubs/rates.csv 8080
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringJoiner;

public class BillingServer {
	public static void main(String[] args) throws Exception {
		Path ratesFile = Path.of(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/api/checkRate.jsp", exchange -> {
			if (!exchange.getRequestMethod().equals("GET")
					|| !exchange.getRequestURI().getPath().equals("/api/checkRate.jsp")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String country = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("country=")) {
					country = URLDecoder.decode(pair.substring("country=".length()), "UTF-8");
				}
			}
			StringJoiner rows = new StringJoiner("</br>");
			for (String line : Files.readAllLines(ratesFile)) {
				String[] fields = line.split(",", 2);
				if (fields.length == 2 && fields[0].equals(country)) {
					rows.add(fields[1]);
				}
			}
			byte[] body = rows.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
