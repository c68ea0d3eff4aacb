/*
 * Checks that LoginParams sends its values as form fields in the request body: a local JDK
 * HttpServer on a free port replies with the exact body it received, and the test URL-decodes that
 * echo and looks for each name=value pair.
 */
package com.xc.app.one_seven_two.http.param;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/** The log-in parameters reach the server as form fields under their field names. */
@RunWith(RobolectricTestRunner.class)
public class LoginParamsTest {

    @Test
    public void fieldsAreSentAsFormParameters() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request body back unchanged so the test sees exactly what xUtils sent.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            byte[] reply = body.toByteArray();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            x.Ext.init(RuntimeEnvironment.getApplication());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/customer/login";
            // The echo is URL-decoded first, so the colons of the mac value can be matched as
            // written.
            String echoed = URLDecoder.decode(x.http().postSync(
                    new LoginParams(url, "13800000001", "secret", "02:00:00:00:00:00", "7"), String.class), "UTF-8");
            assertTrue(echoed, echoed.contains("username=13800000001"));
            assertTrue(echoed, echoed.contains("password=secret"));
            assertTrue(echoed, echoed.contains("mac=02:00:00:00:00:00"));
            assertTrue(echoed, echoed.contains("clanId=7"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound for later
            // tests.
            server.stop(0);
        }
    }
}
