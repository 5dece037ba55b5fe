package backend;

import backend.endpoints.Endpoints;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's backend replacement: an HTTP server on 127.0.0.1 whose data live in memory (Store, seeded
 * from seed.json on the class path).
 *
 * Every request is routed by the last segment of its path, whatever comes before it
 * (/api/OrderBillingAPI/sesActivate1, /api/EntityMasterAPI/..., ...): that segment names the endpoint,
 * case-sensitive as the app sends it (see Router and endpoints.Endpoints). A path whose segment before
 * the last is "images" or "Attachments" is answered with a placeholder PNG, whatever the name.
 *
 * Tests start it in-process with start(0) and point the app at baseUrl(); the README starts it with
 * main (--port N, default 8095).
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8095;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Router router;
    private volatile boolean verbose;

    private BackendServer(HttpServer http, ExecutorService executor, Store store, Router router) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.router = router;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh store from seed.json. */
    public static BackendServer start(int port) throws IOException {
        Store store = Store.seeded();
        Router router = new Router();
        Endpoints.registerAll(router);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer server = new BackendServer(http, executor, store, router);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getRawPath();
        String[] segments = path.split("/", -1);
        String name = segments[segments.length - 1];
        String folder = segments.length >= 2 ? segments[segments.length - 2] : "";
        try {
            if (!name.isEmpty() && (folder.equals("images") || folder.equals("Attachments"))) {
                reply = Reply.png(PlaceholderImage.png());
            } else {
                Endpoint endpoint = router.find(name);
                if (endpoint == null) {
                    reply = Reply.notFound("Unknown endpoint \"" + name + "\" (path " + path + ")");
                } else {
                    Request request = new Request(exchange.getRequestMethod(), path, name,
                            exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()),
                            exchange.getRequestHeaders().getFirst("Host"));
                    reply = endpoint.handle(request, store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e.toString());
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                    + reply.status + " " + reply.preview());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), "UTF-8");
    }

    /** Starts the server on --port N (default 8095), logs each request, and runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else {
                System.err.println("usage: BackendServer [--port N]   (default " + DEFAULT_PORT + ")");
                System.exit(2);
            }
        }
        final BackendServer server = start(port);
        server.verbose = true;
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
                stopped.countDown();
            }
        });
        System.out.println("Backend replacement listening on " + server.baseUrl()
                + " (app setting: " + server.baseUrl() + "/api/OrderBillingAPI/)");
        stopped.await();
    }
}
