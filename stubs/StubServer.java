// Stand-in for the app's three servers (service.example, id.templates.example,
// m.photo-maker.example), which can't be reached here; stubs/hosts points those
// names at this machine. It serves HTTP on port 80 and, with the certificate that the build
// makes in target/tls, HTTPS on 443. Run: java stubs/StubServer.java [latest version]
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

/**
 * Every answer here is made up on the spot. Template images are orange 240×240 pictures showing
 * their id. Form posts come back as a white PNG listing the form's text fields and its photo
 * count, held in memory under result-N.png until the process exits. Update checks compare dotted
 * numbers against the version given on the command line.
 */
public class StubServer {
    static String latest = "1.1";
    static Map<String, byte[]> results = new ConcurrentHashMap<>();
    static int counter = 0;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length > 0) latest = args[0];
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("target/tls/server.p12"), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("0.0.0.0", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress("0.0.0.0", 80), 0), secure)) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        System.out.println(method + " " + path);
        boolean get = method.equals("GET");
        if (get && (path.matches("/templates/a/[^/]+\\.(jpg|png)") || path.matches("/templates/b/qqzone_[^/]+\\.gif"))) {
            String file = path.substring(path.lastIndexOf('/') + 1).replace("qqzone_", "");
            String id = file.substring(0, file.lastIndexOf('.')), ext = file.substring(file.lastIndexOf('.') + 1);
            String type = ext.equals("jpg") ? "image/jpeg" : "image/" + ext;
            send(ex, 200, type, image(240, 240, ext, Color.ORANGE, List.of(id)));
        } else if (method.equals("POST") && path.matches("/(jz|qqzone|upload|37)\\.php")) {
            form(ex, path.equals("/qqzone.php") ? "qq" : "name");
        } else if (get && path.startsWith("/results/") && results.containsKey(path.substring(9))) {
            send(ex, 200, "image/png", results.get(path.substring(9)));
        } else if (get && path.equals("/api/v1/android/checkUpdate")) {
            Matcher m = Pattern.compile("(^|&)version=([^&]*)").matcher("" + ex.getRequestURI().getRawQuery());
            String v = m.find() ? URLDecoder.decode(m.group(2), UTF_8) : "", l = esc(latest);
            json(ex, "{\"code\":200,\"isUpdate\":" + older(v, latest) + ",\"version\":\"" + l
                    + "\",\"apk\":\"https://m.photo-maker.example/apk/app-" + l + ".apk\",\"updateBody\":[\"Version "
                    + l + "\",\"Asked from " + esc(v) + "\"]}");
        } else if (get && path.matches("/apk/[^/]+\\.apk")) {
            // The body is 64 KiB of the path after /apk/, repeated over and over, so it is not a
            // valid APK even though the content type names one.
            byte[] name = path.substring(5).getBytes(UTF_8), body = new byte[65536];
            for (int i = 0; i < body.length; i++) body[i] = name[i % name.length];
            send(ex, 200, "application/vnd.android.package-archive", body);
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes());
        }
    }

    // Reads a multipart/form-data body; answers with a PNG listing its text fields.
    static void form(HttpExchange ex, String required) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher("" + ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), value = "";
        List<String> lines = new ArrayList<>();
        int files = 0;
        for (String part : b.find() ? body.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!n.find()) continue;
            if (part.substring(0, split).contains("filename=")) { files++; continue; }
            String text = new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(ISO_8859_1), UTF_8);
            lines.add(n.group(1) + "=" + text);
            if (n.group(1).equals(required)) value = text;
        }
        if (value.isEmpty()) {
            json(ex, "{\"code\":4001,\"msg\":\"" + esc(required + " is required") + "\"}");
            return;
        }
        lines.add("photos: " + files);
        String name;
        synchronized (results) { name = "result-" + (++counter) + ".png"; }
        results.put(name, image(400, 300, "png", Color.WHITE, lines));
        json(ex, "{\"code\":2000,\"msg\":\"ok\",\"imagePath\":\"https://service.example/results/" + name + "\"}");
    }

    static byte[] image(int w, int h, String format, Color background, List<String> lines) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 10, 30 + 22 * i);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // True when version a is older than b; missing or non-numeric parts count as 0.
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d{1,18}") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d{1,18}") ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
