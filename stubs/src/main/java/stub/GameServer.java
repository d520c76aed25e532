/*
 * Stand-in for the game's server: answers the SDK's POST /<command> requests (JSON in, JSON out with an int
 * "code", 0 = ok) and serves the web pay page, on 127.0.0.1, with all its state in memory. Products, local pay
 * flags and channel params come from stubs/server-data.json; the code that starts the server may change them
 * through data().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The game server: accounts, roles, orders, receipts, local pay data and the web pay page. */
public class GameServer {
    private static final String TAG = "GameServer";
    private static final String DATA_FILE = "stubs/server-data.json";
    private static final String SDK_CONFIG_FILE = "src/main/assets/aonesdk.json";

    private final HttpServer server;
    private final JSONObject data;

    // account name -> {password, uid}
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    // type + ":" + third_uid -> account name
    private final Map<String, String> thirdLinks = new HashMap<String, String>();
    // user_id -> (role_id -> role)
    private final Map<String, Map<String, JSONObject>> roles = new HashMap<String, Map<String, JSONObject>>();
    // inner order id -> order
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    // orders whose receipt was committed
    private final Set<String> receipts = new HashSet<String>();
    // orders paid
    private final Set<String> paid = new HashSet<String>();
    private int nextUid = 10001;
    private int nextGuest = 1;
    private int nextOrder = 100001;

