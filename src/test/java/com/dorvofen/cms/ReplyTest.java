package com.dorvofen.cms;

import static org.junit.Assert.assertEquals;

import com.dorvofen.cms.internal.ServerUtilities;
import com.dorvofen.core.internal.Cryptor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * How ServerUtilities reads the replies that the back-end stand-in never sends: one with no content,
 * and one encrypted. Each test serves its reply from a server of its own on a free port.
 */
public class ReplyTest extends BackEndTest {

    private HttpServer server;

    /**
     * Answers every request with the status, Content-Type and body, and gives back a URL to it.
     */
    private String serve(int status, String contentType, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/content";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void noContentReadsAsAnEmptyReply() throws Exception {
        String url = serve(204, "application/json", "");
        assertEquals("", ServerUtilities.get(ctx, url, "{}"));
        assertEquals("", ServerUtilities.get(ctx, url));
    }

    @Test
    public void encryptedReplyIsDecrypted() throws Exception {
        System.setProperty("dorvofen.encryptionKey", "test-encryption");
        try {
            String url = serve(200, "application/json-encrypted",
                    new Cryptor().encrypt("{\"data\":[]}", "test-encryption"));
            assertEquals("{\"data\":[]}", ServerUtilities.get(ctx, url, "{}"));
        } finally {
            System.clearProperty("dorvofen.encryptionKey");
        }
    }
}
