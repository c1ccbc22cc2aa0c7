/*
 * Stand-in for the water utility's backend server (the .../WaterTariffSystem-web/webresources and
 * .../TariffSystem-web/webresources services at billing.example, api.example and tariff-server.example),
 * which can't be had here. It listens over HTTPS on port 443 of the address those host names resolve to
 * (a hosts file maps them to this machine), keeps its records in the JSON files of data/ and computes
 * every answer from them and from the request. Each *Routes class serves one part of the app.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** One request as the routes see it. */
    public static final class Request {
        public final String method;
        /** The path below the context root, e.g. "/customer/reading/1001". */
        public final String path;
        /** What follows the route's own path when it ends in "/" (an id), else "". */
        public String tail = "";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** The body as a JSON object (an empty one when there is none). */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** Answers one route: a JSON answer, sent with status 200. */
    public interface Route {
        JsonElement handle(Request request) throws Exception;
    }

    private static final String[] CONTEXT_ROOTS = {"/WaterTariffSystem-web/webresources", "/TariffSystem-web/webresources"};

    /** The records, one top-level key per kind, merged from every file in data/. */
    public final JsonObject data = new JsonObject();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final File dir;
    private HttpsServer server;

    public StandInServer(File dir) throws IOException {
        this.dir = dir;
        File[] files = new File(dir, "data").listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data folder in " + dir);
        for (File f : files) {
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
        LoginRoutes.register(this);
        CustomerRoutes.register(this);
        LandingRoutes.register(this);
        TariffRoutes.register(this);
        AdminRoutes.register(this);
        ReportRoutes.register(this);
    }

    /** Adds a route: "POST /customer/login", or a path ending in "/" that takes an id after it. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** status 1 for this organization's id, else status 0 with a message. */
    public JsonObject orgStatus(String orgId) {
        JsonObject out = new JsonObject();
        boolean known = data.getAsJsonObject("organization").get("orgId").getAsString().equals(orgId);
        out.addProperty("status", known ? 1 : 0);
        if (!known) out.addProperty("message", "No such organization.");
        return out;
    }

    /** A body's text field, "" when it is missing or null. */
    public static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** Starts the stand-in from -Dstandin.dir (default stubs/server) with the key in -Dtest.tls.dir. */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer(new File(System.getProperty("standin.dir", "stubs/server")));
        s.listen(new File(System.getProperty("test.tls.dir", "target/test-tls"), "server.p12"));
        return s;
    }

    public void listen(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("billing.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/images/")) {
                File image = new File(dir, path.substring(1));
                send(ex, image.isFile() ? 200 : 404, "image/png", image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
                return;
            }
            for (String root : CONTEXT_ROOTS) {
                if (path.startsWith(root)) path = path.substring(root.length());
            }
            Request request = new Request(ex.getRequestMethod(), path, ex.getRequestBody().readAllBytes());
            ex.getRequestHeaders().forEach((k, v) -> request.headers.put(k, String.join(",", v)));
            Route route = routes.get(request.method + " " + path);
            if (route == null) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    String key = e.getKey();
                    String prefix = key.substring(key.indexOf(' ') + 1);
                    if (key.endsWith("/") && key.startsWith(request.method + " ") && path.startsWith(prefix) && path.length() > prefix.length()) {
                        route = e.getValue();
                        request.tail = path.substring(prefix.length());
                        break;
                    }
                }
            }
            if (route == null) {
                send(ex, 404, "application/json", "{\"message\":\"No such service\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = route.handle(request);
            }
            send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The start command's entry: serves until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on " + InetAddress.getByName("billing.example").getHostAddress() + ":443");
    }
}