    private GameServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1 and the given port (0 = any free port) with the data of stubs/server-data.json. */
    public static GameServer start(int port) {
        try {
            return new GameServer(port, new JSONObject(readFile(DATA_FILE)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data (is_enable, display_localpay, params, products); changes take effect on the next request. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            port = new JSONObject(readFile(SDK_CONFIG_FILE)).getInt("port");
        }
        GameServer gameServer = start(port);
        System.out.println(TAG + " listening on http://127.0.0.1:" + gameServer.getPort() + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("/webpay".equals(path)) {
                webpayPage(exchange, query);
            } else if ("/webpay/result".equals(path)) {
                webpayResult(exchange, query);
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
            return;
        }
        String command = path.substring(1);
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            System.out.println(TAG + " " + command + " " + request);
            reply = answer(command, request);
        } catch (JSONException e) {
            reply = error(1, "bad request");
        }
        System.out.println(TAG + " " + command + " -> " + reply);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }

    private JSONObject answer(String command, JSONObject req) throws JSONException {
        if ("channel_config".equals(command)) {
            return ok().put("params", data.getJSONObject("params"));
        } else if ("quick_register".equals(command)) {
            return quickRegister();
        } else if ("register".equals(command)) {
            return register(req.optString("account"), req.optString("password"));
        } else if ("login".equals(command)) {
            return login(req.optString("account"), req.optString("password"));
        } else if ("third_login".equals(command)) {
            return thirdLogin(req.optString("type"), req.optString("third_uid"));
        } else if ("role_data".equals(command)) {
            return roleData(req);
        } else if ("local_pay".equals(command)) {
            return ok().put("is_enable", data.getString("is_enable"))
                    .put("display_localpay", data.getString("display_localpay"))
                    .put("products", data.getJSONArray("products"));
        } else if ("commit_order".equals(command)) {
            return commitOrder(req);
        } else if ("commit_receipt".equals(command)) {
            return commitReceipt(req);
        } else if ("payno_status".equals(command)) {
            return ok().put("payno_status", paid.contains(req.optString("order")) ? "success" : "fail");
        } else if ("ceb_sign".equals(command)) {
            return ok().put("signRespData", sha256(req.optString("sign_req_data")));
        } else if ("share".equals(command)) {
            return ok();
        }
        return error(1, "unknown command: " + command);
    }

    private JSONObject quickRegister() throws JSONException {
        String account = "guest" + nextGuest++;
        // The SDK remembers a guest account with its name as password, so that is the password.
        String uid = newAccount(account, account);
        return loggedIn(uid).put("account", account);
    }

    private JSONObject register(String account, String password) throws JSONException {
        if (account.length() == 0 || password.length() == 0) {
            return error(1003, "account or password is empty");
        }
        if (accounts.containsKey(account)) {
            return error(1002, "account already exists");
        }
        return loggedIn(newAccount(account, password));
    }

    private JSONObject login(String account, String password) throws JSONException {
        if (account.length() == 0 || password.length() == 0) {
            return error(1003, "account or password is empty");
        }
        String[] known = accounts.get(account);
        if (known == null || !known[0].equals(password)) {
            return error(1001, "wrong account or password");
        }
        return loggedIn(known[1]);
    }

    private JSONObject thirdLogin(String type, String thirdUid) throws JSONException {
        if (type.length() == 0 || thirdUid.length() == 0) {
            return error(1, "type or third_uid is empty");
        }
        String key = type + ":" + thirdUid;
        String account = thirdLinks.get(key);
        if (account == null) {
            account = type + "_" + thirdUid;
            newAccount(account, UUID.randomUUID().toString());
            thirdLinks.put(key, account);
        }
        return loggedIn(accounts.get(account)[1]).put("account", account);
    }

    private JSONObject roleData(JSONObject req) throws JSONException {
        String userId = req.optString("user_id");
        Map<String, JSONObject> userRoles = roles.get(userId);
        if (userRoles == null) {
            userRoles = new HashMap<String, JSONObject>();
            roles.put(userId, userRoles);
        }
        JSONObject role = new JSONObject();
        String[] fields = {"role_id", "role_name", "role_level", "group_id", "group_name", "role_vip"};
        for (String field : fields) {
            role.put(field, req.optString(field));
        }
        userRoles.put(role.getString("role_id"), role);
        return ok();
    }

    private JSONObject commitOrder(JSONObject req) throws JSONException {
        String userId = req.optString("user_id");
        String roleId = req.optString("role_id");
        for (Map.Entry<String, Map<String, JSONObject>> entry : roles.entrySet()) {
            if (roleId.length() > 0 && !entry.getKey().equals(userId) && entry.getValue().containsKey(roleId)) {
                return error(2011, "the role belongs to another user");
            }
        }
        JSONObject product = product(req.optString("product_id"));
        if (product == null) {
            return error(1, "unknown product: " + req.optString("product_id"));
        }
        int num = req.optInt("num", 1);
        String order = "A" + nextOrder++;
        JSONObject record = new JSONObject();
        record.put("product_id", product.getString("id"));
        record.put("num", num);
        record.put("user_id", userId);
        record.put("role_id", roleId);
        record.put("group_id", req.optString("group_id"));
        record.put("cp_order", req.optString("order"));
        record.put("pay_channel", req.optString("pay_channel"));
        record.put("cp_ext", req.optString("cp_ext"));
        record.put("receipt", req.optString("receipt"));
        orders.put(order, record);
        return ok().put("order", order)
                .put("discount", Long.parseLong(product.getString("discount")))
                .put("currency", product.getString("currency"))
                .put("price", product.getDouble("amount") * num)
                .put("name", text(product.getString("name"), req.optString("lang")));
    }

    private JSONObject commitReceipt(JSONObject req) throws JSONException {
        String order = req.optString("order");
        String productId = req.optString("product_id");
        if (receipts.contains(order)) {
            return error(1702, "receipt already committed");
        }
        try {
            JSONObject purchase = new JSONObject(req.optString("receipt")).getJSONObject("purchase");
            if (!productId.equals(purchase.getString("productId"))) {
                return error(1, "receipt is for another product");
            }
        } catch (JSONException e) {
            return error(1, "bad receipt");
        }
        JSONObject product = product(productId);
        if (product == null) {
            return error(1, "unknown product: " + productId);
        }
        receipts.add(order);
        paid.add(order);
        return ok().put("productId", productId)
                .put("currency", product.getString("currency"))
                .put("price", product.getDouble("amount"))
                .put("name", text(product.getString("name"), req.optString("lang")));
    }

    private void webpayPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        JSONObject product = product(query.get("product_id"));
        if (product == null) {
            send(exchange, 404, "text/plain", "unknown product");
            return;
        }
        String order = query.get("order") == null ? "" : query.get("order");
        String num = query.get("num") == null || query.get("num").length() == 0 ? "1" : query.get("num");
        String link = "/webpay/result?order=" + URLEncoder.encode(order, "UTF-8") + "&status=";
        try {
            double total = product.getDouble("amount") * Integer.parseInt(num);
            String html = "<html><body><h3>" + text(product.getString("name"), "en") + " x " + num + "</h3>"
                    + "<p>Total: " + String.format(Locale.US, "%.2f", total) + " " + product.getString("currency") + "</p>"
                    + "<p><a href=\"" + link + "success\">Pay</a> <a href=\"" + link + "cancel\">Cancel</a></p>"
                    + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", "bad product data");
        }
    }

    private void webpayResult(HttpExchange exchange, Map<String, String> query) throws IOException {
        String order = query.get("order");
        boolean success = "success".equals(query.get("status"));
        if (success && order != null) {
            paid.add(order);
        }
        System.out.println(TAG + " webpay " + order + " " + query.get("status"));
        send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><p>" + (success ? "Paid" : "Cancelled") + "</p></body></html>");
    }

    /** Makes an account with a new uid and returns the uid. */
    private String newAccount(String account, String password) {
        String uid = String.valueOf(nextUid++);
        accounts.put(account, new String[] {password, uid});
        return uid;
    }

    /** A reply for a logged-in uid with a new token. */
    private JSONObject loggedIn(String uid) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        return ok().put("uid", uid).put("token", token);
    }

    private JSONObject product(String id) {
        JSONArray products = data.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product != null && product.optString("id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The text for lang (else the English one) of a {lang: text} JSON text, or the text itself when it is not JSON. */
    private static String text(String langText, String lang) {
        try {
            JSONObject texts = new JSONObject(langText);
            String text = texts.optString(lang);
            return text.length() > 0 ? text : texts.optString("en", langText);
        } catch (JSONException e) {
            return langText;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
