// Stand-in for the app's cloud-functions server (behind rest/ApiInstance and v2/CloudFunctionRequest): answers their
// form POSTs on localhost, checks ID tokens and finds users in the sign-in stand-in (AuthAccounts), and records the
// mails and pushes it would send (MAILS, PUSHES, and as JSON lines in the file named by securefile.functions.outbox).
package cloudfunctions;

import com.google.firebase.auth.AuthAccounts;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FunctionsServer {
    public static final String URL_PROPERTY = "securefile.functions.url";
    public static final String OUTBOX_PROPERTY = "securefile.functions.outbox";
    public static final List<Map<String, String>> MAILS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> PUSHES = Collections.synchronizedList(new ArrayList<>());
    private static final String[] SECRET_TYPES = {null, "pattern", "pin", "password"};
    private static final Gson GSON = new Gson();
    private final Map<String, String[]> oobCodes = new HashMap<>();
    private final HttpServer server;
    private final String url;

    private FunctionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on the port (0: any free one) and points the app's functions base URLs at it. */
    public static FunctionsServer start(int port) throws IOException {
        FunctionsServer s = new FunctionsServer(port);
        System.setProperty(URL_PROPERTY, s.url);
        return s;
    }

    public String url() { return url; }

    public void stop() {
        server.stop(0);
        if (url.equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static void record(List<Map<String, String>> list, Map<String, String> entry) {
        list.add(entry);
        String outbox = System.getProperty(OUTBOX_PROPERTY);
        if (outbox == null) return;
        synchronized (FunctionsServer.class) {
            try (Writer w = new FileWriter(outbox, StandardCharsets.UTF_8, true)) {
                w.write(GSON.toJson(entry) + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    private String link(String mode, String uid) {
        String code = UUID.randomUUID().toString();
        synchronized (oobCodes) { oobCodes.put(code, new String[]{mode, uid}); }
        return url + "action?mode=" + mode + "&oobCode=" + code;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> error(String code, String message) { return map("code", code, "message", message); }

    private void handle(HttpExchange ex) throws IOException {
        Object[] reply;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.equals("action") && ex.getRequestMethod().equals("GET"))
                reply = action(parse(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()));
            else if (ex.getRequestMethod().equals("POST"))
                reply = post(path, parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            else
                reply = new Object[]{405, error("method-not-allowed", "Only POST is accepted.")};
        } catch (RuntimeException e) {
            reply = new Object[]{500, error("internal", String.valueOf(e))};
        }
        byte[] body = (reply[1] instanceof String ? (String) reply[1] : GSON.toJson(reply[1])).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply[1] instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders((Integer) reply[0], body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private Object[] action(Map<String, String> q) {
        String[] oob;
        synchronized (oobCodes) { oob = oobCodes.remove(q.getOrDefault("oobCode", "")); }
        if (oob == null || !oob[0].equals(q.get("mode"))) return new Object[]{400, "The action code is invalid or has already been used."};
        boolean done = oob[0].equals("verifyEmail") ? AuthAccounts.setEmailVerified(oob[1]) : AuthAccounts.setPassword(oob[1], q.get("newPassword"));
        return done ? new Object[]{200, "Done."} : new Object[]{400, "The action could not be completed."};
    }

    private Object[] post(String path, Map<String, String> f) {
        if (path.equals("resetPassword")) {
            String email = f.getOrDefault("email", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return new Object[]{400, error("auth/invalid-email", "The email address is improperly formatted.")};
            String uid = AuthAccounts.uidByEmail(email);
            if (uid == null) return new Object[]{404, error("auth/user-not-found", "There is no user record corresponding to the provided identifier.")};
            record(MAILS, map("to", AuthAccounts.emailOf(uid), "kind", "resetPassword", "link", link("resetPassword", uid)));
            return new Object[]{200, map("result", "sent")};
        }
        String uid = AuthAccounts.uidForToken(f.get("token"));
        if (uid == null) return new Object[]{401, error("auth/invalid-id-token", "The ID token is invalid or has expired.")};
        switch (path) {
            case "emailVerification":
                record(MAILS, map("to", AuthAccounts.emailOf(uid), "kind", "verifyEmail", "link", link("verifyEmail", uid)));
                return new Object[]{200, map("result", "sent")};
            case "sendSecretKey": {
                String type = f.getOrDefault("type", ""), secret = f.getOrDefault("secret", "");
                if (!type.matches("[123]") || secret.isEmpty()) return new Object[]{400, error("invalid-argument", "type must be 1, 2 or 3 and secret must not be empty.")};
                if (!AuthAccounts.isEmailVerified(uid)) return new Object[]{403, error("auth/unverified-email", "The email address is not verified.")};
                record(MAILS, map("to", AuthAccounts.emailOf(uid), "kind", "secretKey", "type", SECRET_TYPES[Integer.parseInt(type)], "secret", secret));
                return new Object[]{200, map("result", "sent")};
            }
            case "getUidByEmail": {
                String target = AuthAccounts.uidByEmail(f.get("email"));
                if (target == null) return new Object[]{404, error("auth/user-not-found", "There is no user record corresponding to the provided identifier.")};
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", target);
                m.put("email", AuthAccounts.emailOf(target));
                m.put("emailVerified", AuthAccounts.isEmailVerified(target));
                return new Object[]{200, m};
            }
            case "disableLock": {
                String target = f.getOrDefault("uid", "");
                if (AuthAccounts.emailOf(target) == null) return new Object[]{404, error("auth/user-not-found", "There is no user record corresponding to the provided identifier.")};
                record(PUSHES, map("topic", "uid_" + target, "command", "disableLock"));
                return new Object[]{200, map("result", "sent")};
            }
            case "disableLockForSupportCode": {
                String code = f.getOrDefault("code", "");
                if (!code.matches("\\d{6}")) return new Object[]{400, error("invalid-argument", "The support code must be six digits.")};
                record(PUSHES, map("topic", "support_" + code, "command", "disableLock"));
                return new Object[]{200, map("result", "sent")};
            }
            default:
                return new Object[]{404, error("not-found", "No function named " + path + ".")};
        }
    }
}
