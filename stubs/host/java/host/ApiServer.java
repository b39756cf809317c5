package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the 5min API and the YouTube Data API's search, which can't be reached here. Serves
 * the catalogue in stubs/host/catalogue.json on localhost, at the port of the shipped settings'
 * home URL, in the two shapes that the app's parsers read:
 * - .../api.5min.com/... lists the catalogue, and .../api.5min.com/search/KEYWORDS/videos.json the
 *   entries that match the keywords, paged by num_of_videos and page (from 1): {"items": [...]};
 * - .../googleapis.com/youtube/v3/search keeps the entries that match q, paged by maxResults and
 *   pageToken, with nextPageToken while more remain, in YouTube's v3 search shape.
 */
public final class ApiServer {

    private static final String CATALOGUE = "stubs/host/catalogue.json";
    private static final String SETTINGS = "src/main/assets/config.json";
    private static final Pattern SEARCH_PATH = Pattern.compile("/api\\.5min\\.com/search/([^/]+)/");

    private ApiServer() {
    }

    public static HttpServer start() throws IOException, JSONException {
        JSONArray catalogue = new JSONArray(read(CATALOGUE));
        int port = new URL(new JSONObject(read(SETTINGS)).getString("home")).getPort();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, catalogue);
            } catch (Exception e) {
                send(exchange, 500, e.toString());
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JSONArray catalogue) throws IOException, JSONException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");

        if (path.contains("/api.5min.com/")) {
            Matcher search = SEARCH_PATH.matcher(path);
            String keywords = search.find() ? URLDecoder.decode(search.group(1), "UTF-8") : "";
            int size = Integer.parseInt(query.getOrDefault("num_of_videos", "10"));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            JSONArray items = new JSONArray();
            for (JSONObject entry : page(matching(catalogue, keywords), (page - 1) * size, size)) {
                String id = entry.getString("id");
                items.put(new JSONObject()
                        .put("id", id)
                        .put("title", entry.getString("title"))
                        .put("description", entry.getString("description"))
                        .put("videoUrl", base + "/media/" + id + ".mp4")
                        .put("image", base + "/thumbs/" + id + ".jpg"));
            }
            send(exchange, 200, new JSONObject().put("items", items).toString());
        } else if (path.endsWith("/googleapis.com/youtube/v3/search")) {
            // The key parameter is never read, so a search without one succeeds here, whereas the
            // YouTube Data API refuses a search that carries no API key.
            List<JSONObject> found = matching(catalogue, query.getOrDefault("q", ""));
            int size = Integer.parseInt(query.getOrDefault("maxResults", "5"));
            String token = query.getOrDefault("pageToken", "");
            // Page tokens here are "t" plus the zero-based offset, so t10 starts at the eleventh
            // match, and any other token makes parseInt throw and gives a 500. The YouTube Data
            // API's tokens are opaque strings.
            int start = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
            JSONArray items = new JSONArray();
            for (JSONObject entry : page(found, start, size)) {
                String id = entry.getString("id");
                items.put(new JSONObject()
                        .put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", id))
                        .put("snippet", new JSONObject()
                                .put("title", entry.getString("title"))
                                .put("description", entry.getString("description"))
                                .put("thumbnails", new JSONObject()
                                        .put("high", new JSONObject().put("url", base + "/thumbs/" + id + ".jpg")))));
            }
            JSONObject answer = new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
            if (start + size < found.size()) {
                answer.put("nextPageToken", "t" + (start + size));
            }
            send(exchange, 200, answer.toString());
        } else {
            send(exchange, 404, "not found");
        }
    }

    // the entries whose title or description holds every word of the keywords
    private static List<JSONObject> matching(JSONArray catalogue, String keywords) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.getJSONObject(i);
            String text = (entry.getString("title") + " " + entry.getString("description")).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                matches &= text.contains(word);
            }
            if (matches) {
                found.add(entry);
            }
        }
        return found;
    }

    private static List<JSONObject> page(List<JSONObject> found, int start, int size) {
        return start >= found.size() ? new ArrayList<>() : found.subList(start, Math.min(start + size, found.size()));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
