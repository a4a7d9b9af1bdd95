/*
 * Stand-in for the servers that the app calls (trigger resolver, icons, QR resolver domains, SDK client
 * authorization, imaging, label verification, sign-in). A small local server on the JDK's HttpServer:
 * the JVM that runs the app maps the code's host names to this machine (-Djdk.net.hosts.file, written by
 * build/stubs.sh) and trusts the server's own certificate, so the code's endpoints stay as written.
 * Each service registers its routes below and answers from its data files in stubs/data.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Answers one request to a route. */
    public interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> routes = new ArrayList<>();
    private static boolean started;

    static {
        SdkServices.register();
        AppServices.register();
        ImagingService.register();
        VerificationService.register();
    }

    private StubServer() {
    }

    /** Routes requests for host (null: any host) whose path starts with pathPrefix to handler. */
    static synchronized void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    /** Starts the server once, on the address that the hosts file gives (system property stub.ip). */
    public static synchronized void start() {
        if (started) {
            return;
        }
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            started = true;
        } catch (java.net.BindException e) {
            // another class loader of this JVM (a second Robolectric sandbox) already serves the same routes
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null) {
            host = host.replaceFirst(":\\d+$", "");
        }
        String path = exchange.getRequestURI().getPath();
        Route match = null;
        synchronized (StubServer.class) {
            for (Route route : routes) {
                if ((route.host == null || route.host.equalsIgnoreCase(host)) && path.startsWith(route.path)
                        && (match == null || route.path.length() > match.path.length())) {
                    match = route;
                }
            }
        }
        try {
            if (match == null) {
                respond(exchange, 404, "text/plain", "no such resource");
            } else {
                match.handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole answer. */
    static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = "HEAD".equals(exchange.getRequestMethod()) || bytes.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * GET or HEAD /NAME: the web page of data file FOLDER/NAME.html, and / its FOLDER/index.html; 404
     * for any other path.
     */
    static void page(HttpExchange exchange, String folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.equals("/") ? "/index" : path;
        String page = name.matches("/[a-z0-9-]+") ? data(folder + name + ".html") : null;
        if (page == null) {
            respond(exchange, 404, "text/plain", "no such page");
            return;
        }
        respond(exchange, 200, "text/html; charset=utf-8", page);
    }

    /** The request's body. */
    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** A data file from stubs/data. */
    static String data(String name) throws IOException {
        Path file = Paths.get(System.getProperty("stub.data", "stubs/data"), name);
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] content;

        Part(String fileName, String contentType, byte[] content) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** The parts of a multipart/form-data body by name, in order; null when it is not one. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Matcher boundaryMatch = Pattern.compile("^multipart/form-data;\\s*boundary=\"?([^\";]+)\"?").matcher(
                contentType != null ? contentType : "");
        if (!boundaryMatch.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        List<Integer> marks = new ArrayList<>();
        for (int at = indexOf(data, delimiter, 0); at >= 0; at = indexOf(data, delimiter, at + delimiter.length)) {
            marks.add(at);
        }
        Map<String, Part> parts = new LinkedHashMap<>();
        for (int i = 0; i + 1 < marks.size(); i++) {
            int start = marks.get(i) + delimiter.length;
            if (data[start] != '\r' || data[start + 1] != '\n') {
                return null;
            }
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int contentStart = indexOf(data, headerEnd, start);
            if (contentStart < 0 || contentStart > marks.get(i + 1)) {
                return null;
            }
            String headers = new String(data, start + 2, contentStart - start - 2, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)Content-Disposition: form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(headers);
            Matcher type = Pattern.compile("(?i)Content-Type: (.*)").matcher(headers);
            if (!name.find()) {
                return null;
            }
            parts.put(name.group(1), new Part(name.group(2), type.find() ? type.group(1).trim() : null,
                    Arrays.copyOfRange(data, contentStart + 4, marks.get(i + 1))));
        }
        int last = marks.isEmpty() ? -1 : marks.get(marks.size() - 1) + delimiter.length;
        boolean closed = last >= 0 && last + 1 < data.length && data[last] == '-' && data[last + 1] == '-';
        return closed ? parts : null;
    }

    /** The text of the QR code that image shows (zxing, both binarizers), null when none is read. */
    static String readQRCode(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        for (BinaryBitmap bitmap : new BinaryBitmap[] {new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))}) {
            try {
                return new QRCodeReader().decode(bitmap, hints).getText();
            } catch (ReaderException e) {
                // try the next binarizer
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
