/*
 * Stand-in for the Ares SDK server (z.sdkservice.example), which the tests cannot reach. Not part
 * of the SDK. Serves HTTPS on 127.0.0.1:443 with stubs/server/server.key and the certificate the
 * SDK trusts (src/main/resources/com/zeus/sdk/net/server.crt), the API paths under /yunsdk, and
 * plain HTTP on 127.0.0.1:80, whose answers carry the Date that SdkConfig.getNetworkTime reads.
 * Seed data (redemption codes, ad config, ad rules, auto-switch data) is stubs/server/data.properties;
 * users, tokens, used codes and orders are made at run time and kept in memory, so each start is
 * fresh. Each request is printed and kept; GET http://127.0.0.1/yunsdk/debug/requests lists them.
 *
 * Run from the project root (needs root or the right to bind ports 80 and 443):
 *   java -cp ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar stubs/server/SdkServer.java
 * The tests start it themselves (src/test/java/com/zeus/sdk/StandInServer.java).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    private static final Properties DATA = new Properties();
    /** login key ("AUTO/<device id>" or "THIRD/<channel name>/<third id, else third token>") -> user */
    private static final Map<String, JSONObject> USERS = new HashMap<>();
    /** issued token -> user id */
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final Set<String> USED_CODES = new HashSet<>();
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static final JSONArray REQUESTS = new JSONArray();

    public static void main(String[] args) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/data.properties"), UTF_8)) {
            DATA.load(in);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", SdkServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", SdkServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("SdkServer: https://127.0.0.1:443 and http://127.0.0.1:80 ready");
    }

    private static SSLContext sslContext() throws Exception {
        String pem = Files.readString(Path.of("stubs/server/server.key"));
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        Certificate cert;
        try (FileInputStream in = new FileInputStream("src/main/resources/com/zeus/sdk/net/server.crt")) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        char[] pass = "stand-in".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)),
                pass, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/yunsdk/debug/requests")) {
            send(ex, 200, REQUESTS.toJSONString());
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String token = ex.getRequestHeaders().getFirst("token");
        String answer;
        if (!(ex instanceof HttpsExchange)) {
            answer = "ok"; // plain HTTP only gives the time, in the Date header every answer has
        } else {
            try {
                answer = answer(path, query, body, token);
            } catch (RuntimeException e) {
                answer = fail("bad request: " + e);
            }
        }
        JSONObject entry = new JSONObject(true)
                .fluentPut("method", ex.getRequestMethod()).fluentPut("path", path).fluentPut("query", raw)
                .fluentPut("Self-Agent", ex.getRequestHeaders().getFirst("Self-Agent"))
                .fluentPut("Custom-UA", ex.getRequestHeaders().getFirst("Custom-UA"))
                .fluentPut("token", token).fluentPut("body", body).fluentPut("answer", answer);
        REQUESTS.add(entry);
        System.out.println(entry.toJSONString());
        if (answer == null) {
            send(ex, 404, fail("no such path: " + path));
        } else {
            send(ex, 200, answer);
        }
    }

    /** The answer to an API request, or null for an unknown path. */
    private static String answer(String path, Map<String, String> query, String body, String token) {
        switch (path) {
            case "/yunsdk/client/user/login":
                return login(query.get("checksum"));
            case "/yunsdk/client/redemption/checkRedemption":
                return redeem(token, query.get("code"));
            case "/yunsdk/client/aid/crackinfo":
                return new JSONObject().fluentPut("success", true).toJSONString();
            case "/yunsdk/client/pay/order":
                return order(token, JSON.parseObject(body));
            case "/yunsdk/client/channel/loadAdConf":
                return seeded("adconf." + query.get("appKey") + "." + query.get("channel"));
            case "/yunsdk/client/ads/adsRule":
                return seeded("rule." + query.get("province"));
            case "/yunsdk/client/switch/auto":
                return seeded("switch." + query.get("appKey") + "." + query.get("channel"));
            default:
                return null;
        }
    }

    /** The checksum is the login JSON as unpadded URL-safe Base64 of its UTF-8 bytes. */
    private static String login(String checksum) {
        JSONObject login = JSON.parseObject(new String(Base64.getUrlDecoder().decode(checksum), UTF_8));
        JSONObject client = login.getJSONObject("clientInfo");
        if (client == null || isEmpty(client.getString("appKey"))) {
            return fail("no app key");
        }
        String key;
        String nickname;
        if ("THIRD".equals(login.getString("loginType"))) {
            JSONObject third = login.getJSONObject("thirdPartyInfo");
            // Standing in for the third party's sign-in check too: without a third id, the channel
            // and the third token are the identity.
            String thirdId = third == null ? null : third.getString("thirdId");
            if (isEmpty(thirdId)) {
                thirdId = login.getString("thirdToken");
            }
            if (third == null || isEmpty(thirdId)) {
                return fail("third login needs a third id or token");
            }
            key = "THIRD/" + third.getString("channelName") + "/" + thirdId;
            nickname = third.getString("channelName") + "_" + thirdId;
        } else {
            JSONObject device = login.getJSONObject("deviceInfo");
            if (device == null || isEmpty(device.getString("deviceId"))) {
                return fail("no device id");
            }
            key = "AUTO/" + device.getString("deviceId");
            nickname = null;
        }
        JSONObject user = USERS.get(key);
        if (user == null) {
            long id = 10001 + USERS.size();
            user = new JSONObject().fluentPut("userId", id).fluentPut("account", "u" + id)
                    .fluentPut("nickname", nickname == null ? "guest" + id : nickname);
            USERS.put(key, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.getLong("userId"));
        JSONObject data = ((JSONObject) user.clone()).fluentPut("token", token);
        return new JSONObject().fluentPut("success", true).fluentPut("data", data).toJSONString();
    }

    private static String redeem(String token, String code) {
        if (token == null || !TOKENS.containsKey(token)) {
            return fail("请先登录");
        }
        String message = DATA.getProperty("code." + code);
        if (message == null) {
            return fail("兑换码不存在");
        }
        if (!USED_CODES.add(code)) {
            return fail("兑换码已被使用");
        }
        return new JSONObject().fluentPut("success", true).fluentPut("message", message).toJSONString();
    }

    private static String order(String token, JSONObject params) {
        if (token == null || !TOKENS.containsKey(token)) {
            return fail("请先登录");
        }
        if (params == null || params.getIntValue("price") <= 0) {
            return fail("价格错误");
        }
        String id = "Z" + (100001 + ORDERS.size());
        // What the channel's pay needs to report back: the server order, and the game's own extension.
        String extension = new JSONObject(true).fluentPut("orderID", id)
                .fluentPut("extension", params.getString("extension")).toJSONString();
        ORDERS.put(id, params);
        JSONObject data = new JSONObject().fluentPut("orderID", id).fluentPut("extension", extension);
        return new JSONObject().fluentPut("success", true).fluentPut("data", data).toJSONString();
    }

    /** The seed data under key, sent as it is stored. */
    private static String seeded(String key) {
        String data = DATA.getProperty(key);
        return data == null ? fail("no data for " + key) : "{\"success\":true,\"data\":" + data + "}";
    }

    private static String fail(String message) {
        return new JSONObject().fluentPut("success", false).fluentPut("message", message).toJSONString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
