/* Stand-in for the game's servers (not rebuilt): the token service, the fast-access session id
   check, and the content server's files, on 127.0.0.1. */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Any path ending in /token is a token service, /validateSid checks a session id, and every other
 * path answers the body put under it, or 404.
 */
public class StubServer {
    public static final int PORT = 18765;
    public static final String ADDRESS = "http://127.0.0.1:" + PORT;

    /** The salt that a token request's sign must use. */
    public volatile String salt;
    private final Map<String, String> files = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public StubServer(String salt) throws IOException {
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void put(String path, String body) {
        files.put(path, body);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        if (path.endsWith("/token")) {
            body = token(path, query);
        } else if (path.equals("/validateSid")) {
            body = validateSid(query);
        } else {
            body = files.get(path);
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String token(String path, Map<String, String> query) {
        String uid = query.get("uid");
        JSONObject answer = new JSONObject();
        answer.put("service", path);
        if (uid == null || !md5(uid + salt).equals(query.get("sign"))) {
            answer.put("feedback", 1001);
            answer.put("msg", "bad sign");
        } else {
            answer.put("feedback", 1000);
            answer.put("uid", uid);
            answer.put("token", md5(uid + "|" + query.get("sessionId") + "|" + query.get("deviceId")));
        }
        return answer.toJSONString();
    }

    /** The same session id always gives the same user. */
    private String validateSid(Map<String, String> query) {
        String sid = query.get("sid");
        JSONObject answer = new JSONObject();
        if (sid == null || sid.isEmpty()) {
            answer.put("success", false);
            answer.put("message", "session id is empty");
            return answer.toJSONString();
        }
        String hash = md5(sid);
        JSONObject user = new JSONObject();
        user.put("uid", Long.parseLong(hash.substring(0, 12), 16));
        user.put("accessToken", md5(hash));
        user.put("channel", query.get("channel"));
        user.put("channelUid", "uc" + hash.substring(12, 20));
        answer.put("success", true);
        answer.put("value", user);
        return answer.toJSONString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
