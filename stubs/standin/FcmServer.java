// Stand-in for FCM's legacy send endpoint (https://fcm.googleapis.com/fcm/send), on loopback:
// POST /fcm/send with a JSON body holding "to" and a "data" object -> {"message_id": <n>}, else 400.
// Keeps the last message's id and its data as the Map<String,String> a device would receive.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FcmServer {
    private static volatile int port = -1;
    private static long nextId = 1000001L;
    private static volatile String lastMessageId;
    private static volatile Map<String, String> lastData;

    /** Starts the server once; returns its port. */
    public static synchronized int start() throws IOException {
        if (port > 0) return port;
        port = WebRouting.serve("/fcm/send", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // No Authorization check; FCM answers 401 without a valid server key.
                String id = accept(readAll(ex.getRequestBody()));
                if (id == null) {
                    WebRouting.reply(ex, 400, "{\"error\":\"InvalidRequest\"}");
                    return;
                }
                JsonObject out = new JsonObject();
                // FCM answers this shape only for topic sends; a token send gets multicast_id,
                // success, failure and results.
                out.addProperty("message_id", Long.parseLong(id));
                WebRouting.reply(ex, 200, out.toString());
            }
        });
        return port;
    }

    /** Port of the running server, -1 before start(). */
    public static int port() {
        return port;
    }

    /** Id of the last accepted message, null before any. */
    public static String lastMessageId() {
        return lastMessageId;
    }

    /** Data of the last accepted message as a device gets it, null before any. */
    public static Map<String, String> lastData() {
        return lastData;
    }

    /** Records a valid message and returns its id; null when the body is not acceptable. */
    static synchronized String accept(String body) {
        JsonObject msg;
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) return null;
            msg = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        JsonElement to = msg.get("to");
        JsonElement data = msg.get("data");
        if (to == null || to.isJsonNull() || data == null || !data.isJsonObject()) return null;
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> en : data.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonNull()) continue;
            boolean isString = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
            map.put(en.getKey(), isString ? v.getAsString() : v.toString());
        }
        String id = String.valueOf(nextId++);
        lastData = Collections.unmodifiableMap(map);
        lastMessageId = id;
        return id;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
