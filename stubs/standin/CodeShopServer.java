// Stand-in for the code shop's bonus.php (https://www.codeshop.example/bonus.php), on loopback:
// GET /bonus.php?watson=..&user_id=..&user_name=..&amount=..[&email=..] -> {"bonuskod": "<new code>"},
// {"bonuskod":"error"} for a missing/invalid parameter, {"bonuskod":"limit"} after 3 codes per user_id.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CodeShopServer {
    public static final int LIMIT_PER_USER = 3;

    private static volatile int port = -1;
    private static final Map<String, Integer> issued = new HashMap<String, Integer>();
    private static int counter = 0;

    /** Starts the server once; returns its port. */
    public static synchronized int start() throws IOException {
        if (port > 0) return port;
        port = WebRouting.serve("/bonus.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject out = new JsonObject();
                out.addProperty("bonuskod", answer(parse(ex.getRequestURI().getRawQuery())));
                WebRouting.reply(ex, 200, out.toString());
            }
        });
        return port;
    }

    /** Port of the running server, -1 before start(). */
    public static int port() {
        return port;
    }

    static synchronized String answer(Map<String, String> q) {
        String userId = q.get("user_id");
        if (isEmpty(q.get("watson")) || isEmpty(userId) || isEmpty(q.get("user_name"))) return "error";
        try {
            if (Long.parseLong(q.get("amount").trim()) <= 0) return "error";
        } catch (RuntimeException e) {
            return "error";
        }
        Integer n = issued.get(userId);
        if (n == null) n = 0;
        if (n >= LIMIT_PER_USER) return "limit";
        issued.put(userId, n + 1);
        counter++;
        return String.format("QC%05d-%s", counter, UUID.randomUUID().toString().substring(0, 8).toUpperCase());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }
}
