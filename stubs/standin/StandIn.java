/*
 * Stand-in for the program's own outside servers (search, maps, off-page data, shared data, licence
 * check, version and sample files) and for the small sample web the search ranks. It is not the
 * maker's service: every answer is computed from the request and from the data shipped beside it
 * (web/ and places.tsv). The licence check always answers Invalid.
 *
 * The program reaches it through the JVM's own settings: -Djdk.net.hosts.file=stubs/hosts maps the
 * host names to 127.0.0.1, and -Djavax.net.ssl.trustStore=stubs/truststore.jks trusts the
 * certificate that stubs/make-keystore.sh puts into stubs/standin.jks.
 *
 * Start: java -cp <classpath> standin.StandIn [httpPort] [httpsPort]   (defaults 80 and 443)
 * Settings: -Dstandin.dir (folder holding web/ and places.tsv, default stubs/standin),
 * -Dstandin.keystore (default stubs/standin.jks), -Dstandin.storepass (default changeit).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

	private final Path dir;
	private final SampleWeb web;
	private final Places places;
	private final SharedStore shared = new SharedStore();
	private final SemRush semrush;
	private final Wappalyzer wappalyzer;
	private final TextRazor textRazor;
	private final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService exec;

	public StandIn(Path dir) throws IOException {
		this.dir = dir;
		this.web = new SampleWeb(dir.resolve("web"));
		this.places = new Places(dir.resolve("places.tsv"));
		this.semrush = new SemRush(dir, web);
		this.wappalyzer = new Wappalyzer(web);
		this.textRazor = new TextRazor(web);
	}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		StandIn s = start(httpPort, httpsPort);
		System.out.println("Stand-in serving " + s.web.pages().size() + " sample pages on http:" + httpPort + " and https:" + httpsPort);
	}

	/** Starts a stand-in from the settings above; httpsPort 0 leaves https off. */
	public static StandIn start(int httpPort, int httpsPort) throws Exception {
		StandIn s = new StandIn(Path.of(System.getProperty("standin.dir", "stubs/standin")));
		s.listen(httpPort, httpsPort);
		return s;
	}

	public void listen(int httpPort, int httpsPort) throws Exception {
		exec = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
		http.createContext("/", this::handle);
		http.setExecutor(exec);
		http.start();
		if (httpsPort > 0) {
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", this::handle);
			https.setExecutor(exec);
			https.start();
		}
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (exec != null) exec.shutdownNow();
	}

	/** How many requests came for host + path, e.g. "serp-services.example/services/serp-service.php". */
	public int served(String hostAndPath) {
		AtomicInteger n = served.get(hostAndPath);
		return n == null ? 0 : n.get();
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/standin.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			served.computeIfAbsent(host + path, k -> new AtomicInteger()).incrementAndGet();
			Map<String, String> p = params(ex);
			ex.getRequestHeaders().forEach((k, v) -> p.putIfAbsent("header " + k.toLowerCase(), v.get(0)));
			String reply = route(host, path, p);
			byte[] media = reply == null ? Placeholders.reply(host, path) : null;
			if (reply != null) {
				String type = reply.startsWith("{") ? "application/json" : "text/plain; charset=utf-8";
				send(ex, 200, type, reply.getBytes(StandardCharsets.UTF_8));
			} else if (media != null) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/wav", media);
			} else {
				serveFile(ex, host, path);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", ("Error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Answers of the services by host and path; null means a file of the sample web. */
	String route(String host, String path, Map<String, String> p) {
		String key = host + path;
		switch (key) {
		case "serp-services.example/services/serp-service.php":
			return web.searchReply(p.get("params"), SampleWeb.GOOGLE, false);
		case "serp-services.example/services/mobile-service.php":
			return web.searchReply(p.get("params"), SampleWeb.MOBILE, false);
		case "serp-services.example/services/bing-service.php":
			return web.bingReply(p.get("q"), p.get("cc"), p.get("lang"));
		case "serp-service.example/services/volatility-serp-service2.php":
			return web.searchReply(p.get("params"), SampleWeb.GOOGLE, true);
		case "serp-service.example/services/volatility-mobile-service2.php":
			return web.searchReply(p.get("params"), SampleWeb.MOBILE, true);
		case "api.tools.example/services/local-service.php":
			return places.localReply(p.get("search"), p.get("lat"), p.get("lon"));
		case "api.tools.example/services/landmark-service.php":
			return places.nearbyReply("landmark", p.get("lat"), p.get("lon"));
		case "api.tools.example/services/tourist-service.php":
			return places.nearbyReply("tourist", p.get("lat"), p.get("lon"));
		case "api.tools.example/services/sa-service.php":
			return places.serviceAreaReply(p.get("country"), p.get("lat"), p.get("lon"));
		case "license-service.example/services/offpage-service.php":
			return web.offpageReply(p.get("params"));
		case "license-service.example/services/share-service.php":
			return shared.reply(p.get("action"), p.get("engine"), p.get("params"));
		case "api.semrush.com/":
		case "api.semrush.com/analytics/v1/":
		case "api.semrush.com/analytics/da/v2/":
			return semrush.reply(p);
		case "www.semrush.com/users/countapiunits.html":
			return semrush.units(p.get("key"));
		case "api.wappalyzer.com/lookup/v1/":
			return wappalyzer.reply(p.get("url"), p.get("header x-api-key"));
		case "api.textrazor.com/":
			return textRazor.reply(p.get("text"), p.get("header x-textrazor-key"));
		case "license-service.example/php/checkin.php":
		case "license-service.example/php/api-checkin.php":
			return "Invalid";
		case "www.spyfu.com/apis/url_api/paid_estimates":
			return new SpyFuService(web).urlReply(p.get("q"), p.get("api_key"), true);
		case "www.spyfu.com/apis/url_api/organic_estimates":
			return new SpyFuService(web).urlReply(p.get("q"), p.get("api_key"), false);
		case "www.spyfu.com/apis/core_api/get_domain_metrics_us":
			return new SpyFuService(web).domainReply(p.get("domain"), p.get("api_key"));
		case "domdetailer.com/api/checkDomain.php":
			return new DomDetailerService(web).reply(p.get("domain"), p.get("apikey"), p.get("majesticChoice"));
		default:
			return null;
		}
	}

	private void serveFile(HttpExchange ex, String host, String path) throws IOException {
		Path root = dir.resolve("web").resolve(host).normalize();
		Path f = root.resolve(URLDecoder.decode(path, StandardCharsets.UTF_8).replaceFirst("^/+", "")).normalize();
		if (!host.isEmpty() && f.startsWith(root) && Files.isDirectory(f)) {
			if (!path.endsWith("/")) {
				String scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
				ex.getResponseHeaders().add("Location", scheme + "://" + ex.getRequestHeaders().getFirst("Host") + path + "/");
				send(ex, 301, "text/html", new byte[0]);
				return;
			}
			f = f.resolve("index.html");
		}
		if (host.isEmpty() || !f.startsWith(root) || !Files.isRegularFile(f)) {
			send(ex, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getFileName().toString();
		String type = name.endsWith(".html") ? "text/html" : name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Form fields of the query string and of a form-encoded body. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isBlank()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
