package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the remote hosts the app talks to, none of which can be reached here. It listens on
 * 127.0.0.1 and is used as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the app keeps
 * its own URLs: requests arrive with absolute URIs and are dispatched on host and path.
 *
 * <p>Served now: the SOAP content web service (webservice.example, lessons.example and
 * quotes-service.example, path /webservice.asmx; namespace http://tempuri.org/, SOAP 1.1, .NET
 * style replies). Every answer is computed from the files in the data directory: topics.tsv (quote
 * images: id, image, type, text, author) and lessons.tsv (id, name, author, content, sound).
 *
 * <p>Start it with {@code java -cp target/test-classes stubs.server.ContentServer [port [dataDir]]}
 * (data defaults to stubs/server/data, relative to the project directory); tests call
 * {@link #start()}.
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

    private static ContentServer shared;

    private final HttpServer http;
    private final List<Map<String, String>> topics;
    private final List<Map<String, String>> lessons;
    private final List<String> registeredIds = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    public ContentServer(int port, Path dataDir) throws IOException {
        topics = readTable(dataDir.resolve("topics.tsv"));
        lessons = readTable(dataDir.resolve("lessons.tsv"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        ContentServer server = new ContentServer(port, data);
        System.out.println("ContentServer on 127.0.0.1:" + server.port() + " (data " + data.toAbsolutePath()
                + "); run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttp.nonProxyHosts=");
    }

    /**
     * For tests: one server per JVM on an ephemeral port, made this JVM's HTTP proxy (again on every
     * call, so a test that pointed the proxy elsewhere gets it back).
     */
    public static synchronized ContentServer start() throws IOException {
        if (shared == null) {
            shared = new ContentServer(0, defaultDataDir());
        }
        useAsProxy(shared.port());
        return shared;
    }

    /** Sends this JVM's plain-HTTP traffic (HttpURLConnection, jsoup) to 127.0.0.1:port. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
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

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : hostHeader(exchange);
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            if (SERVICE_HOSTS.contains(host) && SERVICE_PATH.equals(path)
                    && "POST".equals(exchange.getRequestMethod())) {
                soap(exchange);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + host + path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            exchange.close();
        }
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
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
