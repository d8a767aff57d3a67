/*
 * Stand-in for the survey app's PHP server (the scripts under /mhdroid/ and /mhdroid_debug/),
 * which is not part of this project. Written from what WebServiceRequest, HttpPostRequest and
 * WebRequestMySQL send:
 *   GET  mh.php?mode=DANE_DEF_NG|DANE_DEF_PO|SLOWNIKI&LOGIN=..[&LOCALTIME=..]  one table as JSON
 *   GET  login.php?mode=LOGIN&LOGIN=..&PASSWORD=..                         a session GUID or 403
 *   POST mh_ng.php?mode=SEND, mh_po.php?mode=SEND (JSON array)   rows kept in SENT_DIR/mhdroid[_debug]/
 *        dane_ng or dane_po/, one file per GUID
 *   GET  strona.php?...                                                     the survey's web page
 * Data: stubs/data/*.json. Start: java ... MhServerStub PORT SENT_DIR [DATA_DIR]
 */
package com.galvador.mhdroid.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MhServerStub {

	private final HttpServer server;
	private final File sentDir;
	private final File dataDir;

	public MhServerStub(int port, File sentDir, File dataDir) throws IOException {
		this.sentDir = sentDir;
		this.dataDir = dataDir;
		sentDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mhdroid/", this::handle);
		server.createContext("/mhdroid_debug/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (script) {
				case "login.php":
					if ("LOGIN".equals(q.get("mode")) && checkUser(q.get("LOGIN"), q.get("PASSWORD")))
						reply(ex, 200, "{" + UUID.randomUUID().toString().toUpperCase() + "}", "text/plain");
					else
						reply(ex, 403, "Błędny login lub hasło", "text/plain");
					break;
				case "mh.php":
					if (!checkUser(q.get("LOGIN"), null)) {
						reply(ex, 403, "Nieznany użytkownik", "text/plain");
						break;
					}
					reply(ex, 200, table(q.get("mode"), q.get("LOCALTIME"), ex), "application/json");
					break;
				case "mh_ng.php":
				case "mh_po.php":
					if (!"POST".equals(ex.getRequestMethod()) || !"SEND".equals(q.get("mode"))) {
						reply(ex, 400, "Zły tryb", "text/plain");
						break;
					}
					keep(path.substring(1, path.indexOf('/', 1)) + "/" + (script.equals("mh_ng.php") ? "dane_ng" : "dane_po"), ex);
					reply(ex, 200, "OK", "text/plain");
					break;
				case "strona.php":
					reply(ex, 200, "<html><body><h3>Strona ankiety</h3><p>" + q + "</p></body></html>", "text/html");
					break;
				default:
					reply(ex, 404, "Brak pliku " + script, "text/plain");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, String.valueOf(e.getMessage()), "text/plain");
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private JsonArray read(String name) throws IOException {
		return JsonParser.parseString(Files.readString(new File(dataDir, name + ".json").toPath())).getAsJsonArray();
	}

	// password == null: only the login has to exist
	private boolean checkUser(String login, String password) throws IOException {
		for (JsonElement e : read("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("login").getAsString().equals(login)
					&& (password == null || u.get("password").getAsString().equals(password)))
				return true;
		}
		return false;
	}

	private String table(String mode, String localTime, HttpExchange ex) throws IOException {
		if ("DANE_DEF_NG".equals(mode))
			return read("dane_def_ng").toString();
		if ("DANE_DEF_PO".equals(mode))
			// the web view's address points back at this server
			return read("dane_def_po").toString().replace("{HOST}", ex.getRequestHeaders().getFirst("Host"));
		if ("SLOWNIKI".equals(mode)) {
			JsonArray out = new JsonArray();
			for (JsonElement e : read("slowniki")) {
				String t = e.getAsJsonObject().get("alocaltime").getAsString();
				if (localTime == null || t.compareTo(localTime) > 0)
					out.add(e);
			}
			return out.toString();
		}
		throw new IllegalArgumentException("Nieznany tryb " + mode);
	}

	private void keep(String folder, HttpExchange ex) throws IOException {
		JsonArray rows = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
		File dir = new File(sentDir, folder);
		dir.mkdirs();
		for (JsonElement row : rows) {
			String guid = row.getAsJsonObject().get("GUID").getAsString();
			Files.writeString(new File(dir, guid + ".json").toPath(), new Gson().toJson(row));
		}
	}

	private static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File sent = new File(args.length > 1 ? args[1] : "target/sent");
		File data = new File(args.length > 2 ? args[2] : "stubs/data");
		MhServerStub stub = new MhServerStub(port, sent, data);
		System.out.println("Serwer ankiet: http://127.0.0.1:" + stub.getPort() + "/mhdroid/, odebrane w " + sent.getAbsolutePath());
	}
}
