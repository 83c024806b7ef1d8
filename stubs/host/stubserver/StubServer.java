/*
 * Stand-in for the program's servers (the licence server, the knowledge and teacher-app APIs): a small HTTP
 * server on 127.0.0.1 for the starts and the tests. It answers the paths the code calls, computing each answer
 * from the request and its stored state. The licence check (auth/verify) always refuses.
 * <p>
 * It is also the JVM's proxy for the fixed hosts the code names (Host sets http(s).proxyHost/Port): absolute-URI
 * requests are answered by their path, and CONNECT opens TLS with the key the build makes with keytool
 * (target/stub-tls.p12, the JVM's trust store), then answers by path as well. Requests are read by hand (the JDK's
 * HttpServer refuses a raw '|' in a query); a Range request gets 206 and its slice. A call keeps its body's bytes
 * (raw) beside the text, so routes keep an uploaded file's bytes. Pictures the data set names (file routes) are plain
 * placeholders drawn here.
 */
package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** the body's bytes as sent (an uploaded file's bytes) */
        public final byte[] raw;
        public final Headers headers;

        Call(String method, String path, Map<String, String> query, String body, byte[] raw, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.raw = raw;
            this.headers = headers;
        }
    }

    /** Answers one path; returns the JSON body. */
    public interface Route {
        String answer(Call call);
    }

    /** Answers one path with a file's bytes (a picture); null when the path names none, which gets 404. */
    public interface FileRoute {
        byte[] answer(Call call);
    }

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, FileRoute> files = new LinkedHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());

    public StubServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        KnowledgeRoutes.register(this);
        ExamRoutes.register(this);
        TeacherRoutes.register(this);
        LibraryRoutes.register(this);
        MistakeRoutes.register(this);
        VideoRoutes.register(this);
        KnowledgeMvvmRoutes.register(this);
        PrinterRoutes.register(this);
        ContentRoutes.register(this);
        KnowledgeMapRoutes.register(this);
    }

    public StubServer start() {
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    if (server.isClosed()) {
                        // accepted while stop() ran: closed too, so no client keeps a connection to a stopped server
                        socket.close();
                        break;
                    }
                    pool.execute(() -> serve(socket, false));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    /** Closes the server and every open connection (kept-alive ones too), as a gone server does. */
    public void stop() {
        try {
            server.close();
            synchronized (open) {
                for (Socket socket : open) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** Base address, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** The port the JVM's proxy settings name. */
    public int port() {
        return server.getLocalPort();
    }

    /** A path is matched by its end, so that any prefix (knowledge/, ures/...) reaches it. */
    public void route(String pathEnd, Route route) {
        routes.put(pathEnd, route);
    }

    /** A file path, matched by its end like route(); a route of the same path wins. */
    public void file(String pathEnd, FileRoute route) {
        files.put(pathEnd, route);
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public boolean called(String pathEnd) {
        for (Call c : calls()) {
            if (c.path.endsWith(pathEnd)) {
                return true;
            }
        }
        return false;
    }

    /** One connection: requests one after another (keep-alive); CONNECT turns it into TLS. */
    private void serve(Socket socket, boolean tls) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = line(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] parts = line.split(" ");
                Headers headers = new Headers();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.add(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                    }
                }
                if (parts[0].equals("CONNECT") && !tls) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, null, s.getPort(), false);
                    ssl.setUseClientMode(false);
                    serve(ssl, true);
                    return;
                }
                if ("100-continue".equalsIgnoreCase(headers.getFirst("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = body(in, headers);
                handle(parts[0], parts.length > 1 ? parts[1] : "/", headers, body, out);
                if ("close".equalsIgnoreCase(headers.getFirst("Connection"))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            open.remove(socket);
        }
    }

    private void handle(String method, String target, Headers headers, byte[] raw, OutputStream os) throws IOException {
        // an absolute URI (a proxied request) is answered by its path; '|' and other raw characters are taken as sent
        String rawPath = target;
        if (!target.startsWith("/")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            rawPath = slash < 0 ? "/" : target.substring(slash);
        }
        String rawQuery = null;
        int q = rawPath.indexOf('?');
        if (q >= 0) {
            rawQuery = rawPath.substring(q + 1);
            rawPath = rawPath.substring(0, q);
        }
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        Map<String, String> query = parse(rawQuery);
        String body = new String(raw, StandardCharsets.UTF_8);
        if (headers.getFirst("Content-Type") != null
                && headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
            query.putAll(parse(body));
        }
        Call call = new Call(method, path, query, body, raw, headers);
        calls.add(call);
        Route route = null;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (path.endsWith(e.getKey())) {
                route = e.getValue();
            }
        }
        FileRoute file = null;
        for (Map.Entry<String, FileRoute> e : files.entrySet()) {
            if (path.endsWith(e.getKey())) {
                file = e.getValue();
            }
        }
        byte[] out = route == null && file != null ? file.answer(call) : null;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (out != null) {
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (route == null) {
            status = 404;
            out = "{\"success\":false,\"code\":404,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            out = route.answer(call).getBytes(StandardCharsets.UTF_8);
        }
        String extra = "";
        String range = headers.getFirst("Range");
        if (status == 200 && range != null && range.startsWith("bytes=") && !range.contains(",")) {
            // bytes=a-b, bytes=a- or bytes=-n: 206 with that slice, 416 when it starts past the end or after its end
            String[] ab = range.substring(6).split("-", 2);
            long from = ab[0].isEmpty() ? Math.max(0, out.length - Long.parseLong(ab[1])) : Long.parseLong(ab[0]);
            long to = ab[0].isEmpty() || ab[1].isEmpty() ? out.length - 1 : Math.min(Long.parseLong(ab[1]), out.length - 1);
            if (from >= out.length || from > to) {
                status = 416;
                extra = "Content-Range: bytes */" + out.length + "\r\n";
                out = new byte[0];
            } else {
                status = 206;
                extra = "Content-Range: bytes " + from + "-" + to + "/" + out.length + "\r\n";
                out = Arrays.copyOfRange(out, (int) from, (int) to + 1);
            }
        }
        String head = "HTTP/1.1 " + status + (status == 404 ? " Not Found" : status == 416 ? " Range Not Satisfiable" : status == 206 ? " Partial Content" : " OK")
                + "\r\nContent-Type: " + type + "\r\nAccept-Ranges: bytes\r\n" + extra
                + "Content-Length: " + out.length + "\r\n\r\n";
        os.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!method.equals("HEAD")) {
            os.write(out);
        }
        os.flush();
    }

    /** The TLS side: the key the build made with keytool (the file the JVM's trust store names). */
    private static SSLContext tls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** A request line or header line (CRLF or LF), null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                bos.write(c);
            }
        }
        return c == -1 && bos.size() == 0 ? null : bos.toString(StandardCharsets.UTF_8);
    }

    /** The request body: by Content-Length, or chunked. */
    private static byte[] body(InputStream in, Headers headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding"))) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
                    n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                bos.write(in.readNBytes(n));
                line(in);
            }
            for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) {
                // trailers
            }
            return bos.toByteArray();
        }
        String length = headers.getFirst("Content-Length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A stable token made from the given parts (hex SHA-1). */
    static String token(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain placeholder png picture for a path: 160x120 in one colour made from the path. */
    static byte[] picture(String path) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
