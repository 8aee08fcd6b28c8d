package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the materials-management web service ("svcmms.svc") that the app calls. The real
 * service, with the organisation's rules and database, is not to be had here. This plain
 * replacement listens on loopback, keeps its records in memory (seeded from seed.json and the seed-*.json files
 * beside this file) and answers each endpoint the app calls from those records and the request, in the shapes
 * the client reads. It is test code, not part of the app.
 */
public class StandIn {

    /** One call: the endpoint name, its path segments and, for a POST, its JSON body. */
    public static class Call {
        public final String name;
        public final List<String> segs;
        public final JsonObject body;

        Call(String name, List<String> segs, JsonObject body) {
            this.name = name;
            this.segs = segs;
            this.body = body;
        }

        public String seg(int i) {
            return i < segs.size() ? segs.get(i) : "";
        }

        public String str(String key) {
            return Store.str(body, key);
        }
    }

    public interface Endpoint {
        JsonElement answer(Call call);
    }

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    public final Store db;
    /** Every call received, newest last: tests read what the app sent. */
    public final List<Call> calls = new ArrayList<>();

    public StandIn() throws IOException {
        db = new Store("seed.json", "seed-indents.json", "seed-workorders.json", "seed-invoices.json",
                "seed-interunit.json", "seed-procurement.json", "seed-reports.json");
        Account.register(this);
        Workflow.register(this);
        Indents.register(this);
        WorkOrders.register(this);
        Invoices.register(this);
        InterUnit.register(this);
        Procurement.register(this);
        Reports.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/svcmms.svc/", this::handle);
        server.start();
    }

    public void route(String name, Endpoint endpoint) {
        routes.put(name.toLowerCase(), endpoint);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/svcmms.svc/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last call made to the named endpoint, or null. */
    public synchronized Call last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equalsIgnoreCase(name)) return calls.get(i);
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().substring("/svcmms.svc/".length());
        List<String> parts = new ArrayList<>();
        for (String p : raw.split("/", -1)) parts.add(URLDecoder.decode(p, "UTF-8"));
        if (parts.size() > 1 && parts.get(parts.size() - 1).isEmpty() && "POST".equals(ex.getRequestMethod())) {
            parts.remove(parts.size() - 1);
        }
        JsonObject body = null;
        if ("POST".equals(ex.getRequestMethod())) {
            body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Call call = new Call(parts.get(0), new ArrayList<>(parts.subList(1, parts.size())), body);
        Endpoint endpoint = routes.get(call.name.toLowerCase());
        byte[] out;
        int code = 200;
        synchronized (this) {
            calls.add(call);
            if (endpoint == null) {
                code = 404;
                out = ("no endpoint " + call.name).getBytes(StandardCharsets.UTF_8);
            } else {
                out = new Gson().toJson(endpoint.answer(call)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    static JsonObject message(String status, String message) {
        return obj("Status", status, "Message", message);
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }
}
