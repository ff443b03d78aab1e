// Stand-in for the game's online score server, run on this machine (pure JDK, in-memory only).
package com.obbevel.scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one best entry per user for each app and mode, takes submits (POST /submit) and answers
 * leaderboards as XML (GET /list).
 */
public final class ScoreServer {
    private static final int MAX_RECORDS = 100;
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    /** Board key (app + mode) to user id to that user's best entry. */
    private final Map<String, Map<String, Entry>> boards = new HashMap<String, Map<String, Entry>>();
    private long nextSequence = 0;

    /** One user's best score in one board; sequence orders ties, earlier first. */
    private static final class Entry {
        final String user;
        String name;
        String addon;
        int score = Integer.MIN_VALUE;
        long sequence;

        Entry(String user) { this.user = user; }
    }

    /** Score descending, then earlier first. */
    private static final class EntryOrder implements Comparator<Entry> {
        public int compare(Entry a, Entry b) {
            return a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.sequence, b.sequence);
        }
    }

    /** Routes /submit and /list; anything malformed answers 400. */
    private final class RequestHandler implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            try {
                if ("/submit".equals(path) && "POST".equals(method)) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    int place = submit(parseForm(body));
                    respond(exchange, place > 0 ? 200 : 400, TEXT, place > 0 ? Integer.toString(place) : "bad request");
                } else if ("/list".equals(path) && "GET".equals(method)) {
                    Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                    String xml = list(query.get("app"), query.get("mode"), query.get("user"));
                    respond(exchange, xml != null ? 200 : 400, "text/xml; charset=utf-8", xml != null ? xml : "bad request");
                } else {
                    respond(exchange, 404, TEXT, "not found");
                }
            } catch (IllegalArgumentException e) {
                respond(exchange, 400, TEXT, "bad request");
            }
        }
    }

    private ScoreServer(HttpServer server) { this.server = server; }

    /** Starts a server on localhost at the given port. */
    public static ScoreServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ScoreServer scoreServer = new ScoreServer(httpServer);
        httpServer.createContext("/", scoreServer.new RequestHandler());
        httpServer.start();
        return scoreServer;
    }

    public void stop() { server.stop(0); }

    /** Keeps the entry if it beats the user's best; returns the user's place, or -1 if malformed. */
    synchronized int submit(Map<String, String> form) {
        String app = form.get("app"), mode = form.get("mode"), user = form.get("user");
        String name = form.get("name"), scoreText = form.get("score"), addon = form.get("addon");
        if (app == null || mode == null || user == null || name == null || scoreText == null || addon == null) {
            return -1;
        }
        int score = Integer.parseInt(scoreText); // NumberFormatException answers 400
        Map<String, Entry> board = boards.get(app + "\n" + mode);
        if (board == null) boards.put(app + "\n" + mode, board = new HashMap<String, Entry>());
        Entry entry = board.get(user);
        if (entry == null) board.put(user, entry = new Entry(user));
        if (score > entry.score) {
            entry.name = name;
            entry.addon = addon;
            entry.score = score;
            entry.sequence = nextSequence++;
        }
        return sorted(board).indexOf(entry) + 1;
    }

    /** The board as XML, best first, at most 100 records; null if app or mode is missing. */
    synchronized String list(String app, String mode, String user) {
        if (app == null || mode == null) {
            return null;
        }
        Map<String, Entry> board = boards.get(app + "\n" + mode);
        List<Entry> entries = board == null ? new ArrayList<Entry>() : sorted(board);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<records>");
        for (int i = 0; i < entries.size() && i < MAX_RECORDS; i++) {
            Entry entry = entries.get(i);
            xml.append("<record><position>").append(i + 1).append("</position>")
                    .append("<username selected=\"").append(entry.user.equals(user)).append("\">")
                    .append(escape(entry.name)).append("</username>")
                    .append("<recordvalue>").append(entry.score).append("</recordvalue>")
                    .append("<description>").append(escape(entry.addon)).append("</description></record>");
        }
        return xml.append("</records>\n").toString();
    }

    private static List<Entry> sorted(Map<String, Entry> board) {
        List<Entry> entries = new ArrayList<Entry>(board.values());
        entries.sort(new EntryOrder());
        return entries;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '&') out.append("&amp;");
            else if (c == '<') out.append("&lt;");
            else if (c == '>') out.append("&gt;");
            else if (c == '"') out.append("&quot;");
            else if (c == '\'') out.append("&apos;");
            else if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') out.append(c); // XML-legal only
        }
        return out.toString();
    }

    /** Decodes "a=1&b=2" (form body or query); a bad escape throws IllegalArgumentException. */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs until killed; the port is args[0], default 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Score server listening on localhost:" + port);
    }
}
