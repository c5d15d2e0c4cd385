// A stand-in for Twitter's OAuth and status API, for runs and tests: a small HTTP server on
// 127.0.0.1 answering the four calls twitter4j 4.0.7 makes to authorise and post a status
// (request token, authorise, access token, statuses/update.json). It checks tokens and verifiers
// but not OAuth signatures. Point twitter4j at it with the system properties from properties().
// Standalone: java stubs/twitter/TwitterStandIn.java PORT (0 takes a free port).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStandIn {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final DateTimeFormatter CREATED_AT =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    /** The texts of the statuses posted, oldest first. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    public TwitterStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorise);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1.1/statuses/update.json", this::updateStatus);
        server.start();
    }

    /** twitter4j's own settings that send its OAuth and REST calls here. */
    public Map<String, String> properties() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        properties.put("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        properties.put("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        properties.put("twitter4j.restBaseURL", base + "1.1/");
        return properties;
    }

    /** Issues a fresh request token and remembers the callback it was asked for with. */
    private void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String token = fresh();
        callbacks.put(token, params.getOrDefault("oauth_callback", "oob"));
        send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + fresh()
                + "&oauth_callback_confirmed=true", "application/x-www-form-urlencoded");
    }

    /** The person says yes: back to the token's callback with a fresh verifier. */
    private void authorise(HttpExchange exchange) throws IOException {
        String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
        String callback = token == null ? null : callbacks.get(token);
        if (callback == null) {
            send(exchange, 401, "Unknown request token", "text/plain");
            return;
        }
        String verifier = fresh();
        verifiers.put(token, verifier);
        exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + verifier);
        send(exchange, 302, "", "text/plain");
    }

    /** Trades an authorised request token and its verifier for a fresh access token. */
    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String token = params.get("oauth_token");
        String verifier = token == null ? null : verifiers.get(token);
        if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
            send(exchange, 401, "Invalid request token or verifier", "text/plain");
            return;
        }
        verifiers.remove(token);
        callbacks.remove(token);
        String accessToken = fresh();
        accessTokens.add(accessToken);
        send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + fresh(),
                "application/x-www-form-urlencoded");
    }

    /** Keeps the status posted with an issued access token and answers it as Twitter does. */
    private void updateStatus(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String status = params.get("status");
        if (!accessTokens.contains(params.getOrDefault("oauth_token", "")) || status == null) {
            send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}",
                    "application/json");
            return;
        }
        statuses.add(status);
        long id = random.nextLong() & Long.MAX_VALUE;
        send(exchange, 200, "{\"created_at\":\"" + CREATED_AT.format(ZonedDateTime.now(ZoneOffset.UTC))
                + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + json(status) + "\"}",
                "application/json;charset=utf-8");
    }

    /**
     * The OAuth parameters of the Authorization header and the form parameters of the body:
     * twitter4j 4.0.7 sends oauth_token in the header, oauth_callback and oauth_verifier in the body.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_PARAM.matcher(authorization == null ? "" : authorization);
        while (matcher.find()) {
            params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int equals = pair.indexOf('=');
            params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String json(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            escaped.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return escaped.toString();
    }

    private String fresh() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TwitterStandIn standIn = new TwitterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Twitter stand-in running; point twitter4j at it with:");
        standIn.properties().forEach((name, value) -> System.out.println("  -D" + name + "=" + value));
    }
}
