/*
 * Part of the stub server (see StubServer): stands in for the app's servers: its QR resolver domain lists,
 * the sign-in service (login page, code-for-token exchange, token refresh) and the help site, answering
 * from stubs/data/app.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AppServices {

    /** Endpoint of the app's domain lists (AppModule's WhitelistApi). */
    private static final String WHITELIST_HOST = "www.maker-site.example";
    /** The login pages of the environments (LPPType's auth URLs). */
    private static final String[] LOGIN_HOSTS = {"login.accounts.example", "login-stage.accounts.example"};
    private static final String LOGIN_PATH = "/directory/v1/oauth/authorize";
    /** The sign-in proxies of the environments (LinkHPIDAuthenticationService). */
    private static final String[] PROXY_HOSTS = {
            "proxy.accounts.example", "proxy-stage.accounts.example", "proxy-dev.accounts.example"};

    /** The help site that the feedback screen shows (SendFeedbackFragment). */
    private static final String HELP_HOST = "help.example";

    /** Codes issued by the login page and refresh tokens handed out, each to its account. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();

    private AppServices() {
    }

    static void register() {
        StubServer.route(WHITELIST_HOST, "/qr_resolver_domains", AppServices::domains);
        for (String host : LOGIN_HOSTS) {
            StubServer.route(host, LOGIN_PATH, AppServices::login);
        }
        for (String host : PROXY_HOSTS) {
            StubServer.route(host, "/hpid/token", AppServices::token);
            StubServer.route(host, "/hpid/refresh", AppServices::refresh);
        }
        StubServer.route(HELP_HOST, "/", exchange -> StubServer.page(exchange, "app/help"));
    }

    /** GET: the resolver and Stegasis domain lists (qr_resolver_domains.json). */
    private static void domains(HttpExchange exchange) throws IOException {
        String lists = StubServer.data("app/qr_resolver_domains.json");
        if (lists == null) {
            StubServer.respond(exchange, 503, "text/plain", "no domain lists");
        } else {
            StubServer.respond(exchange, 200, "application/json", lists);
        }
    }

    /**
     * GET: the login form. POST (username, state, redirect_uri): redirects to redirect_uri with a
     * one-time code for that username and the state it was given.
     */
    private static void login(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = form(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
            String username = form.get("username");
            String redirectUri = form.get("redirect_uri");
            if (username == null || username.isEmpty() || redirectUri == null) {
                StubServer.respond(exchange, 400, "text/plain", "username and redirect_uri are required");
                return;
            }
            String code = UUID.randomUUID().toString();
            synchronized (codes) {
                codes.put(code, username);
            }
            exchange.getResponseHeaders().set("Location", redirectUri + "?code=" + code
                    + "&state=" + URLEncoder.encode(String.valueOf(form.get("state")), "UTF-8"));
            StubServer.respond(exchange, 302, null, "");
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String page = "<html><body><form method=\"post\" action=\"" + LOGIN_PATH + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + escape(query.get("state")) + "\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(query.get("redirect_uri")) + "\">"
                + "<input type=\"hidden\" name=\"client_id\" value=\"" + escape(query.get("client_id")) + "\">"
                + "<input type=\"email\" name=\"username\"><button type=\"submit\">Sign in</button>"
                + "</form></body></html>";
        StubServer.respond(exchange, 200, "text/html", page);
    }

    /**
     * POST {code}: the tokens of the code's account (accounts.json). 401 for an unknown or used code,
     * 404 for an unknown account, the account's "status" when it has one, and a 200 with reason 412
     * and no tokens for an account without API access.
     */
    private static void token(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        String username;
        synchronized (codes) {
            username = request == null || !request.has("code") ? null : codes.remove(request.get("code").getAsString());
        }
        if (username == null) {
            StubServer.respond(exchange, 401, "text/plain", "unknown code");
            return;
        }
        JsonObject account = account(username);
        if (account == null) {
            StubServer.respond(exchange, 404, "text/plain", "no such account");
        } else if (account.has("status")) {
            StubServer.respond(exchange, account.get("status").getAsInt(), "text/plain", "refused");
        } else if (!account.get("api_access").getAsBoolean()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("email", username);
            answer.addProperty("reason", 412);
            StubServer.respond(exchange, 200, "application/json", answer.toString());
        } else {
            JsonObject answer = tokens(username, account);
            answer.addProperty("email", username);
            answer.addProperty("id", account.get("id").getAsString());
            StubServer.respond(exchange, 200, "application/json", answer.toString());
        }
    }

    /** POST {refresh_token}: new tokens for a refresh token handed out before (each is used once); else 401. */
    private static void refresh(HttpExchange exchange) throws IOException {
        JsonObject request = request(exchange);
        String username;
        synchronized (refreshTokens) {
            username = request == null || !request.has("refresh_token")
                    ? null : refreshTokens.remove(request.get("refresh_token").getAsString());
        }
        JsonObject account = username == null ? null : account(username);
        if (account == null) {
            StubServer.respond(exchange, 401, "text/plain", "unknown refresh token");
        } else {
            StubServer.respond(exchange, 200, "application/json", tokens(username, account).toString());
        }
    }

    private static JsonObject tokens(String username, JsonObject account) {
        String refreshToken = UUID.randomUUID().toString();
        synchronized (refreshTokens) {
            refreshTokens.put(refreshToken, username);
        }
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", UUID.randomUUID().toString());
        tokens.addProperty("refresh_token", refreshToken);
        tokens.addProperty("expires_in", account.has("expires_in") ? account.get("expires_in").getAsLong() : 3600);
        return tokens;
    }

    private static JsonObject account(String username) throws IOException {
        String accounts = StubServer.data("app/accounts.json");
        if (accounts == null) {
            return null;
        }
        JsonObject all = JsonParser.parseString(accounts).getAsJsonObject();
        return all.has(username) ? all.getAsJsonObject(username) : null;
    }

    private static JsonObject request(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(new String(StubServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
