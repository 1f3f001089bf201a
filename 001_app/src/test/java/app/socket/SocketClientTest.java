/*
 * Starts a bare HTTP server on a free loopback port that records each request's URI and Upgrade
 * header and answers 400. It then checks that SocketClient's first request is a socket.io
 * websocket upgrade.
 */
package app.socket;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SocketClientTest {
    @Test
    public void connectOpensAWebSocketToTheGivenUrl() throws Exception {
        final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(16);
        // Port 0 lets the system choose a free port; getAddress reports the port it chose.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.offer(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Upgrade"));
            // The request is recorded before the 400 reply, so the failed handshake does not
            // matter. A length of -1 means no body.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        server.start();
        SocketClient client = new SocketClient();
        try {
            client.connect("http://127.0.0.1:" + server.getAddress().getPort());
            client.open();
            String request = requests.poll(10, TimeUnit.SECONDS);
            // The request is passed as the message, so a failure shows what arrived; null means
            // nothing came within 10 s.
            assertTrue(request, request != null && request.startsWith("/socket.io/?") && request.contains("transport=websocket")
                    && request.endsWith(" websocket"));
        } finally {
            // Closing in finally stops the client and server even when the check fails.
            client.close();
            server.stop(0);
        }
    }
}
