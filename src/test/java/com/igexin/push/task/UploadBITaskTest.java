/*
 * Starts a JDK HttpServer on a free loopback port that records each request's method and body in a
 * queue, and puts that server's /bi address in the bi.upload.url system property. UploadBITask
 * runs once for null and once for empty pending data set through PushUtils, then once for a JSON
 * string. The test expects the first recorded request to be a POST of that JSON.
 */
package com.igexin.push.task;

import static org.junit.Assert.assertEquals;

import com.igexin.push.util.PushUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadBITaskTest {

    @Test
    public void uploadPostsPendingDataAndNothingWhenThereIsNone() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int c; (c = in.read()) != -1; ) {
                    body.write(c);
                }
                received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
                // A length of -1 sends the 200 status with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("bi.upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bi");
        try {
            for (String none : new String[]{null, ""}) {
                PushUtils.setBiUploadData(none);
                new UploadBITask().run();
            }
            PushUtils.setBiUploadData("{\"event\":\"live\"}");
            // poll waits up to ten seconds and returns null on timeout, which then fails the
            // assertEquals.
            new UploadBITask().run();
            // The tasks run in order: a post of the empty data would have arrived first.
            assertEquals("POST {\"event\":\"live\"}", received.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
            // Stopping the server and clearing the property in finally keeps later tests from
            // seeing this address.
            System.clearProperty("bi.upload.url");
        }
    }
}
