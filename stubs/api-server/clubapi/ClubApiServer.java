/*
 * Stand-in for the club's API server, which can't be had here. Run it with
 * "java stubs/api-server/clubapi/ClubApiServer.java PORT IMAGE_FOLDER". Data stays in memory.
 * POST /api/eventlog stores each posted event and answers {"count":N}, the events it now holds.
 * POST /api/redeem records each {companyId, infoCardId, visitorId} and answers the new
 * redemptions as a JSON array, or an empty body when the visitor has already redeemed the card.
 * GET of any other path answers that file from the image folder, or 404.
 */
package clubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClubApiServer {

	private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
	private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	public final List<String> events = new CopyOnWriteArrayList<String>();
	public final List<String> redemptions = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public ClubApiServer(int port, File imageFolder) throws IOException {
		final Path images = imageFolder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/eventlog", exchange -> {
			Matcher object = OBJECT.matcher(body(exchange));
			while (object.find()) {
				events.add(object.group());
			}
			answer(exchange, 200, "{\"count\":" + events.size() + "}");
		});
		server.createContext("/api/redeem", exchange -> {
			StringBuilder stored = new StringBuilder();
			Matcher object = OBJECT.matcher(body(exchange));
			while (object.find()) {
				String redemption = redemption(object.group());
				if (!redemptions.contains(redemption)) {
					redemptions.add(redemption);
					stored.append(stored.length() == 0 ? "" : ",").append(redemption);
				}
			}
			answer(exchange, 200, stored.length() == 0 ? "" : "[" + stored + "]");
		});
		server.createContext("/", exchange -> {
			Path file = images.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(images) && Files.isRegularFile(file)) {
				byte[] data = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
				exchange.close();
			} else {
				answer(exchange, 404, "");
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The redemption's three fields, in a fixed order, so that equal redemptions compare equal. */
	private static String redemption(String object) {
		String companyId = "", infoCardId = "", visitorId = "";
		Matcher field = STRING_FIELD.matcher(object);
		while (field.find()) {
			switch (field.group(1)) {
			case "companyId": companyId = field.group(2); break;
			case "infoCardId": infoCardId = field.group(2); break;
			case "visitorId": visitorId = field.group(2); break;
			default: break;
			}
		}
		return "{\"companyId\":\"" + companyId + "\",\"infoCardId\":\"" + infoCardId
				+ "\",\"visitorId\":\"" + visitorId + "\"}";
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ClubApiServer server = new ClubApiServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Club API server stand-in on http://localhost:" + server.port() + "/");
	}
}
