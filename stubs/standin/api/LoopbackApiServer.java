// Stand-in for the app's own web API (product lists, terms, session and login tokens behind
// app.core.AuthService), which cannot be reached from here: serves it on loopback through OkHttp's
// MockWebServer. start() points the base URL setting (NetworkModule.BASE_URL_SETTING) at it.
package standin.api;

import app.core.di.NetworkModule;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LoopbackApiServer {
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();

    /** The standard offer lists the lifetime product and both subscriptions; the pricing experiment one lifetime product. */
    private final List<Map<String, String>> inAppProducts =
            Arrays.asList(product("df_lt_1911_1995", "INAPP"), product("df_mt_1911_3", "SUB"), product("df_yr_1911_12", "SUB"));
    private final List<Map<String, String>> subscriptionProducts =
            Collections.singletonList(product("df_lt_1901_995", "INAPP"));

    /** Starts serving and returns the base URL, which it also sets as the base URL setting. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        System.setProperty(NetworkModule.BASE_URL_SETTING, url);
        return url;
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public void shutdown() throws IOException {
        System.clearProperty(NetworkModule.BASE_URL_SETTING);
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        switch (request.getMethod() + " " + request.getRequestUrl().encodedPath()) {
            case "GET /session":
                return json(Collections.singletonMap("session_token", newToken()));
            case "POST /login":
                // A new access token for any refresh token sent; none sent is a bad request.
                JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
                JsonElement refreshToken = body == null ? null : body.get("refresh_token");
                if (refreshToken == null || refreshToken.getAsString().trim().isEmpty()) {
                    return new MockResponse().setResponseCode(400);
                }
                return json(Collections.singletonMap("access_token", newToken()));
            case "GET /products/inapp":
                return json(inAppProducts);
            case "GET /products/subscriptions":
                return json(subscriptionProducts);
            case "GET /terms":
                return json(Collections.singletonMap("terms_and_condition", "The terms and conditions of the stand-in server."));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse json(Object value) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value));
    }

    private static Map<String, String> product(String sku, String type) {
        Map<String, String> product = new HashMap<>();
        product.put("sku", sku);
        product.put("type", type);
        return product;
    }

    private static String newToken() {
        return UUID.randomUUID().toString();
    }
}
