package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the remote hosts the app talks to, none of which can be reached here. It listens on
 * 127.0.0.1 and is used as the JVM's HTTP and HTTPS proxy (http(s).proxyHost/http(s).proxyPort), so
 * the app keeps its own URLs: plain requests arrive with absolute URIs; an https request opens a
 * CONNECT tunnel, whose TLS ends here with the key in data/tls.p12 (a self-signed certificate for
 * every https host the app names, which the JVM is made to trust). Both are dispatched on host
 * (URI or Host header) and path.
 *
 * <p>Served: the SOAP content web service (webservice.example, lessons.example and
 * quotes-service.example, path /webservice.asmx; namespace http://tempuri.org/, SOAP 1.1, .NET
 * style replies); Drive files (drive.google.com/uc?id=ID, http or https, export=view or download):
 * a quote image id gives a PNG showing the quote's words, a word's own image id (dictionary.tsv, drive)
 * a PNG showing the word, a lesson's content id an HTML page with
 * its sizes in "14.0pt", its sound id a short WAV, anything else 404; the word pages of Cambridge
 * (dictionary.cambridge.org/dictionary/english/W), Merriam-Webster and Longman (www.merriam-webster.com
 * and www.ldoceonline.com /dictionary/W) and vndic (3.vndic.net/index.php?word=W), with the elements
 * the app selects, or no entry for an unknown word; the Google image search page
 * (www.google.com.vn/search?q=W: a[jsname] img[data-src]) and its thumbnails
 * (encrypted-tbn0.gstatic.com/images?q=tbn:WN, PNGs); the quote of the day of
 * lichvannien.vietbao.vn/ (div.danh-ngon) and lichvansu.wap.vn/ (div.danhngon, "text (author)");
 * Facebook profile pictures (graph.facebook.com/ID/picture, PNG) and photo posts (POST
 * graph.facebook.com/vN/me/photos, counted by {@link #photosPosted}). Every answer is computed from the
 * files in the data directory: topics.tsv (quote images: id, image, type, text, author), lessons.tsv
 * (id, name, author, content, sound) and dictionary.tsv (word, pos, ipa, en and vi meanings,
 * example, example_vi, number of images, the word's own Drive id). A host marked {@link #down} answers 503.
 *
 * <p>Start it with {@code java -cp target/test-classes stubs.server.ContentServer [port [dataDir]]}
 * (data defaults to stubs/server/data, relative to the project directory; it prints the JVM options
 * that send an app's traffic to it); tests call {@link #start()}.
 */
public final class ContentServer {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String SERVICE_NS = "http://tempuri.org/";
    private static final Set<String> SERVICE_HOSTS =
            Set.of("webservice.example", "lessons.example", "quotes-service.example");
    private static final String SERVICE_PATH = "/webservice.asmx";
    private static final int PAGE_SIZE = 20;
    private static final String[] TOPIC_FIELDS = {"id", "image", "type"};
    private static final String[] LESSON_FIELDS = {"id", "name", "author", "content", "sound"};
    private static final String STORE = "tls.p12";
    private static final String STORE_PASSWORD = "standin";
    private static final String THUMBNAIL = "https://encrypted-tbn0.gstatic.com/images?q=tbn:";
    private static final Map<String, String> POS_VI = Map.of("noun", "danh từ", "verb", "động từ", "adjective",
            "tính từ", "adverb", "phó từ", "pronoun", "đại từ", "preposition", "giới từ", "conjunction", "liên từ",
            "exclamation", "thán từ");

    private static ContentServer shared;

    private final ServerSocket proxy;
    private final HttpServer http;
    private final SSLContext tls;
    private final ExecutorService pool;
    private final List<Map<String, String>> topics;
    private final List<Map<String, String>> lessons;
    private final Map<String, Map<String, String>> words = new LinkedHashMap<>();
    private final Set<String> down = ConcurrentHashMap.newKeySet();
    private final AtomicInteger photos = new AtomicInteger();
    private final List<String> registeredIds = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public ContentServer(int port, Path dataDir) throws IOException {
        topics = readTable(dataDir.resolve("topics.tsv"));
        lessons = readTable(dataDir.resolve("lessons.tsv"));
        for (Map<String, String> word : readTable(dataDir.resolve("dictionary.tsv"))) {
            words.put(word.get("word"), word);
        }
        tls = tlsContext(dataDir.resolve(STORE));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::accept);
    }

    /** Holds the stand-in's key (to end the tunnels' TLS) and trusts only its certificate. */
    private static SSLContext tlsContext(Path store) throws IOException {
        try (InputStream in = Files.newInputStream(store)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server on the given port (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        ContentServer server = new ContentServer(port, data);
        System.out.println("ContentServer on 127.0.0.1:" + server.port() + " (data " + data.toAbsolutePath()
                + "); run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port() + " -Dhttp.nonProxyHosts="
                + " -Djavax.net.ssl.trustStore=" + data.resolve(STORE).toAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }

    /**
     * For tests: one server per JVM on an ephemeral port, made this JVM's HTTP and HTTPS proxy (again
     * on every call, so a test that pointed the proxy elsewhere gets it back), with its certificate
     * trusted by the JVM's default TLS context, by HttpsURLConnection's default socket factory and
     * through the javax.net.ssl.trustStore properties.
     */
    public static synchronized ContentServer start() throws IOException {
        if (shared == null) {
            System.setProperty("java.awt.headless", "true");
            shared = new ContentServer(0, defaultDataDir());
            shared.picture("ready", Color.WHITE); // the first picture starts the fonts, longer than a client waits
        }
        SSLContext.setDefault(shared.tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(shared.tls.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", defaultDataDir().resolve(STORE).toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        useAsProxy(shared.port());
        return shared;
    }

    /** Sends this JVM's HTTP and HTTPS traffic (HttpURLConnection, jsoup, Glide) to 127.0.0.1:port. */
    public static void useAsProxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        http.stop(0);
    }

    /** Takes a host off the network (every request to it gets 503) or brings it back. */
    public void down(String host, boolean isDown) {
        if (isDown) {
            down.add(host);
        } else {
            down.remove(host);
        }
    }

    /** How many photos were posted to Facebook. */
    public int photosPosted() {
        return photos.get();
    }

    /** The registration ids received through insertRegIDEnglish, in arrival order, no duplicates. */
    public List<String> registeredIds() {
        return Collections.unmodifiableList(registeredIds);
    }

    private static Path defaultDataDir() {
        return Paths.get(System.getProperty("stubs.server.data", "stubs/server/data"));
    }

    /** A tab-separated file whose first line names the columns. */
    private static List<Map<String, String>> readTable(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return Collections.unmodifiableList(rows);
    }

    // ---------------------------------------------------------------- proxy

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Passes one client connection on to the HTTP server: a plain proxy request as it is; after a
     * CONNECT, the tunnel's TLS is ended here (the target in CONNECT is left to the Host header).
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
            byte[] head = readHead(c.getInputStream());
            Socket from = c;
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false);
                ssl.setUseClientMode(false);
                from = ssl;
            } else {
                server.getOutputStream().write(head);
            }
            Socket source = from;
            pool.execute(() -> {
                copy(source, server);
                try {
                    server.shutdownOutput();
                } catch (IOException ignored) {
                    // already closed
                }
            });
            copy(server, from);
            from.close();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The bytes up to and including the first blank line (the request line and headers). */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int state = 0;
        while (state < 4 && (b = in.read()) != -1) {
            head.write(b);
            state = b == (state % 2 == 0 ? '\r' : '\n') ? state + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // either side closed
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : hostHeader(exchange);
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            Map<String, String> query = query(uri);
            String last = path.substring(path.lastIndexOf('/') + 1).trim().toLowerCase(Locale.ROOT);
            if (down.contains(host)) {
                send(exchange, 503, "text/plain; charset=utf-8", "Service unavailable: " + host);
            } else if (SERVICE_HOSTS.contains(host) && SERVICE_PATH.equals(path)
                    && "POST".equals(exchange.getRequestMethod())) {
                soap(exchange);
            } else if ("drive.google.com".equals(host) && "/uc".equals(path)) {
                drive(exchange, query.getOrDefault("id", ""));
            } else if ("dictionary.cambridge.org".equals(host) && path.startsWith("/dictionary/english/")) {
                html(exchange, cambridge(last, words.get(last)));
            } else if ("www.merriam-webster.com".equals(host) && path.startsWith("/dictionary/")) {
                html(exchange, merriamWebster(last, words.get(last)));
            } else if ("www.ldoceonline.com".equals(host) && path.startsWith("/dictionary/")) {
                html(exchange, longman(last, words.get(last)));
            } else if ("3.vndic.net".equals(host) && "/index.php".equals(path)) {
                String word = query.getOrDefault("word", "").trim().toLowerCase(Locale.ROOT);
                html(exchange, vndic(word, words.get(word)));
            } else if ("www.google.com.vn".equals(host) && "/search".equals(path)) {
                String word = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                html(exchange, imageSearch(word, words.get(word)));
            } else if ("encrypted-tbn0.gstatic.com".equals(host) && "/images".equals(path)
                    && thumbnail(query.getOrDefault("q", "")) != null) {
                send(exchange, 200, "image/png", thumbnail(query.get("q")));
            } else if ("lichvannien.vietbao.vn".equals(host) && "/".equals(path)) {
                Map<String, String> quote = quoteOfTheDay();
                html(exchange, page("Lịch vạn niên", "", "<h3>Danh ngôn hôm nay</h3><div class=\"danh-ngon\">"
                        + escape(quote.get("text")) + "</div><div class=\"tac-gia\">" + escape(quote.get("author")) + "</div>"));
            } else if ("lichvansu.wap.vn".equals(host) && "/".equals(path)) {
                Map<String, String> quote = quoteOfTheDay();
                html(exchange, page("Lịch vạn sự", "", "<b>Danh ngôn</b><div class=\"danhngon\">" + escape(quote.get("text"))
                        + " (" + escape(quote.get("author")) + ")</div>"));
            } else if ("graph.facebook.com".equals(host) && path.matches("/[^/]+/picture")) {
                send(exchange, 200, "image/png", picture(path.split("/")[1], new Color(0xDDE6F5)));
            } else if ("graph.facebook.com".equals(host) && path.endsWith("/me/photos")
                    && "POST".equals(exchange.getRequestMethod())) {
                exchange.getRequestBody().readAllBytes();
                int id = photos.incrementAndGet();
                send(exchange, 200, "application/json", "{\"id\":\"" + id + "\",\"post_id\":\"me_" + id + "\"}");
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + host + path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            exchange.close();
        }
    }

    /** The decoded parameters of the query string. */
    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String hostHeader(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return colon > 0 && !host.endsWith("]") ? host.substring(0, colon) : host;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static void html(HttpExchange exchange, String page) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", page);
    }

    private static String page(String title, String head, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>" + head
                + "</head><body>" + body + "</body></html>";
    }

    /** The quote of the day: the day of the year picks a quote of topics.tsv. */
    private Map<String, String> quoteOfTheDay() {
        return topics.get(LocalDate.now().getDayOfYear() % topics.size());
    }

    // ---------------------------------------------------------------- dictionaries and image search

    /** Cambridge: span.ipa, the meaning in meta[itemprop=headline] ("W definition: ... Learn more."), span.eg. */
    private static String cambridge(String key, Map<String, String> w) {
        if (w == null) {
            return page("Cambridge Dictionary", "", "<p>We have no entry for \"" + escape(key) + "\". Check the spelling.</p>");
        }
        return page(w.get("word") + " | meaning in the Cambridge English Dictionary", "<meta itemprop=\"headline\" content=\""
                + w.get("word") + " definition: " + escape(w.get("en")) + ". Learn more.\">", "<div class=\"entry\">"
                + "<span class=\"hw\">" + w.get("word") + "</span> <span class=\"pos\">" + w.get("pos") + "</span> "
                + "<span class=\"pron\">/<span class=\"ipa\">" + w.get("ipa") + "</span>/</span><div class=\"def\">"
                + escape(w.get("en")) + "</div><div class=\"examp\"><span class=\"eg\">" + escape(w.get("example"))
                + "</span></div></div>");
    }

    /** Merriam-Webster: the entry among the parts the app strips (header, sidebars, widgets, footer). */
    private static String merriamWebster(String key, Map<String, String> w) {
        String entry = w == null ? "<h1>The word you've entered isn't in the dictionary.</h1>" : "<div class=\"entry\">"
                + "<h1 class=\"hword\">" + w.get("word") + "</h1> <span class=\"fl\">" + w.get("pos") + "</span> "
                + "<span class=\"prs\">\\" + w.get("ipa") + "\\</span><div class=\"vg\"><span class=\"dtText\">: "
                + escape(w.get("en")) + "</span><div class=\"ex-sent\">" + escape(w.get("example")) + "</div></div></div>";
        return page(key + " Definition & Meaning - Merriam-Webster", "", "<header><a href=\"/\">Merriam-Webster</a> Dictionary"
                + " Thesaurus</header><div class=\"social-sidebar\">Share</div>" + entry + "<div class=\"wgt-def-trend-watch\">"
                + "Trending now</div><div class=\"wgts-quiz-question\">Take the quiz</div><div class=\"content\">Advertisement"
                + "</div><div class=\"additional-content-area\">More from Merriam-Webster</div><div class=\"additional-items\">"
                + "Nglish translations</div><div class=\"global-footer\">Merriam-Webster, Incorporated</div>");
    }

    private static String longman(String key, Map<String, String> w) {
        return page(key + " | Longman Dictionary of Contemporary English", "", w == null
                ? "<p class=\"search_title\">Sorry, there are no results for <b>" + escape(key) + "</b></p>"
                : "<div class=\"dictentry\"><span class=\"HWD\">" + w.get("word") + "</span> <span class=\"PRON\">"
                + w.get("ipa") + "</span> <span class=\"POS\">" + w.get("pos") + "</span><div class=\"Sense\">"
                + "<span class=\"DEF\">" + escape(w.get("en")) + "</span><div class=\"EXAMPLE\">" + escape(w.get("example"))
                + "</div></div></div>");
    }

    /** vndic (English-Vietnamese): font colours mark spelling, part of speech, example and its meaning; td[colspan=2] the meaning. */
    private static String vndic(String key, Map<String, String> w) {
        return page("vndic.net: " + key, "", w == null
                ? "<table><tr><td>Không tìm thấy từ <b>" + escape(key) + "</b></td></tr></table>"
                : "<table><tr><td colspan=\"3\"><b>" + w.get("word") + "</b> <font color=\"#993333\">/" + w.get("ipa")
                + "/</font></td></tr><tr><td colspan=\"3\"><font color=\"#0033CC\">" + POS_VI.get(w.get("pos"))
                + "</font></td></tr><tr><td></td><td colspan=\"2\">" + escape(w.get("vi")) + "</td></tr><tr><td></td>"
                + "<td colspan=\"2\"><font color=\"#CC3300\">" + escape(w.get("example")) + "</font><br><font color="
                + "\"#74726D\">" + escape(w.get("example_vi")) + "</font></td></tr></table>");
    }

    /** Google image search: a tools link, then an a[jsname] with an img[data-src] per thumbnail of the word. */
    private static String imageSearch(String key, Map<String, String> w) {
        StringBuilder results = new StringBuilder("<a jsname=\"tools\" href=\"#\">Tools</a><div id=\"islrg\">");
        for (int n = 1; w != null && n <= Integer.parseInt(w.get("images")); n++) {
            results.append("<div class=\"isv-r\"><a jsname=\"sTFXNd\" href=\"#\"><img alt=\"").append(w.get("word"))
                    .append("\" data-src=\"").append(THUMBNAIL).append(w.get("word")).append(n).append("\"></a></div>");
        }
        if (w == null) {
            results.append("<p>Your search - ").append(escape(key)).append(" - did not match any image results.</p>");
        }
        return page(key + " - Google Search", "", results.append("</div>").toString());
    }

    /** The picture behind a thumbnail link of imageSearch ("tbn:" + word + number), or null. */
    private byte[] thumbnail(String q) {
        Matcher m = Pattern.compile("tbn:(\\D+)(\\d)").matcher(q);
        Map<String, String> w = m.matches() ? words.get(m.group(1)) : null;
        int n = w == null ? 0 : Integer.parseInt(m.group(2));
        return n >= 1 && n <= Integer.parseInt(w.get("images"))
                ? picture(w.get("word"), new Color(Color.HSBtoRGB(n / 3f, 0.3f, 1f))) : null;
    }

    // ---------------------------------------------------------------- files and pictures

    /** A Drive file by id (Constant.LINK_VIEW and LINK_DOWN). */
    private void drive(HttpExchange exchange, String id) throws IOException {
        Map<String, String> topic = find(topics, "image", id);
        Map<String, String> lesson = find(lessons, "content", id);
        Map<String, String> word = id.isEmpty() ? null : find(new ArrayList<>(words.values()), "drive", id);
        if (topic != null) {
            send(exchange, 200, "image/png", picture(topic.get("text"), Color.WHITE));
        } else if (word != null) {
            send(exchange, 200, "image/png", picture(word.get("word"), new Color(0xFFF3C4)));
        } else if (lesson != null) {
            String size = " style=\"font-size:14.0pt\"";
            send(exchange, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                    + escape(lesson.get("name")) + "</title></head><body><h2>" + escape(lesson.get("name")) + "</h2><p"
                    + size + "><i>" + escape(lesson.get("author")) + "</i></p><p" + size + ">In this lesson you learn the"
                    + " English you need for: " + escape(lesson.get("name").toLowerCase(Locale.ROOT)) + ".</p><p" + size
                    + ">Listen to the recording, read each sentence aloud and write down five new words.</p></body></html>");
        } else if (find(lessons, "sound", id) != null) {
            send(exchange, 200, "audio/x-wav", tone());
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "No file with id " + id);
        }
    }

    /** Half a second of a 440 Hz tone as a WAV file (8 kHz, 8-bit mono PCM). */
    private static byte[] tone() {
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.array();
    }

    /** A PNG of the text in large black letters, a few words to a line, each centred, on the background colour. */
    private byte[] picture(String text, Color background) {
        return pictures.computeIfAbsent(text + background.getRGB(), key -> {
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 44);
            FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
            int width = 720;
            List<String> lines = new ArrayList<>();
            String line = "";
            for (String word : text.split(" ")) {
                if (!line.isEmpty() && metrics.stringWidth(line + " " + word) > width - 80) {
                    lines.add(line);
                    line = word;
                } else {
                    line = line.isEmpty() ? word : line + " " + word;
                }
            }
            lines.add(line);
            int lineHeight = metrics.getHeight() * 5 / 4;
            int height = Math.max(480, lines.size() * lineHeight + 80);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(background);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            g.setFont(font);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int y = (height - lines.size() * lineHeight) / 2 + metrics.getAscent();
            for (String l : lines) {
                g.drawString(l, (width - metrics.stringWidth(l)) / 2, y);
                y += lineHeight;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return png.toByteArray();
        });
    }

    // ---------------------------------------------------------------- SOAP web service

    /** Thrown by a method to answer with a SOAP fault. */
    private static final class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Element call = readCall(exchange.getRequestBody());
            String method = call.getLocalName();
            if (!SERVICE_NS.equals(call.getNamespaceURI())) {
                throw new Fault("soap:Client", "Unknown namespace " + call.getNamespaceURI());
            }
            // An asmx service routes on SOAPAction, so a request whose SOAPAction names another
            // method than its body cannot be read.
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            action = action == null ? "" : action.replace("\"", "");
            if (!action.equals(SERVICE_NS + method)) {
                throw new Fault("soap:Client", "Server was unable to read request: SOAPAction " + action
                        + " does not match the body element " + method + ".");
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !"true".equals(((Element) n).getAttributeNS(XSI, "nil"))) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            reply = response(method, answer(method, params));
        } catch (Fault f) {
            status = 500;
            reply = fault(f.code, f.getMessage());
        }
        send(exchange, status, "text/xml; charset=utf-8", reply);
    }

    private static Element readCall(InputStream in) throws Fault {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            Element envelope = doc.getDocumentElement();
            Element body = null;
            for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && SOAP_ENV.equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName())) {
                    body = (Element) n;
                }
            }
            if (SOAP_ENV.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName()) && body != null) {
                for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        return (Element) n;
                    }
                }
            }
            throw new Fault("soap:Client", "Not a SOAP 1.1 request with a method element in its Body");
        } catch (Fault f) {
            throw f;
        } catch (Exception e) {
            throw new Fault("soap:Client", "Unreadable request: " + e.getMessage());
        }
    }

    /** The inner XML of the method's &lt;...Result&gt; element. */
    private String answer(String method, Map<String, String> params) throws Fault {
        switch (method) {
            case "getCountTopicEnglish":
                return String.valueOf(topics.size());
            case "getCountEnglishLesson":
                return String.valueOf(lessons.size());
            case "getTopicEnglishesWithPage":
                return page(topics, intParam(params, "page"), "TopicEnglish", TOPIC_FIELDS);
            case "getEnglishLessonsWithPage":
                return page(lessons, intParam(params, "page"), "EnglishLesson", LESSON_FIELDS);
            case "getNewTopicEnglish":
                return "<topics>" + items(newest(topics, intParam(params, "index")), "TopicEnglish", TOPIC_FIELDS) + "</topics>";
            case "getNewEnglishLesson":
                return "<topics>" + items(newest(lessons, intParam(params, "index")), "EnglishLesson", LESSON_FIELDS) + "</topics>";
            case "getShuffleTopicEnglish":
                return "<topics>" + items(shuffled(topics), "TopicEnglish", TOPIC_FIELDS) + "</topics>";
            case "getShuffleEnglishLesson":
                return "<topics>" + items(shuffled(lessons), "EnglishLesson", LESSON_FIELDS) + "</topics>";
            case "getTopicEnglishes":
                return items(topics, "TopicEnglish", TOPIC_FIELDS);
            case "getTopicEnglishRandom":
                return fields(topics.get(random.nextInt(topics.size())), TOPIC_FIELDS);
            case "getTopicEnglishWithIndex":
                // In order: the index runs on past the end, so it wraps around.
                return fields(topics.get(Math.floorMod(intParam(params, "index"), topics.size())), TOPIC_FIELDS);
            case "searchEnglishLesson":
                return items(search(lessons, param(params, "query")), "EnglishLesson", LESSON_FIELDS);
            case "insertRegIDEnglish":
                return String.valueOf(register(param(params, "regId")));
            default:
                throw new Fault("soap:Client", "Unknown method " + method);
        }
    }

    private static String param(Map<String, String> params, String name) throws Fault {
        String value = params.get(name);
        if (value == null) {
            throw new Fault("soap:Client", "Missing parameter " + name);
        }
        return value;
    }

    private static int intParam(Map<String, String> params, String name) throws Fault {
        String value = param(params, name);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fault("soap:Client", "Parameter " + name + " is not an int: " + value);
        }
    }

    /** Page 1 is the first PAGE_SIZE rows; isNext tells whether a further page has rows. */
    private static String page(List<Map<String, String>> rows, int page, String itemName, String[] fields) throws Fault {
        if (page < 1) {
            throw new Fault("soap:Client", "Page numbers start at 1, not " + page);
        }
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        return "<isNext>" + (to < rows.size()) + "</isNext><topics>"
                + items(rows.subList(from, to), itemName, fields) + "</topics>";
    }

    /**
     * The `count` most recently added rows (highest ids last in the file), newest first. The app
     * sends the number of rows that are new since its last look (total minus the saved total).
     */
    private static List<Map<String, String>> newest(List<Map<String, String>> rows, int count) {
        List<Map<String, String>> result =
                new ArrayList<>(rows.subList(rows.size() - Math.max(0, Math.min(count, rows.size())), rows.size()));
        Collections.reverse(result);
        return result;
    }

    private List<Map<String, String>> shuffled(List<Map<String, String>> rows) {
        List<Map<String, String>> result = new ArrayList<>(rows);
        Collections.shuffle(result, random);
        return result;
    }

    /** Lessons whose name contains the query, ignoring case. */
    private static List<Map<String, String>> search(List<Map<String, String>> rows, String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("name").toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(row);
            }
        }
        return result;
    }

    /** Keeps a new id; true when it was not known yet. */
    private synchronized boolean register(String regId) {
        if (registeredIds.contains(regId)) {
            return false;
        }
        registeredIds.add(regId);
        return true;
    }

    private static String items(List<Map<String, String>> rows, String itemName, String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> row : rows) {
            sb.append('<').append(itemName).append('>').append(fields(row, fields)).append("</").append(itemName).append('>');
        }
        return sb.toString();
    }

    private static String fields(Map<String, String> row, String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            sb.append('<').append(field).append('>').append(escape(row.get(field))).append("</").append(field).append('>');
        }
        return sb.toString();
    }

    private static String response(String method, String result) {
        return envelope("<" + method + "Response xmlns=\"" + SERVICE_NS + "\"><" + method + "Result>" + result
                + "</" + method + "Result></" + method + "Response>");
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
