/*
 * Runs the request manager against a local HTTP server on a free port. The server's /echo handler
 * replies with the raw query and the User-Agent it received, and sets a cookie. Requests come from
 * a factory that adds a header and a query parameter to every request it makes. The tests check
 * that those values arrive, that a 404 and an unreachable port both count as failures, and that
 * pausing the manager holds requests back until it is resumed.
 */
package com.dalnetec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Real requests against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestManagerTest {
    private HttpServer server;
    private HttpRequestManager manager;
    private final DefaultHttpRequestFactory factory = new DefaultHttpRequestFactory();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and request() reads it back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Produces, for example, "query=ver=1.0.0&a=1;agent=test-agent".
            byte[] body = ("query=" + exchange.getRequestURI().getRawQuery() + ";agent=" + exchange.getRequestHeaders().getFirst("User-Agent"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "dhsession=abc; Path=/");
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        manager = new HttpRequestManager(Executors.newFixedThreadPool(2));
        factory.addHeader("User-Agent", "test-agent");
        // The factory's own query parameters come before the query given to each request, as the
        // first echo assertion shows.
        factory.addQueryParameter("ver", "1.0.0");
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private HttpRequest request(String path, String query) {
        return factory.createRequest("http", "127.0.0.1", server.getAddress().getPort(), path, query);
    }

    @Test
    public void getCarriesFactoryParametersAndHeaders() {
        HttpRequestFuture<byte[]> f = manager.submitRequest(request("/echo", "a=1"), 5000, new BodyAsByteProcessor()).awaitUninterruptibly();
        assertTrue(f.isSuccessfulResponse());
        assertEquals("query=ver=1.0.0&a=1;agent=test-agent", new String(f.getProcessedResult(), StandardCharsets.UTF_8));
        // The header is looked up with a lowercase name, and its values come back as an array.
        assertEquals("dhsession=abc; Path=/", f.getResponse().getHeader("set-cookie")[0]);
    }

    @Test
    public void missingPathIsNotSuccessfulAndRemovedParameterIsGone() {
        // No handler is registered for this path, so the server answers 404.
        HttpRequestFuture<byte[]> f = manager.submitRequest(request("/nothing", null), 5000, new BodyAsByteProcessor()).awaitUninterruptibly();
        assertEquals(404, f.getResponseStatusCode());
        assertFalse(f.isSuccessfulResponse());

        // Removing the parameter affects every request the factory creates after this point.
        factory.removeQueryParameter("ver");
        HttpRequestFuture<byte[]> g = manager.submitRequest(request("/echo", "b=2"), 5000, new BodyAsByteProcessor()).awaitUninterruptibly();
        assertEquals("query=b=2;agent=test-agent", new String(g.getProcessedResult(), StandardCharsets.UTF_8));
    }

    @Test
    public void pausedRequestsWaitUntilResumed() throws Exception {
        manager.setPaused(true);
        HttpRequestFuture<byte[]> f = manager.submitRequest(request("/echo", null), 5000, new BodyAsByteProcessor());
        // While the manager is paused, the request does not complete within 300 ms, so await
        // returns false.
        assertFalse(f.await(300, TimeUnit.MILLISECONDS));
        manager.setPaused(false);
        assertTrue(f.await(5000, TimeUnit.MILLISECONDS));
        assertTrue(f.isSuccessfulResponse());
    }

    @Test
    public void unreachableHostFailsWithACause() {
        // With nothing expected to listen on port 1, the connection fails and the future holds the
        // cause.
        HttpRequestFuture<byte[]> f = manager.submitRequest(factory.createRequest("http", "127.0.0.1", 1, "/x", null), 5000,
                new BodyAsByteProcessor()).awaitUninterruptibly();
        assertFalse(f.isSuccessfulResponse());
        assertTrue(f.getCause() != null);
    }
}
