/*
 * Exercises the quote-image SOAP tasks (count, paged list, newest and shuffle) against the local
 * content server with 45 topics. It also covers two failures: an empty SOAP reply and a proxy port
 * where nothing listens. setUp and tearDown both call ContentServer.start, so each test begins and
 * ends on the usual proxy. The class also holds helpers that other test classes reuse: answering,
 * which puts a small HTTP server in as the proxy, plus EMPTY_REPLY and names.
 */
package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.sample.gallery.model.Topic;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import stubs.server.ContentServer;

/** The quote-image SOAP tasks against the stand-in content service (45 topics img001..img045). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopicTasksTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ContentServer.start(); // puts the proxy back if a test moved it
    }

    @Test
    public void countTopicGivesTheNumberOfTopics() throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        Tasks.run(new CountTopicTask(count::set));
        assertEquals(Integer.valueOf(45), count.get());
    }

    @Test
    public void anEmptyCountReplyLeavesTheCountAlone() throws Exception {
        // The service returns no value, so no count is delivered and the reference stays null.
        HttpServer service = answering("text/xml; charset=utf-8", host -> EMPTY_REPLY);
        try {
            AtomicReference<Integer> count = new AtomicReference<>();
            Tasks.run(new CountTopicTask(count::set));
            assertNull(count.get());
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void pagesHoldTwentyTopicsAndTellWhetherMoreFollow() throws Exception {
        // Page 1 gives topics 1 to 20 and page 2 starts at 21. Page 3 holds the remaining 45 - 40
        // = 5 topics and ends with img045.
        Page first = topicPage(1);
        assertFalse(first.connectionError);
        assertTrue(first.isNext);
        assertEquals(20, first.topics.size());
        assertEquals(1, first.topics.get(0).id);
        assertEquals("img001", first.topics.get(0).name);
        assertEquals("success", first.topics.get(0).type);

        Page second = topicPage(2);
        assertTrue(second.isNext);
        assertEquals(21, second.topics.get(0).id);
        assertEquals("img021", second.topics.get(0).name);

        Page last = topicPage(3);
        assertFalse(last.isNext);
        assertEquals(5, last.topics.size());
        assertEquals("img045", last.topics.get(4).name);
    }

    @Test
    public void newTopicsAreTheLatestOnesNewestFirst() throws Exception {
        AtomicReference<ArrayList<Topic>> topics = new AtomicReference<>();
        AtomicReference<Boolean> error = new AtomicReference<>();
        // Asking for 3 gives img045, img044 and img043, the highest ids in descending order.
        Tasks.run(new TopicNewTask((list, connectionError) -> {
            topics.set(list);
            error.set(connectionError);
        }), 3);
        assertFalse(error.get());
        assertEquals(List.of("img045", "img044", "img043"), names(topics.get()));
    }

    @Test
    public void shuffleGivesEveryTopicOnce() throws Exception {
        AtomicReference<ArrayList<Topic>> topics = new AtomicReference<>();
        Tasks.run(new TopicShuffleTask(topics::set));
        assertEquals(45, topics.get().size());
        assertEquals(45, new HashSet<>(names(topics.get())).size());
    }

    @Test
    public void unreachableServerIsAConnectionError() throws Exception {
        int closedPort;
        // Binding to port 0 lets the system pick a free port. Closing the socket at once leaves
        // that port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With the proxy pointed at the closed port, every call fails to connect; tearDown puts
        // the usual proxy back.
        ContentServer.useAsProxy(closedPort);

        Page page = topicPage(1);
        assertTrue(page.connectionError);
        assertTrue(page.topics.isEmpty());

        // No count is given for a failed call, nor a list for a failed shuffle.
        AtomicReference<Integer> count = new AtomicReference<>();
        Tasks.run(new CountTopicTask(count::set));
        assertNull(count.get());
        // The holder starts with a non-null list, so a null after the run proves that the callback
        // was handed null for the failed shuffle.
        AtomicReference<ArrayList<Topic>> shuffled = new AtomicReference<>(new ArrayList<>());
        Tasks.run(new TopicShuffleTask(shuffled::set));
        assertNull(shuffled.get());
    }

    /**
     * Runs one page request and copies the callback's three arguments into a Page, because a
     * lambda cannot assign local variables.
     */
    private static Page topicPage(int number) throws Exception {
        Page page = new Page();
        Tasks.run(new TopicWithPageTask((topics, connectionError, isNext) -> {
            page.topics = topics;
            page.connectionError = connectionError;
            page.isNext = isNext;
        }), number);
        return page;
    }

    /** A SOAP reply whose result element is empty: the service gives no value. */
    static final String EMPTY_REPLY = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
            + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><Response"
            + " xmlns=\"http://tempuri.org/\"/></soap:Body></soap:Envelope>";

    /**
     * Made the JVM's proxy in place of the stand-in (ContentServer.start() puts it back): every
     * host answers 200 with the text given for it.
     */
    static HttpServer answering(String contentType, Function<String, String> bodyOfHost) throws IOException {
        // Port 0 picks a free loopback port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The posted SOAP request is read in full before the reply is written.
            exchange.getRequestBody().readAllBytes();
            // As a proxy, the server receives absolute URIs, so getHost gives the host the app
            // asked for, and that host selects the body.
            byte[] body = bodyOfHost.apply(exchange.getRequestURI().getHost()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // The length is the UTF-8 byte count rather than the character count, so non-ASCII
            // text such as the Vietnamese heading is sized correctly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // From here the JVM's requests go through this server; callers restore the usual proxy
        // with ContentServer.start, as the tests do in finally or tearDown.
        ContentServer.useAsProxy(server.getAddress().getPort());
        return server;
    }

    /**
     * Keeps the list's order, because the ordering asserts depend on it.
     */
    static List<String> names(List<Topic> topics) {
        List<String> names = new ArrayList<>();
        for (Topic topic : topics) {
            names.add(topic.name);
        }
        return names;
    }

    /**
     * A mutable holder that the page task's callback fills; topics stays null if the callback
     * never runs.
     */
    static final class Page {
        ArrayList<Topic> topics;
        boolean connectionError;
        boolean isNext;
    }
}
