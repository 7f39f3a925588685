/*
 * Serves both send paths from one handler. The request path selects the required fields, and any
 * other path gets 404. A wrong api_user or api_key, or a missing or empty required field, gets
 * status 200 with message error listing every problem found. Accepted forms are recorded without
 * api_key and answered with message success.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Sendcloud's mail HTTP API, which can't be reached here: a local server with the two
 * send endpoints SendcloudMailSender posts to. It checks the login and the required fields of the
 * UTF-8 form, prints one line per accepted mail and keeps it in received; it sends nothing.
 * Start: java stubs/SendcloudStub.java PORT API_USER API_KEY
 */
public class SendcloudStub implements HttpHandler {
	public static final String SEND_PATH = "/webapi/mail.send.json";
	public static final String SEND_TEMPLATE_PATH = "/webapi/mail.send_template.json";

	/** Each accepted mail: its path under "path", then the form fields received but api_key. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;
	private final String apiUser;
	private final String apiKey;

	public SendcloudStub(int port, String apiUser, String apiKey) throws IOException {
		this.apiUser = apiUser;
		this.apiKey = apiKey;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<String> required;
		if (path.equals(SEND_PATH)) {
			required = Arrays.asList("from", "to", "subject", "html");
		} else if (path.equals(SEND_TEMPLATE_PATH)) {
			required = Arrays.asList("from", "to", "template_invoke_name");
		} else {
			reply(exchange, 404, "{\"message\":\"error\",\"errors\":[\"no such path\"]}");
			return;
		}
		Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
		List<String> errors = new ArrayList<String>();
		if (!apiUser.equals(form.get("api_user")) || !apiKey.equals(form.get("api_key"))) {
			errors.add("api_user or api_key is wrong");
		}
		for (String field : required) {
			if (form.get(field) == null || form.get(field).isEmpty()) {
				errors.add(field + " is missing");
			}
		}
		if (!errors.isEmpty()) {
			reply(exchange, 200, "{\"message\":\"error\",\"errors\":[\"" + String.join("\",\"", errors) + "\"]}");
			return;
		}
		Map<String, String> mail = new LinkedHashMap<String, String>();
		mail.put("path", path);
		mail.putAll(form);
		mail.remove("api_key");
		received.add(mail);
		System.out.println("sendcloud stub got " + mail);
		reply(exchange, 200, "{\"message\":\"success\"}");
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java stubs/SendcloudStub.java PORT API_USER API_KEY");
			System.exit(2);
		}
		SendcloudStub stub = new SendcloudStub(Integer.parseInt(args[0]), args[1], args[2]);
		String base = "http://localhost:" + stub.getPort();
		System.out.println("sendcloud stub serving " + base + SEND_PATH + " and " + base + SEND_TEMPLATE_PATH);
	}
}
