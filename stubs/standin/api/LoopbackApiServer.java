// Stand-in for the app's own web API (product lists, terms, session and login tokens, email login
// and registration behind app.core.AuthService), which cannot be reached from here: serves it on
// loopback through OkHttp's MockWebServer. start() points the base URL setting
// (NetworkModule.BASE_URL_SETTING) at it.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /** Accounts (email to password) and the tokens handed out; requests arrive on the server's threads. */
    private final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> sessionTokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> refreshTokens = Collections.synchronizedSet(new HashSet<>());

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
        String route = request.getMethod() + " " + request.getRequestUrl().encodedPath();
        String token = request.getHeader("Authorization");
        switch (route) {
            case "GET /session":
                return json(Collections.singletonMap("session_token", issue(sessionTokens)));
            case "POST /login":
                return login(body(request));
            case "POST /register":
                // Registration takes a session token from GET /session.
                return sessionTokens.contains(token) ? register(body(request)) : status(401);
        }
        // Other routes take no token or one this server issued (a session or access token).
        if (token != null && !sessionTokens.contains(token) && !accessTokens.contains(token)) {
            return status(401);
        }
        switch (route) {
            case "GET /products/inapp":
                return json(inAppProducts);
            case "GET /products/subscriptions":
                return json(subscriptionProducts);
            case "GET /terms":
                return json(Collections.singletonMap("terms_and_condition", "The terms and conditions of the stand-in server."));
            default:
                return status(404);
        }
    }

    /** A refresh token it issued buys a new access token; an account's email and password a new token pair. */
    private MockResponse login(JsonObject body) {
        if (body.has("refresh_token")) {
            return refreshTokens.contains(string(body, "refresh_token"))
                    ? json(Collections.singletonMap("access_token", issue(accessTokens))) : status(401);
        }
        String password = string(body, "password");
        return password != null && password.equals(accounts.get(string(body, "userId"))) ? tokenPair() : status(401);
    }

    /** Stores the account under its email; an email already registered is refused. */
    private MockResponse register(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || password == null || accounts.putIfAbsent(email, password) != null) {
            return status(409);
        }
        return tokenPair();
    }

    private MockResponse tokenPair() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("access_token", issue(accessTokens));
        tokens.put("refresh_token", issue(refreshTokens));
        return json(tokens);
    }

    private JsonObject body(RecordedRequest request) {
        JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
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

    private static String issue(Set<String> issued) {
        String token = UUID.randomUUID().toString();
        issued.add(token);
        return token;
    }
}
