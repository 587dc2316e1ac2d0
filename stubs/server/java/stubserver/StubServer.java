// Stand-in for the app's server: a local HTTP proxy (plain and CONNECT with its own TLS certificate) that answers
// every call of the app on its script name (the *Routes classes), whatever host the app's URL names.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {

    /** One route: answers a request with the JSON to send back. */
    public interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    /** A file part of a multipart body. */
    public record Upload(String name, String filename, String contentType, byte[] data) { }

    /** A received call: script is the last path segment; body is the JSON sent (raw or the part all_data);
     *  secure when it came through a TLS tunnel (https). */
    public record Request(String method, String host, String path, String script, Map<String, String> query,
                          Map<String, String> fields, Map<String, Upload> files, JsonObject body, boolean secure) {

        /** The body's value for key as text, "" when absent or null. */
        public String str(String key) {
            return State.str(body, key);
        }

        @Override
        public String toString() {
            return script + " " + body + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    private static StubServer instance;

    private final ServerSocket server;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> calls = new CopyOnWriteArrayList<>();
    private SSLSocketFactory tls;

    private StubServer(int port) throws IOException {
        state = new State();
        AccountRoutes.register(routes, state);
        VisitRoutes.register(routes, state);
        StoreRoutes.register(routes, state);
        OrderTicketTeamRoutes.register(routes, state);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::acceptLoop, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The one server of this JVM, started on the first call (port from stub.port, default 8899). */
    public static synchronized StubServer startDefault() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("stub.port", 8899));
            } catch (IOException e) {
                throw new IllegalStateException("stub server cannot start", e);
            }
        }
        return instance;
    }

    public int port() {
        return server.getLocalPort();
    }

    public State state() {
        return state;
    }

    /** Reseeds the state from the data file and forgets the recorded calls. */
    public void reset() {
        state.reset();
        calls.clear();
    }

    /** Every request received so far, oldest first. */
    public List<Request> calls() {
        return new ArrayList<>(calls);
    }

    /** The requests received for one script name, oldest first. */
    public List<Request> calls(String script) {
        return calls.stream().filter(r -> r.script().equals(script)).collect(Collectors.toList());
    }

    /** The last request received for one script name, or null. */
    public Request lastCall(String script) {
        List<Request> list = calls(script);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = startDefault();
        System.out.println("Stub server listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** The JSON envelope the app reads: status, message and (when not null) data. */
    public static JsonObject reply(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    /** The session-expired answer: "-8" for GET (read by UtilityMethods.istokenValid), "-1" for POST. */
    public static JsonObject expired(Request r) {
        return reply(r.method().equals("GET") ? "-8" : "-1", "Session expired. Please login again.", null);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String first = readLine(in);
            if (first == null) return;
            if (first.startsWith("CONNECT ")) {
                String target = first.split(" ")[1];
                String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) { }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // A CONNECT proxy as the HTTP standard describes it opens a connection to the
                // requested host and port and relays bytes both ways. Here no outbound connection
                // is made and the requested port is dropped. The tunnel's TLS ends in this server
                // with the keystore's certificate, so a client gets through only if it trusts that
                // certificate. The requested host name is kept only as the host of the recorded
                // requests.
                SSLSocket ssl = (SSLSocket) tls().createSocket(s, host, s.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                try (SSLSocket t = ssl) {
                    exchange(new BufferedInputStream(t.getInputStream()), t.getOutputStream(), host, null);
                }
            } else {
                exchange(new BufferedInputStream(in), s.getOutputStream(), null, first);
            }
        } catch (Exception e) {
            // connection ended
        }
    }

    private synchronized SSLSocketFactory tls() throws Exception {
        if (tls == null) {
            String file = System.getProperty("stub.keystore");
            if (file == null) throw new IllegalStateException("https needs -Dstub.keystore");
            char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx;
            try {
                ctx = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (java.security.NoSuchProviderException e) {
                ctx = SSLContext.getInstance("TLS");
            }
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        }
        return tls;
    }

    /** Reads requests off one connection and answers each until the peer closes or asks to close. */
    private void exchange(InputStream in, OutputStream out, String tunnelHost, String first) throws IOException {
        while (true) {
            String line = first != null ? first : readLine(in);
            first = null;
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    if (size == null) return;
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { }
                        break;
                    }
                    b.write(in.readNBytes(n));
                    readLine(in);
                }
                body = b.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            byte[] answer = handle(parts[0], parts[1], headers, body, tunnelHost).getBytes(StandardCharsets.UTF_8);
            boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                    || (parts.length > 2 && parts[2].equals("HTTP/1.0"));
            String head = "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + answer.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer);
            out.flush();
            if (close) return;
        }
    }

    private String handle(String method, String target, Map<String, String> headers, byte[] body, String tunnelHost) {
        String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
        String path = target;
        String rawQuery = null;
        try {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                URI uri = new URI(target);
                host = uri.getHost();
                path = uri.getRawPath();
                rawQuery = uri.getRawQuery();
            } else if (target.contains("?")) {
                path = target.substring(0, target.indexOf('?'));
                rawQuery = target.substring(target.indexOf('?') + 1);
            }
        } catch (Exception e) {
            // keep the target as the path
        }
        if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        String contentType = headers.getOrDefault("content-type", "");
        String json = "";
        if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, fields, files);
            json = fields.getOrDefault("all_data", "");
        } else {
            json = new String(body, StandardCharsets.UTF_8);
        }
        JsonObject jsonBody = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject()) jsonBody = e.getAsJsonObject();
        } catch (Exception e) {
            // not JSON: empty body
        }
        Request r = new Request(method, host, path, path.substring(path.lastIndexOf('/') + 1), parseQuery(rawQuery),
                fields, files, jsonBody, tunnelHost != null);
        calls.add(r);
        Handler h = routes.get(r.script());
        try {
            if (state.answers.containsKey(r.script())) return state.answers.get(r.script());
            if (h == null) return reply("0", "Unknown call: " + r.script(), null).toString();
            synchronized (state) {
                return String.valueOf(h.handle(r));
            }
        } catch (Exception e) {
            return reply("0", "Server error: " + e, null).toString();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields,
                                       Map<String, Upload> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) return;
            String name = null;
            String filename = null;
            String type = "";
            for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(h, "name");
                    filename = param(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = h.substring(13).trim();
                }
            }
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (name != null) {
                if (filename != null) files.put(name, new Upload(name, filename, type, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** One CRLF- or LF-ended line, read byte by byte (so nothing past it is consumed); null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
