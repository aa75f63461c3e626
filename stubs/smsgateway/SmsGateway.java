package smsgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside HTTP SMS gateways called by message/smsHttpClickatell and
 * message/smsHttpSMStoB: a small HTTP endpoint on the loopback address (JDK com.sun.net.httpserver)
 * that sends no SMS. It records each call and answers as those classes expect: "/http.php" (the
 * SMStoB form, parameters email, pass, numero, message) answers the success code "80"; any other path
 * (the Clickatell form, parameters api_id, user, password, to, text) answers "ID: &lt;n&gt;". Both
 * answers are text/plain. Give the message type the parameter URL=http://127.0.0.1:PORT/ .
 * <p>
 * Run alone: {@code java smsgateway.SmsGateway [port]}.
 */
public final class SmsGateway implements HttpHandler {

	private final HttpServer server;
	private final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

	private SmsGateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	/**
	 * Starts a gateway on the loopback address.
	 *
	 * @param port the port, 0 for a free one
	 * @return the started gateway
	 * @throws IOException if the port cannot be bound
	 */
	public static SmsGateway start(int port) throws IOException {
		SmsGateway gateway = new SmsGateway(port);
		gateway.server.start();
		return gateway;
	}

	/**
	 * @return the base URL to give as the message type's URL parameter, ending with a slash
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * @return the calls received so far: each one's query parameters, with its path under "path"
	 */
	public synchronized List<Map<String, String>> getCalls() {
		return new ArrayList<Map<String, String>>(calls);
	}

	/**
	 * Stops the gateway.
	 */
	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> call = parse(exchange.getRequestURI().getRawQuery());
		call.put("path", path);
		String answer;
		synchronized (this) {
			calls.add(call);
			// Credentials and numbers are never checked and no SMS is sent, so every call gets a
			// success answer, whereas the real gateways can answer with an error. The ID is only
			// the count of calls so far: the third call gets "ID: 3".
			answer = path.endsWith("/http.php") ? "80" : "ID: " + calls.size();
		}
		byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int pos = pair.indexOf('=');
			if (pos > 0) {
				// SMStoB sends ISO-8859-1, Clickatell UTF-8; the stand-in keeps the text as ISO-8859-1.
				map.put(URLDecoder.decode(pair.substring(0, pos), "ISO-8859-1"),
						URLDecoder.decode(pair.substring(pos + 1), "ISO-8859-1"));
			}
		}
		return map;
	}

	/**
	 * Runs the gateway until the process ends.
	 *
	 * @param args the port (default 8099)
	 * @throws IOException if the port cannot be bound
	 */
	public static void main(String[] args) throws IOException {
		SmsGateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("SMS gateway stand-in on " + gateway.getUrl());
	}
}
