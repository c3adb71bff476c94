/*
 * Stand-in for the game's servers (order, error report, push and file download), which can't be
 * had here. One HTTP server on loopback: it records each request, its form decoded; answers a POST with
 * "sdk.order=<its own running order number>" in properties form, but /files/<name>, which it
 * serves from one folder, honouring Range (404 where there is no such file); and answers any
 * other GET with an empty 200.
 */
package com.obvelia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	/** One request as it arrived. */
	public static final class Request {
		public final String method, path, query;
		public final Map<String, String> form = new LinkedHashMap<>();

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) form.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query)
					+ (form.isEmpty() ? "" : " " + form);
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final File folder;
	private final List<Request> requests = new ArrayList<>();
	private int order;

	public StandInServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The requests so far. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (requests) {
			requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(), body));
		}
		if (path.startsWith("/files/")) {
			serveFile(exchange, new File(folder, path.substring("/files/".length())));
		} else if (method.equals("POST")) {
			int number;
			synchronized (this) {
				number = ++order;
			}
			send(exchange, 200, ("sdk.order=" + number + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, new byte[0]);
		}
	}

	private void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		long length = file.length();
		long start = 0, end = length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		boolean ranged = m != null && m.matches();
		if (ranged) {
			start = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(exchange, 416, new byte[0]);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + start + "-" + end + "/" + length);
		}
		byte[] data = new byte[(int) (end - start + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(start);
			in.readFully(data);
		}
		send(exchange, ranged ? 206 : 200, data);
	}

	private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
		exchange.close();
	}
}
