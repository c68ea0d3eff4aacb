package com.xc.app.one_seven_two.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xc.app.one_seven_two.http.response.FindUserResponse;
import com.xc.app.one_seven_two.http.response.OblationTypeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Typed xUtils calls get their JSON reply parsed by the app's parser, as an object or a list. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseParserTest {

    /**
     * Started in setUp and stopped with no delay in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user", exchange -> reply(exchange,
                "{\"state\":1,\"customerId\":42,\"realName\":\"张三\",\"photoPath\":\"a/b.png\"}"));
        server.createContext("/types", exchange -> reply(exchange,
                "[{\"sacrificeTypeId\":1,\"sacrificeTypeName\":\"鲜花\"},{\"sacrificeTypeId\":2,\"sacrificeTypeName\":\"水果\"}]"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Sends 200 with the exact byte length of the UTF-8 body and a JSON content type; closing the
     * body stream ends the exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void parsesAnObject() throws Throwable {
        FindUserResponse user = x.http().getSync(new RequestParams(base + "/user"), FindUserResponse.class);
        // Every field of the reply must land in its getter, including the Chinese name, which
        // checks the UTF-8 decoding.
        assertEquals(1, user.getState());
        assertEquals(42, user.getCustomerId());
        assertEquals("张三", user.getRealName());
        assertEquals("a/b.png", user.getPhotoPath());
    }

    @Test
    public void parsesAListForATypedCallback() throws Exception {
        // A one-slot array lets the anonymous callback hand back either the list or the error to
        // the test thread.
        final Object[] got = new Object[1];
        x.http().post(new RequestParams(base + "/types"), new Callback.CommonCallback<List<OblationTypeResponse>>() {
            @Override
            public void onSuccess(List<OblationTypeResponse> result) {
                got[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                got[0] = ex;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // Polls at most 200 times 25 ms, about 5 s, idling the main looper each round so callbacks
        // posted to it can run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", got[0]);
        // If onError filled the slot, this cast fails with a ClassCastException instead of a clear
        // assertion.
        @SuppressWarnings("unchecked")
        List<OblationTypeResponse> types = (List<OblationTypeResponse>) got[0];
        assertEquals(2, types.size());
        // Element order follows the JSON array: index 0 is id 1 with the first name, index 1 is id
        // 2.
        assertEquals(2, types.get(1).getSacrificeTypeId());
        assertEquals("鲜花", types.get(0).getSacrificeTypeName());
    }
}
