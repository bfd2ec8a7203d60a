// Stand-in for the seller backend: a small HTTP server on localhost that answers the app's
// https://<host>.example/vegetable/<name>.php requests (see Store), in the app's JVM or alone.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class SellerBackend {
    /** System property with the stand-in's address on this machine, "localhost:<port>". */
    public static final String ADDRESS = "backend.address";
    private static final String REDIRECT = "backend.redirect";

    private final HttpServer server;
    private Store store;

    private SellerBackend(int port) throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the stand-in on a free port unless the ADDRESS property already names one, and sends
     * the JVM's *.example requests there. Runs once per JVM (guarded by system properties, as
     * Robolectric loads this class once per sandbox). Returns the address.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            try {
                if (System.getProperty(REDIRECT) == null) {
                    URL.setURLStreamHandlerFactory(new Redirect());
                    System.setProperty(REDIRECT, "installed");
                }
                if (System.getProperty(ADDRESS) == null) {
                    SellerBackend backend = new SellerBackend(0);
                    // the server's thread takes the daemon flag of the thread that starts it
                    Thread starter = new Thread(backend.server::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    System.setProperty(ADDRESS, "localhost:" + backend.server.getAddress().getPort());
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return System.getProperty(ADDRESS);
        }
    }

    /** Puts the stand-in back to the state of its data file. */
    public static void reset() {
        call("/stand-in/reset");
    }

    /** The OTP last made for this phone number and not used yet, or null. */
    public static String lastOtp(String phone) {
        try {
            return call("/stand-in/otp?phone=" + URLEncoder.encode(phone, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The FCM token the stand-in holds for this seller, or null for an unknown seller. */
    public static String fcmId(int sellerId) {
        return call("/stand-in/fcmid?sellerid=" + sellerId);
    }

    /** Runs the stand-in alone: java -cp target/classes backend.SellerBackend [port]. */
    public static void main(String[] args) throws IOException {
        SellerBackend backend = new SellerBackend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.server.start();
        System.out.println("Seller backend stand-in on localhost:" + backend.server.getAddress().getPort());
    }

    private static String call(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + start() + path).openConnection(Proxy.NO_PROXY);
            return c.getResponseCode() == 200 ? new String(read(c.getInputStream()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String type = "text/plain; charset=UTF-8", reply;
        byte[] body = null;
        int status = 200;
        try {
            if (path.equals("/stand-in/reset")) {
                store = new Store();
                reply = "reset";
            } else if (path.equals("/stand-in/otp")) {
                reply = store.otps.get(params.get("phone"));
            } else if (path.equals("/stand-in/fcmid")) {
                reply = store.fcmId(params.get("sellerid"));
            } else if (path.startsWith("/vegetable/images/")) {
                body = store.pictures.get(name);
                type = "image/jpeg";
                reply = null;
            } else {
                reply = name.endsWith(".php") ? store.answer(name.substring(0, name.length() - 4), params) : null;
            }
            if (body == null && reply == null) {
                status = 404;
                type = "text/plain; charset=UTF-8";
                reply = "not found";
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = String.valueOf(e);
        }
        if (body == null) body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
