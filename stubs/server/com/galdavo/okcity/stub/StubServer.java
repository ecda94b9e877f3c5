// Stand-in for the app's backend server: a small JDK HttpsServer on port 8080 that answers the app's
// requests from its own data (seeded from stubs/server/data.json), for tests and the start command.
package com.galdavo.okcity.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request's parameters, from the query string and a form body alike. */
    public interface Handler {
        /** Returns a JSONObject, a JSONArray or a String, sent as the body. */
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpsServer server;

    public static synchronized void start() {
        if (server != null) return;
        Db.load();
        Account.register();
        Shops.register();
        Orders.register();
        Cards.register();
        Points.register();
        try {
            int port = Integer.parseInt(System.getProperty("okcity.port", "8080"));
            // Bind where stubs/hosts points the app's host, on this machine.
            InetAddress addr = InetAddress.getByName("api.app.example");
            HttpsServer s = HttpsServer.create(new InetSocketAddress(addr, port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls()));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            s.start();
            server = s;
            System.out.println("[stub server] listening on " + addr.getHostAddress() + ":" + port);
        } catch (BindException e) {
            // Another class loader of this JVM (a second Robolectric sandbox) already serves the port.
            server = null;
            routes.clear();
            throw new IllegalStateException("port in use", e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TLS with the stand-in's own certificate (stubs/server/server.p12, for the hosts in stubs/hosts);
     * the tests and the start trust it through stubs/server/trust.p12 (-Djavax.net.ssl.trustStore).
     */
    private static SSLContext tls() throws Exception {
        char[] password = "okcity-stub".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // A first engine sets up the JDK's TLS classes now: set up later, under the Conscrypt provider that
        // Robolectric installs for each test, their EC parameters fail and no connection is served.
        tls.createSSLEngine();
        return tls;
    }

    /** Starts the server unless one is already answering on the port. */
    public static void ensureStarted() {
        try {
            start();
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    static void route(String path, Handler h) {
        routes.put(path, h);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()));
            Handler h = routes.get(req.path);
            if (h == null) {
                code = 404;
                out = Api.fail("no such request: " + req.path);
            } else {
                synchronized (Db.class) {
                    out = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = Api.fail("server error: " + e);
        }
        byte[] bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private StubServer() {
    }

    /** The response envelope the app reads: status, err_msg and data, all as the app expects. */
    static final class Api {
        static JSONObject status(String status, String msg, Object data) {
            JSONObject o = new JSONObject();
            try {
                o.put("status", status);
                o.put("err_msg", msg);
                if (data != null) o.put("data", data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return o;
        }

        static JSONObject ok(Object data) {
            return status("1", "成功", data);
        }

        /** "2": no data, or no more pages. */
        static JSONObject none(String msg) {
            return status("2", msg, null);
        }

        static JSONObject fail(String msg) {
            return status("0", msg, null);
        }
    }
}
