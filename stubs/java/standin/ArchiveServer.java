/*
 * Unlike the public archive's search, this server matches free text only against titles, as a
 * substring that ignores case, and applies only the first sort[] value with only the titleSorter
 * and publicdate keys. Each doc it returns carries just format, identifier and title, whatever
 * fields the request asks for.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the public archive's web API, which can't be reached here. A small HTTP server on
 * loopback, at the port of the system property archive.url (the app's setting), answering from
 * the data file stubs/archive/items.tsv:
 * - /advancedsearch.php: q is collection:ID or free text matched against titles; rows, a 1-based
 *   page and the first sort[] (titleSorter, publicdate, a leading '-' for descending) are applied;
 *   output=json&callback=NAME wraps the JSON in NAME(...).
 * - /download/ID/ID_files.xml: the item's files; /download/ID/NAME serves stubs/archive/files/ID/NAME
 *   when that file exists, else 404.
 */
public class ArchiveServer {
    private static HttpServer server;
    /** Requests answered so far, each as its path and query. */
    public static final List<String> requests = new ArrayList<>();

    private static final Map<String, String> FILE_FORMATS = new HashMap<>();
    static {
        FILE_FORMATS.put("mp4", "MPEG4");
        FILE_FORMATS.put("ogv", "Ogg Video");
        FILE_FORMATS.put("jpg", "JPEG");
        FILE_FORMATS.put("mp3", "VBR MP3");
        FILE_FORMATS.put("ogg", "Ogg Vorbis");
        FILE_FORMATS.put("xml", "Metadata");
        FILE_FORMATS.put("pdf", "Text PDF");
    }

    /** One row of items.tsv. */
    private static class Item {
        String collection, identifier, title, publicdate;
        String[] formats, files;
    }

    /**
     * Starts the server unless one already listens on the port (another Robolectric sandbox of
     * this run may have started it).
     */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        URI base = URI.create(System.getProperty("archive.url", "http://127.0.0.1:18080/"));
        try {
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", ArchiveServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static Path data() {
        return Paths.get(System.getProperty("archive.data", "stubs/archive"));
    }

    private static List<Item> items() throws IOException {
        List<Item> items = new ArrayList<>();
        for (String line : Files.readAllLines(data().resolve("items.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isEmpty()) continue;
            String[] f = line.split("\t");
            Item item = new Item();
            item.collection = f[0];
            item.identifier = f[1];
            item.title = f[2];
            item.publicdate = f[3];
            item.formats = f[4].split(";");
            item.files = f[5].split(",");
            items.add(item);
        }
        return items;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        synchronized (requests) {
            requests.add(path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        }
        try {
            if (path.equals("/advancedsearch.php")) {
                send(exchange, 200, search(query(uri.getRawQuery())), "application/javascript");
                return;
            }
            String[] parts = path.split("/");
            if (parts.length == 4 && parts[1].equals("download")) {
                for (Item item : items()) {
                    if (!item.identifier.equals(parts[2])) continue;
                    if (parts[3].equals(item.identifier + "_files.xml")) {
                        send(exchange, 200, filesXml(item).getBytes(StandardCharsets.UTF_8), "text/xml");
                        return;
                    }
                    Path file = data().resolve("files").resolve(item.identifier).resolve(parts[3]);
                    if (Files.isRegularFile(file)) {
                        send(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
                        return;
                    }
                }
            }
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            // The first value of a repeated key counts (sort[] is sent three times).
            params.putIfAbsent(key, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] search(Map<String, String> params) throws IOException {
        String q = params.getOrDefault("q", "").trim();
        List<Item> found = new ArrayList<>();
        for (Item item : items()) {
            boolean match = q.startsWith("collection:")
                    ? item.collection.equals(q.substring("collection:".length()).trim())
                    : item.title.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
            if (match) found.add(item);
        }
        String sort = params.getOrDefault("sort[]", "").trim();
        boolean descending = sort.startsWith("-") || sort.endsWith(" desc");
        String key = sort.replaceFirst("^-", "").replaceFirst(" (asc|desc)$", "");
        Comparator<Item> order = null;
        if (key.equals("titleSorter")) order = Comparator.comparing(i -> i.title.toLowerCase(Locale.ROOT));
        else if (key.equals("publicdate")) order = Comparator.comparing(i -> i.publicdate);
        if (order != null) found.sort(descending ? order.reversed() : order);

        int rows = Integer.parseInt(params.getOrDefault("rows", "50"));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int start = Math.min(found.size(), (page - 1) * rows);
        StringBuilder docs = new StringBuilder();
        for (Item item : found.subList(start, Math.min(found.size(), start + rows))) {
            if (docs.length() > 0) docs.append(',');
            docs.append("{\"format\":[");
            for (int i = 0; i < item.formats.length; i++)
                docs.append(i > 0 ? "," : "").append(json(item.formats[i]));
            docs.append("],\"identifier\":").append(json(item.identifier))
                    .append(",\"title\":").append(json(item.title)).append('}');
        }
        String body = "{\"responseHeader\":{\"status\":0},\"response\":{\"numFound\":" + found.size()
                + ",\"start\":" + start + ",\"docs\":[" + docs + "]}}";
        String callback = params.get("callback");
        if ("json".equals(params.get("output")) && callback != null) body = callback + "(" + body + ")";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static String filesXml(Item item) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files>\n");
        for (String suffix : item.files) {
            String name = item.identifier + suffix;
            String ext = name.substring(name.lastIndexOf('.') + 1);
            xml.append("  <file name=\"").append(name).append("\" source=\"original\"><format>")
                    .append(FILE_FORMATS.getOrDefault(ext, ext)).append("</format></file>\n");
        }
        return xml.append("</files>\n").toString();
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
