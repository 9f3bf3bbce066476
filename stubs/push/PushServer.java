/* Stand-in for the push service (Firebase Cloud Messaging's legacy HTTP send endpoint, not available
 * here): an HTTP server on 127.0.0.1 that takes POST /fcm/send, answers how many tokens it took, and
 * logs and keeps each message so a run can read it. */
package push;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PushServer {

    private static final List<String> MESSAGES = new ArrayList<>();
    private final HttpServer server;

    private PushServer(HttpServer server) {
        this.server = server;
    }

    public static PushServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fcm/send", exchange -> {
            int status = 405;
            String answer = "";
            // No Authorization key is checked, unlike FCM, which answers 401 without a valid one;
            // a body without a registration_ids array, such as one sending a single token in "to",
            // gets 400 here.
            if (exchange.getRequestMethod().equals("POST")) {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = exchange.getRequestBody()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    int tokens = json.getJSONArray("registration_ids").length();
                    JSONObject notification = json.optJSONObject("notification");
                    String line = tokens + " tokens | "
                            + (notification == null ? "" : notification.optString("title") + " | " + notification.optString("body"))
                            + " | " + json.optJSONObject("data");
                    System.out.println("push: " + line);
                    synchronized (MESSAGES) {
                        MESSAGES.add(line);
                    }
                    status = 200;
                    // Every token counts as delivered; FCM also reports failures and gives a
                    // result for each token.
                    answer = "{\"success\":" + tokens + ",\"failure\":0}";
                } catch (Exception e) {
                    status = 400;
                    answer = "{\"error\":\"" + e.getMessage() + "\"}";
                }
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return new PushServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages taken so far, oldest first, one line each as logged. */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }
}
