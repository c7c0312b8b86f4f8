// Routes the app's https web-service URLs to the loopback stand-ins: www.codeshop.example -> CodeShopServer,
// fcm.googleapis.com -> FcmServer; any other https host is refused, other protocols keep the JDK's handlers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WebRouting {
    public static final String CODE_SHOP_HOST = "www.codeshop.example";
    public static final String FCM_HOST = "fcm.googleapis.com";

    private static boolean factoryInstalled = false;

    /** Starts both stand-ins (once) and routes https to them (once per JVM). */
    public static synchronized void install() {
        try {
            CodeShopServer.start();
            FcmServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the web stand-ins", e);
        }
        if (factoryInstalled) return;
        factoryInstalled = true;
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equalsIgnoreCase(protocol) ? new HttpsToLoopback() : null;
                }
            });
        } catch (Error e) {
            System.err.println("WebRouting: a URLStreamHandlerFactory was already set: " + e);
        }
    }

    /** https handler: the ports are looked up when a connection is opened. */
    static class HttpsToLoopback extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost() == null ? "" : url.getHost().toLowerCase();
            int port;
            if (host.equals(CODE_SHOP_HOST)) port = CodeShopServer.port();
            else if (host.equals(FCM_HOST)) port = FcmServer.port();
            else throw new IOException("WebRouting: https host not reachable here: " + host);
            return new URL("http", "127.0.0.1", port, url.getFile()).openConnection(Proxy.NO_PROXY);
        }
    }

    /** Serves path on a loopback server on an ephemeral port, on daemon threads; returns the port. */
    static int serve(String path, HttpHandler handler) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "web-standin");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext(path, handler);
        // started from a daemon thread, so that its dispatcher thread is a daemon too
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "web-standin-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server.getAddress().getPort();
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
