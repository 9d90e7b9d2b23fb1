// Stand-in for the app's backend (the "mobilepm" server): a small HTTP server on this machine
// that answers the *.do requests the app sends, on state it keeps in memory, seeded from the JSON
// files in stubs/pm-server/data. Not the real server: just enough to run the app and its tests.
package pmserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PmServer {
    private static PmServer running;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Module> modules = new HashMap<>();

    /**
     * Starts on the port of the pm.server setting (default 9002): `java pmserver.PmServer`.
     */
    public static void main(String[] args) throws IOException {
        PmServer server = start();
        System.out.println("pm-server listening on http://127.0.0.1:" + server.http.getAddress().getPort() + "/mobilepm/");
    }

    /**
     * The one server of this process, started on first use.
     */
    public static synchronized PmServer start() throws IOException {
        if (running == null) {
            running = new PmServer(URI.create(System.getProperty("pm.server", "http://127.0.0.1:9002")).getPort());
        }
        return running;
    }

    private PmServer(int port) throws IOException {
        store = new Store(System.getProperty("pm.server.data", "stubs/pm-server/data"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/mobilepm/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /**
     * Drops every change: the data is the seed again and no one is signed in.
     */
    public void reset() {
        synchronized (store) {
            store.load();
        }
    }

    Module module(String name) {
        synchronized (modules) {
            Module module = modules.get(name);
            if (module == null && name.matches("[a-z]+")) {
                try {
                    String cls = "pmserver." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Module";
                    module = (Module) Class.forName(cls).getConstructor().newInstance();
                    module.server = this;
                    module.store = store;
                    modules.put(name, module);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
            return module;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = new Call(exchange);
            // /mobilepm/<module>/<name>[.do]
            String[] parts = exchange.getRequestURI().getPath().substring("/mobilepm/".length()).split("/", 2);
            Module module = parts.length == 2 ? module(parts[0]) : null;
            String name = parts.length == 2 ? parts[1].replaceAll("\\.do$", "") : "";
            synchronized (store) {
                call.user = store.userBySid(call.sid(exchange));
                Object answer = null;
                if (module != null && call.user == null && !module.isPublic(name)) {
                    JsonObject expired = Module.fail("会话已失效");
                    expired.addProperty("code", -2);
                    answer = expired;
                } else if (module != null) {
                    answer = module.handle(name, call);
                }
                reply = answer instanceof Reply ? (Reply) answer
                        : answer instanceof JsonObject ? Reply.json((JsonObject) answer)
                        : new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (call != null && call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // No kept-alive connections: a client would reuse one after the server has dropped it.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
