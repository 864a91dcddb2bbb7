/*
 * Stand-in for the servers the app talks to and that can't be had here: the four update hosts,
 * the VOD host and the host of its files, in one plain-JDK HTTP server on 127.0.0.1.
 *   /Nuc7RtVp/...            the host config {"vod":{"host":"<base>/api"}}, AES-encrypted as
 *                            utils.MCrypt decrypts it, as hex text
 *   /api?type=language&...   a device asking with a version older than the server's (setVersion,
 *                            1.1 at first) is sent the update [{"versionStatus":false,"url":...}];
 *                            any other is refused [{"message":...}] with its MAC: device
 *                            registration is a licence check, and this stand-in registers none
 *   anything else            the file of that path in the data folder, with its length, or 404
 * Every request's path and query is kept in order for whoever started it (getRequests).
 */
package vodserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvovia.vod.utils.MCrypt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VodServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String version = "1.1";

    /** Listens on 127.0.0.1 at the port (0: any free one) and serves files from dataDir. */
    public VodServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The app version the server takes as current. */
    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestURI().toString());
        try {
            if (path.startsWith("/Nuc7RtVp")) {
                send(exchange, 200, encrypt("{\"vod\":{\"host\":\"" + base() + "/api\"}}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api") && "language".equals(query.get("type"))) {
                String body = isOlder(query.get("version"), version)
                        ? "[{\"versionStatus\":false,\"url\":\"" + base() + "/app.apk\"}]"
                        : "[{\"message\":\"This device (" + query.get("mac") + ") is not registered.\"}]";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(dataDir, path);
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** Compares dotted versions part by part, e.g. 1.1 is older than 1.2 and than 1.10. */
    static boolean isOlder(String asked, String current) {
        String[] a = asked == null ? new String[]{"0"} : asked.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, c.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /** The host config as the update hosts send it: hex of its MCrypt encryption. */
    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MCrypt.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(MCrypt.IV.getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
