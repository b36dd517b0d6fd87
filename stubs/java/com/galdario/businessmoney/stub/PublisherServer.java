/*
 * Stands in for the publisher's server: the version5 API and files on publisher.example,
 * magazine-server.example, magazines.example and magazine-portal.example, and the site on
 * www.publisher.example. Runs reach it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=its port). Every answer is made from the files in publisher/ on the class path;
 * Gson reads and writes its JSON.
 */
package com.galdario.businessmoney.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PublisherServer {

	static final String KEY = "8c8b279fa9e7ed68b387b80861223f1c";
	static final String ISSUES = "http://publisher.example/version5/pdf/" + KEY + "/issues/";
	static final String PREVIEWS = "http://publisher.example/version5/pdf/" + KEY + "/preview/";
	static final String THUMBNAILS = "http://magazines.example/version5//pdf/" + KEY + "/thumbnail/android/";
	static final String UTF8 = "; charset=UTF-8";
	static final Gson GSON = new Gson();

	private final HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Set<String> devices = ConcurrentHashMap.<String>newKeySet();
	private final Map<String, String> signedIn = new ConcurrentHashMap<String, String>();

	private PublisherServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on 127.0.0.1 at the given port, 0 for a free one. */
	public static PublisherServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final PublisherServer publisher = new PublisherServer(http);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				publisher.handle(exchange);
			}
		});
		http.start();
		return publisher;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The recorded requests, oldest first: "registerDevice GUID", "getCatalogue GUID", "authenticateUser GUID USER ok|invalid",
	 * "logout GUID", "deleteProduct GUID PRODUCTID", "updateDownloadCount GUID PDFURL",
	 * "productPurchase GUID SKU", "updateSubscription GUID ISRESTORE RECEIPT".
	 */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public static void main(String[] args) throws IOException {
		PublisherServer publisher = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Publisher stand-in on 127.0.0.1 port " + publisher.getPort()
				+ " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + publisher.getPort() + ")");
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
			String form = new String(bytes(exchange.getRequestBody()), "UTF-8");
			Map<String, String> params = params(uri.getRawQuery());
			params.putAll(params(form));
			Reply reply;
			try {
				reply = route(host, uri.getPath().replaceAll("/+", "/"), params);
			} catch (RuntimeException e) {
				reply = new Reply(500, "text/plain" + UTF8, String.valueOf(e).getBytes("UTF-8"));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			exchange.getResponseBody().write(reply.body);
		} finally {
			exchange.close();
		}
	}

	private Reply route(String host, String path, Map<String, String> p) throws IOException {
		if (host.equals("www.publisher.example")) {
			return file("site" + (path.equals("/") ? "/index.html" : path), "text/html" + UTF8);
		}
		if (!path.startsWith("/version5/")) {
			return notFound();
		}
		String name = path.substring("/version5/".length());
		String guid = String.valueOf(p.get("guid"));
		if (name.equals("registerDevice.php")) {
			String newGuid = UUID.randomUUID().toString();
			devices.add(newGuid);
			requests.add("registerDevice " + newGuid);
			return text(newGuid);
		} else if (name.equals("authenticateUser.php")) {
			return text(signIn(guid, p.get("userName"), p.get("password")));
		} else if (name.equals("getCatalogue.php")) {
			requests.add("getCatalogue " + guid);
			return json(catalogue(guid));
		} else if (name.equals("searchProduct.php")) {
			return json(search(String.valueOf(p.get("query"))));
		} else if (name.equals("updateSubscription.php")) {
			boolean restore = "true".equals(p.get("isRestore"));
			requests.add("updateSubscription " + guid + " " + restore + " " + p.get("receipt"));
			return text(restore ? restore(guid, p.get("receipt")) : "1");
		} else if (name.equals("logout.php")) {
			signedIn.remove(guid);
			return acknowledge("logout " + guid);
		} else if (name.equals("deleteProduct.php")) {
			return acknowledge("deleteProduct " + guid + " " + p.get("productId"));
		} else if (name.equals("updateDownloadCount.php")) {
			return acknowledge("updateDownloadCount " + guid + " " + p.get("pdfUrl"));
		} else if (name.equals("productPurchase.php")) {
			return acknowledge("productPurchase " + guid + " " + p.get("sku"));
		} else if (name.equals("contact2.php")) {
			return file("site/contact.html", "text/html" + UTF8);
		}
		String[] parts = name.split("/");
		if (parts.length < 3 || !parts[1].equals(KEY)) {
			return notFound();
		}
		if (parts[0].equals("mastheadImages") && name.endsWith("/ipad/masthead.png")) {
			return file("masthead.png", "image/png");
		} else if (parts[0].equals("advertisementImages") && parts.length == 3) {
			return file("images/" + parts[2], "image/png");
		} else if (parts[0].equals("pdf") && parts.length == 5 && parts[2].equals("thumbnail")) {
			return file("images/" + parts[4], "image/png");
		} else if (parts[0].equals("pdf") && parts.length == 4 && parts[2].equals("issues")) {
			return issue(parts[3]);
		} else if (parts[0].equals("pdf") && parts.length == 4 && parts[2].equals("preview")) {
			return preview(parts[3].replaceFirst("\\.zip$", ""));
		}
		return notFound();
	}

	private String signIn(String guid, String user, String password) throws IOException {
		Properties users = new Properties();
		users.load(new java.io.ByteArrayInputStream(data("users.properties")));
		boolean ok = user != null && password != null && password.equals(users.getProperty(user));
		requests.add("authenticateUser " + guid + " " + user + (ok ? " ok" : " invalid"));
		if (!ok) {
			return "invalid";
		}
		signedIn.put(guid, user);
		return loginAnswer(user);
	}

	/** A restore signs the device in when the receipt lists at least one purchase. */
	private String restore(String guid, String receipt) {
		Object purchases;
		try {
			purchases = GSON.fromJson(String.valueOf(receipt), Object.class);
		} catch (RuntimeException e) {
			purchases = null;
		}
		if (!(purchases instanceof List) || ((List<?>) purchases).isEmpty()) {
			return "invalid";
		}
		signedIn.put(guid, "restored");
		return loginAnswer("restored");
	}

	private static String loginAnswer(String user) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("loginStatus", "1");
		answer.put("userName", user);
		return GSON.toJson(answer);
	}

	private Map<String, Object> catalogue(String guid) throws IOException {
		List<Object> editions = new ArrayList<Object>();
		for (Map<String, Object> e : editions()) {
			Map<String, Object> out = new LinkedHashMap<String, Object>(e);
			out.remove("file");
			out.remove("thumbnail");
			out.remove("previews");
			out.remove("pages");
			String file = (String) e.get("file");
			String thumbnail = (String) e.get("thumbnail");
			boolean previews = e.get("previews") != null;
			out.put("pdfFilePath", base64(file == null ? "" : ISSUES + file));
			out.put("previewURL", base64(previews ? PREVIEWS + e.get("productId") + ".zip" : ""));
			out.put("isPreviewAvailable", previews ? "1" : "0");
			out.put("thumbImageName", thumbnail);
			out.put("pdfThumbImage", thumbnail);
			out.put("webAndVideoFeedImageName", "1".equals(e.get("contentType")) ? "" : THUMBNAILS + thumbnail);
			out.put("modifiedNameForPdfPath", ((String) e.get("name")).replaceAll("[^A-Za-z0-9]", ""));
			out.put("pdfTimestamp", e.get("modifiedDate"));
			out.put("imageTimeStamp", e.get("modifiedDate"));
			out.put("previewTimestamp", e.get("modifiedDate"));
			editions.add(out);
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> texts = (Map<String, Object>) GSON.fromJson(new String(data("texts.json"), "UTF-8"), Object.class);
		// loginStatus, the publisher's switch that offers sign-in at all, comes with the texts
		texts.put("isLogin", signedIn.containsKey(guid) ? "1" : "0");
		texts.put("registerStatus", devices.contains(guid) ? "1" : "0");
		Map<String, Object> catalogue = new LinkedHashMap<String, Object>();
		catalogue.put("editions", editions);
		catalogue.put("categories", GSON.fromJson(new String(data("categories.json"), "UTF-8"), Object.class));
		catalogue.put("advertisements", GSON.fromJson(new String(data("advertisements.json"), "UTF-8"), Object.class));
		catalogue.put("dynamicText", texts);
		return catalogue;
	}

	/** Every place where the query (any case) is in an edition's page texts. */
	private List<Object> search(String query) throws IOException {
		List<Object> products = new ArrayList<Object>();
		String q = query.trim().toLowerCase();
		for (Map<String, Object> e : editions()) {
			List<?> pages = (List<?>) e.get("pages");
			if (q.isEmpty() || pages == null) {
				continue;
			}
			List<Object> records = new ArrayList<Object>();
			int count = 0;
			for (int page = 0; page < pages.size(); page++) {
				String pageText = (String) pages.get(page);
				List<Object> matches = new ArrayList<Object>();
				for (int at = pageText.toLowerCase().indexOf(q); at >= 0; at = pageText.toLowerCase().indexOf(q, at + 1)) {
					Map<String, Object> match = new LinkedHashMap<String, Object>();
					match.put("index", at);
					int end = pageText.indexOf(' ', at + q.length() + 30);
					match.put("matchingValue", pageText.substring(pageText.lastIndexOf(' ', Math.max(0, at - 30)) + 1,
							end < 0 ? pageText.length() : end));
					matches.add(match);
				}
				if (!matches.isEmpty()) {
					Map<String, Object> record = new LinkedHashMap<String, Object>();
					record.put("pageNo", String.valueOf(page + 1));
					record.put("matchingStrings", matches);
					records.add(record);
					count += matches.size();
				}
			}
			if (!records.isEmpty()) {
				Map<String, Object> product = new LinkedHashMap<String, Object>();
				product.put("productId", e.get("productId"));
				product.put("name", e.get("name"));
				product.put("issueDate", e.get("issueDate"));
				product.put("thumbImageFlag", "1");
				product.put("thumbImageName", e.get("thumbnail"));
				product.put("nMatchesForThisProduct", String.valueOf(count));
				product.put("pageMatchRecords", records);
				products.add(product);
			}
		}
		return products;
	}

	/** An edition file: a stored .pdf, or X.zip made from the stored X.pdf. */
	private Reply issue(String fileName) throws IOException {
		if (fileName.endsWith(".pdf")) {
			return file("pdf/" + fileName, "application/pdf");
		}
		String pdfName = fileName.replaceFirst("\\.zip$", "") + ".pdf";
		byte[] pdf = data("pdf/" + pdfName);
		if (!fileName.endsWith(".zip") || pdf == null) {
			return notFound();
		}
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put(pdfName, pdf);
		return new Reply(200, "application/zip", zip(entries));
	}

	/** The preview zip of an edition: Preview.txt = {"1":"p1.png",...} and those images. */
	private Reply preview(String productId) throws IOException {
		for (Map<String, Object> e : editions()) {
			List<?> previews = (List<?>) e.get("previews");
			if (productId.equals(e.get("productId")) && previews != null) {
				Map<String, Object> index = new LinkedHashMap<String, Object>();
				Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
				for (int i = 0; i < previews.size(); i++) {
					String image = "p" + (i + 1) + ".png";
					index.put(String.valueOf(i + 1), image);
					entries.put(image, data("images/" + previews.get(i)));
				}
				entries.put("Preview.txt", GSON.toJson(index).getBytes("UTF-8"));
				return new Reply(200, "application/zip", zip(entries));
			}
		}
		return notFound();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> editions() throws IOException {
		return (List<Map<String, Object>>) GSON.fromJson(new String(data("editions.json"), "UTF-8"), Object.class);
	}

	private Reply acknowledge(String request) throws IOException {
		requests.add(request);
		return text("1");
	}

	private static Reply text(String body) throws IOException {
		return new Reply(200, "text/plain" + UTF8, body.getBytes("UTF-8"));
	}

	private static Reply json(Object body) throws IOException {
		return new Reply(200, "application/json" + UTF8, GSON.toJson(body).getBytes("UTF-8"));
	}

	private static Reply file(String name, String type) throws IOException {
		byte[] body = data(name);
		return body == null ? notFound() : new Reply(200, type, body);
	}

	private static Reply notFound() throws IOException {
		return new Reply(404, "text/plain" + UTF8, "not found".getBytes("UTF-8"));
	}

	/** A data file from publisher/ on the class path, or null. */
	private static byte[] data(String name) throws IOException {
		InputStream in = PublisherServer.class.getResourceAsStream("/publisher/" + name);
		return in == null ? null : bytes(in);
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			zip.putNextEntry(new ZipEntry(entry.getKey()));
			zip.write(entry.getValue());
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	private static String base64(String text) throws IOException {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	private static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
