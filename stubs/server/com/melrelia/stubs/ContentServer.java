// Stand-in for the app's own content server (the real one cannot be had): on 127.0.0.1 it serves the menu JSON per language, each subsection's card list for the grid, and the placeholder pictures.
package com.melrelia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers three kinds of GET request, all computed from the data folder:
 * /menu?lang=xx&dev=yy&store=zz, /imgs?mkey=N&news=0|1 and /files/<path>. Anything else is 404.
 */
public class ContentServer {

	// Menu nodes whose dated rows get a ykey
	private static final String[] DATED_NODES = {"sec", "secnew", "act", "top"};

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final File filesDir;
	// Address of the files, as the menu's com.dmenu gives it
	private final String filesUrl;

	private ContentServer(HttpServer server, ExecutorService executor, File dataDir) {
		this.server = server;
		this.executor = executor;
		this.dataDir = dataDir;
		this.filesDir = new File(dataDir, "files");
		this.filesUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
	}

	/**
	 * Starts a server on 127.0.0.1:port serving dataDir; throws IOException if the port is taken.
	 */
	public static ContentServer start(int port, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool();
		final ContentServer cs = new ContentServer(http, pool, dataDir);
		http.createContext("/", exchange -> cs.handle(exchange));
		// several pictures are fetched at once
		http.setExecutor(pool);
		http.start();
		return cs;
	}

	/**
	 * Stops the server at once.
	 */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Runs the server alone: args are port and data folder.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: ContentServer <port> <dataDir>");
			System.exit(2);
		}
		ContentServer cs = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("content server on " + cs.filesUrl.replace("files/", "") + " data " + args[1]);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if (!"GET".equals(ex.getRequestMethod())) {
				notFound(ex);
			} else if (path.equals("/menu")) {
				menu(ex, query.get("lang"));
			} else if (path.equals("/imgs")) {
				imgs(ex, query.get("mkey"), "1".equals(query.get("news")));
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else {
				notFound(ex);
			}
		} catch (JSONException | IOException | RuntimeException e) {
			// missing or broken data file, or a bad request
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e2) {
				// the answer had already started
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * The menu for lang from menu_<lang>.json, English when that file is missing.
	 */
	private void menu(HttpExchange ex, String lang) throws IOException, JSONException {
		// only plain language codes name a file
		if (lang == null || !lang.matches("[a-z]{2,3}") || !new File(dataDir, "menu_" + lang + ".json").isFile()) {
			lang = "en";
		}
		JSONObject menu = new JSONObject(readText(new File(dataDir, "menu_" + lang + ".json")));

		JSONObject com = menu.optJSONObject("com");
		if (com == null) {
			com = new JSONObject();
			menu.put("com", com);
		}
		com.put("dmenu", filesUrl);
		com.put("lang", lang);

		// ykey: year of each dated row's next occurrence, "0" for undated rows
		for (String name : DATED_NODES) {
			JSONObject node = menu.optJSONObject(name);
			if (node == null || node.optJSONArray("xkey") == null) {
				continue;
			}
			JSONArray xkey = node.getJSONArray("xkey");
			JSONArray ykey = new JSONArray();
			for (int i = 0; i < xkey.length(); i++) {
				ykey.put(nextYear(xkey.getString(i)));
			}
			node.put("ykey", ykey);
		}

		send(ex, 200, "application/json; charset=utf-8", menu.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Year of the next "ddMM" from today (today counts as this year), "0" for "".
	 */
	private static String nextYear(String xk) {
		if (xk.length() < 4) {
			return "0";
		}
		MonthDay day = MonthDay.of(Integer.parseInt(xk.substring(2, 4)), Integer.parseInt(xk.substring(0, 2)));
		LocalDate today = LocalDate.now();
		int year = day.isBefore(MonthDay.from(today)) ? today.getYear() + 1 : today.getYear();
		return String.valueOf(year);
	}

	/**
	 * The cards of subsection mkey: the pictures in its folder (from cards.json) sorted by name,
	 * with newsOnly just those listed as new.
	 */
	private void imgs(HttpExchange ex, String mkeyText, boolean newsOnly) throws IOException, JSONException {
		JSONArray mimg = new JSONArray();
		JSONArray iimg = new JSONArray();
		JSONArray fimg = new JSONArray();
		JSONArray zimg = new JSONArray();

		int mkey = -1;
		try {
			mkey = Integer.parseInt(mkeyText);
		} catch (NumberFormatException e) {
			// unknown subsection: empty lists
		}
		JSONObject cards = new JSONObject(readText(new File(dataDir, "cards.json")));
		JSONObject entry = (mkey < 0) ? null : cards.optJSONObject(String.valueOf(mkey));

		if (entry != null) {
			String folder = entry.getString("folder");
			Set<String> news = new HashSet<String>();
			JSONArray jNew = entry.optJSONArray("new");
			for (int i = 0; jNew != null && i < jNew.length(); i++) {
				news.add(jNew.getString(i));
			}

			List<String> names = pictures(new File(filesDir, folder));
			for (int i = 0; i < names.size(); i++) {
				if (newsOnly && !news.contains(names.get(i))) {
					continue;
				}
				// id stays the same whether or not only the new cards are asked
				mimg.put(mkey * 1000 + i);
				iimg.put(names.get(i));
				fimg.put(folder);
				zimg.put(1.0);
			}
		}

		JSONObject res = new JSONObject();
		res.put("mimg", mimg);
		res.put("iimg", iimg);
		res.put("fimg", fimg);
		res.put("zimg", zimg);
		send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Names of the pictures directly in folder, sorted.
	 */
	private static List<String> pictures(File folder) {
		List<String> names = new ArrayList<String>();
		File[] list = folder.listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isFile() && imageType(f.getName()) != null) {
					names.add(f.getName());
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	/**
	 * A picture under files/; nothing outside it.
	 */
	private void file(HttpExchange ex, String rel) throws IOException {
		String type = imageType(rel);
		if (type == null || rel.contains("..") || rel.startsWith("/") || rel.contains("\\")) {
			notFound(ex);
			return;
		}
		File f = new File(filesDir, rel);
		if (!f.isFile() || !f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
			notFound(ex);
			return;
		}
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/**
	 * Content type from the file name, null for what is not a picture.
	 */
	private static String imageType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return null;
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static String readText(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
