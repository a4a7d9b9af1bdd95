/*
 * Part of the stub server (see StubServer): stands in for the label verification service. The
 * discovery GET answers with the upload address; the multipart upload (ImageInfoN as XML,
 * ImageDataN as JPEG) is read for real: each description must parse and name its image, each image
 * must decode, and the code of a picture is the one its QR code shows (read with zxing); the
 * decoded_data of its description, where it has one, must agree with it. The XML answer: genuine
 * for a label code listed in stubs/data/mic/labels.txt, counterfeit for another label code, an
 * error code when the upload can't be read or its pictures show no label code. It also serves the
 * result pages (the verdict of a code) and the code-input page /go/qr?id=<code>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

final class VerificationService {

    static final int kERROR_NOT_AN_UPLOAD = 1;
    static final int kERROR_UNREADABLE_PART = 2;
    static final int kERROR_NO_CODE_READ = 3;
    static final int kERROR_NOT_A_LABEL_CODE = 4;

    private static final Pattern kLABEL_CODE = Pattern.compile("[0-9A-Z]{11}");
    private static final Pattern kCODE_IN_URL = Pattern.compile("^https?://[^?#]+\\?(?:.*&)?id=([0-9A-Z]{11})(?:&.*)?$");

    private VerificationService() {
    }

    static void register() {
        for (String host : new String[] {"verify.labels.example", "verify-uat.labels.example"}) {
            StubServer.route(host, "/cp", exchange -> discovery(exchange, host));
            StubServer.route(host, "/upload", VerificationService::upload);
            StubServer.route(host, "/results/", exchange -> resultPage(exchange,
                    exchange.getRequestURI().getPath().substring("/results/".length())));
        }
        StubServer.route("labels.example", "/go/qr", exchange -> resultPage(exchange, query(exchange.getRequestURI(), "id")));
    }

    /**
     * Discovery: a 200 whose body is the address to post the pictures to; plain http is sent on
     * to https.
     */
    private static void discovery(HttpExchange exchange, String host) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "text/plain", "GET only");
            return;
        }
        if (!(exchange instanceof HttpsExchange)) {
            exchange.getResponseHeaders().set("Location", "https://" + host + exchange.getRequestURI());
            StubServer.respond(exchange, 301, "text/plain", "");
            return;
        }
        StubServer.respond(exchange, 200, "text/plain", "https://" + host + "/upload\n");
    }

    private static void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "text/plain", "POST only");
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        StubServer.respond(exchange, 200, "text/xml; charset=utf-8",
                verify(exchange.getRequestHeaders().getFirst("Content-Type"), StubServer.body(exchange), host));
    }

    /** The XML answer to one upload. */
    static String verify(String contentType, byte[] body, String host) throws IOException {
        Map<String, StubServer.Part> parts = StubServer.parseMultipart(contentType, body);
        if (parts == null || !parts.containsKey("ImageInfo1")) {
            return error(kERROR_NOT_AN_UPLOAD, "The request is not a label picture upload.");
        }
        Set<String> codes = new LinkedHashSet<>();
        int pictures = 0;
        for (int n = 1; parts.containsKey("ImageInfo" + n) || parts.containsKey("ImageData" + n); n++) {
            StubServer.Part info = parts.get("ImageInfo" + n);
            StubServer.Part data = parts.get("ImageData" + n);
            if (info == null || data == null) {
                return error(kERROR_NOT_AN_UPLOAD, "Picture " + n + " comes without its description or image.");
            }
            if (info.contentType == null || !info.contentType.startsWith("text/xml") || !"image/jpeg".equals(data.contentType)) {
                return error(kERROR_NOT_AN_UPLOAD, "Picture " + n + " is not an XML description with a JPEG image.");
            }
            Document description = description(info.content);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data.content));
            if (description == null || image == null
                    || !description.getDocumentElement().getAttribute("target_image").equals(data.fileName)) {
                return error(kERROR_UNREADABLE_PART, "Picture " + n + " could not be read.");
            }
            NodeList decoded = description.getElementsByTagName("decoded_data");
            String described = decoded.getLength() > 0 ? decoded.item(0).getTextContent() : null;
            String shown = StubServer.readQRCode(image);
            if (shown != null && described != null && !shown.equals(described)) {
                return error(kERROR_UNREADABLE_PART, "Picture " + n + " does not show the code of its description.");
            }
            if (shown != null) {
                codes.add(shown);
            }
            pictures = n;
        }
        if (codes.isEmpty()) {
            return error(kERROR_NO_CODE_READ, "No label code could be read from the " + pictures + " pictures.");
        }
        Set<String> labelCodes = new LinkedHashSet<>();
        for (String text : codes) {
            String code = labelCode(text);
            if (code == null) {
                return error(kERROR_NOT_A_LABEL_CODE, "The pictures show a code that is not on a security label.");
            }
            labelCodes.add(code);
        }
        String code = labelCodes.iterator().next();
        boolean genuine = labelCodes.size() == 1 && product(code) != null;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<verification_response>\n"
                + "  <validation_result>" + (genuine ? "genuine" : "counterfeit") + "</validation_result>\n"
                + "  <results_page>https://" + host + "/results/" + code + "</results_page>\n"
                + "</verification_response>\n";
    }

    private static String error(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<verification_response>\n"
                + "  <validation_result>error</validation_result>\n"
                + "  <error_code>" + code + "</error_code>\n"
                + "  <error_data>" + message + "</error_data>\n"
                + "</verification_response>\n";
    }

    /** The verdict page of a label code. */
    private static void resultPage(HttpExchange exchange, String code) throws IOException {
        String product = (code != null) ? product(code) : null;
        String body;
        if (code == null || !kLABEL_CODE.matcher(code).matches()) {
            body = "<h1>Not a label code</h1><p>A label code has 11 letters and digits.</p>";
        } else if (product != null) {
            body = "<h1>Genuine</h1><p>Label " + code + " marks a genuine supply: " + product + ".</p>";
        } else {
            body = "<h1>Not registered</h1><p>Label " + code + " is not registered: the supply may be counterfeit.</p>";
        }
        StubServer.respond(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>Label verification</title></head><body>" + body + "</body></html>");
    }

    /** The product of a known label code, null for an unknown one. */
    static String product(String code) throws IOException {
        String labels = StubServer.data("mic/labels.txt");
        if (labels == null) {
            return null;
        }
        for (String line : labels.split("\n")) {
            String[] fields = line.trim().split("\\s+", 2);
            if (!line.startsWith("#") && fields.length == 2 && fields[0].equals(code)) {
                return fields[1];
            }
        }
        return null;
    }

    /** The label code in a QR code's text: the bare code, or the id of a label URL. */
    static String labelCode(String text) {
        if (kLABEL_CODE.matcher(text).matches()) {
            return text;
        }
        Matcher url = kCODE_IN_URL.matcher(text);
        return url.matches() ? url.group(1) : null;
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** The parsed image description (image_data with one image_info), null when it is not one. */
    private static Document description(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            boolean isInfo = "image_data".equals(document.getDocumentElement().getTagName())
                    && document.getElementsByTagName("image_info").getLength() == 1;
            return isInfo ? document : null;
        } catch (Exception e) {
            return null;
        }
    }
}
