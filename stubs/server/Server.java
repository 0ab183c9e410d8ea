// Stand-in for the app's backend: the HTTPS hosts the code names (*.example: the /infocapture/ API, the OTP and
// password services, the auth pre-check, the URL shortener, document files) and the AWS Cognito identity and S3
// endpoints the S3 SDK calls. Runs on the JDK's own HTTPS server at 127.0.0.1:443. The app finds it through JVM
// settings only: -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=target/tls/trust.p12
// (password changeit; tools/server-tls.sh makes it and the server's key store target/tls/server.p12 beside it).
// Data: stubs/server/seed.json (or a test's own), kept in memory; sign-ins, uploads and files change it.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class Server {
    /** System property holding the running HttpsServer: each Robolectric sandbox loads its own copy of this class. */
    private static final String RUNNING = "server.Server.running";
    private static final String FILES = "https://apps.vendor.example/sites/default/files/";
    private static final Random RANDOM = new Random();
    /** The list endpoints ({name}/{ts}); a table the seed leaves out answers []. */
    private static final String LISTS = "pull_channels pull_modules pull_documents quiz_settings_list quiz_questions_list quiz_options_list"
            + " poll_questions_list poll_options_list quiz_score poll_result training_score scorm_score lti_score doc_metrics module_rating"
            + " showcase_list showcase_upvotes showcase_winners webinar_list badges_list badge_modules pull_rewards instant_alert_manager"
            + " report_list form_rules form_weight form_points pull_code_attribute pull_code_attribute_value pull_accounts pull_accounts_field"
            + " pull_accounts_fields_data taxonomy_fetch lead_config lead_data pull_leads_field pull_leads_fields_data pull_leads_actions";

    private static HttpsServer http;
    private static Map<String, Object> db;
    private static Map<String, Map<String, Object>> sessions;
    private static Map<String, String> otps;
    private static Map<String, byte[]> files;
    private static List<Map<String, Object>> uploads;
    private static String lastOtp;
    private static long ids;

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json"));
    }

    public static void start() throws Exception {
        start(Paths.get("stubs/server/seed.json"));
    }

    public static void start(Path seed) throws Exception {
        start(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
    }

    /** Loads the seed (JSON text) and serves it on port 443 of the address the hosts file names (127.0.0.1), replacing a server already running in this JVM. */
    public static synchronized void start(String seed) throws Exception {
        stop();
        db = (Map<String, Object>) Json.parse(seed);
        sessions = new HashMap<>();
        otps = new HashMap<>();
        files = new HashMap<>();
        uploads = Collections.synchronizedList(new ArrayList<>());
        lastOtp = null;
        ids = 1000;
        long now = now();
        Map<String, Object> all = new LinkedHashMap<>();
        for (Map<String, Object> c : list(db.get("companies"))) {
            for (Map.Entry<String, Object> t : ((Map<String, Object>) c.remove("tables")).entrySet()) {
                for (Map<String, Object> r : list(t.getValue())) {
                    r.putIfAbsent("_cmid", c.get("cmid"));
                    r.putIfAbsent("_ts", now);
                }
                ((List<Object>) all.computeIfAbsent(t.getKey(), k -> new ArrayList<>())).addAll(list(t.getValue()));
            }
        }
        for (String t : LISTS.split(" ")) all.putIfAbsent(t, new ArrayList<>());
        db.put("tables", all);
        placeholders();

        String trust = System.getProperty("javax.net.ssl.trustStore");
        Path dir = trust != null ? Paths.get(trust).toAbsolutePath().getParent() : Paths.get("target/tls");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // the JVM's first TLS provider: under Robolectric that is Conscrypt, with which SunJSSE cannot start
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // the address that the hosts file gives the app's hosts (127.0.0.1 as committed)
        String address;
        try {
            address = java.net.InetAddress.getByName("appserver.example").getHostAddress();
        } catch (java.net.UnknownHostException e) {
            address = "127.0.0.1";
        }
        http = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", Server::handle);
        http.start();
        System.getProperties().put(RUNNING, http);
        log("listening on https://" + address + ":443");
    }

    public static synchronized void stop() {
        Object running = System.getProperties().remove(RUNNING);
        if (running instanceof HttpsServer) ((HttpsServer) running).stop(0);
        http = null;
    }

    /** Every upload received so far: path, uid, cmid, time and body (parsed JSON, form fields or, for S3, the key). */
    public static List<Map<String, Object>> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Ends every session, as when they expire: the app's next call gets 401 and it signs in again. */
    public static synchronized void endSessions() {
        sessions.clear();
    }

    /** A row added on the backend's side (an award given, points earned elsewhere): to the first company's table unless it names _cmid. */
    public static synchronized void add(String table, Map<String, Object> row) {
        row.putIfAbsent("_cmid", list(db.get("companies")).get(0).get("cmid"));
        row.put("_ts", now());
        ((List<Object>) ((Map<String, Object>) db.get("tables")).computeIfAbsent(table, k -> new ArrayList<>())).add(row);
    }

    /** The push tokens registered for a user (push_notifications POST adds, DELETE removes). */
    public static synchronized List<Object> pushTokens(String email) {
        return new ArrayList<>((List<Object>) userByName(email).getOrDefault("push_tokens", List.of()));
    }

    /** The last OTP issued. */
    public static String lastOtp() {
        return lastOtp;
    }

    /** A user's current password (the seed's, or the one set since). */
    public static synchronized String password(String email) {
        Map<String, Object> u = userByName(email);
        return u == null ? null : (String) u.get("password");
    }

    /** Bytes stored at a path: a placeholder or uploaded file ("/sites/default/files/...") or an S3 object ("bucket/key"). */
    public static synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- HTTP ----

    private static final class Reply {
        int code;
        byte[] body;
        String type = "application/json";
        String etag;

        Reply(int code, Object json) {
            this.code = code;
            this.body = (json instanceof byte[] ? (byte[]) json : (json instanceof String ? (String) json : Json.write(json)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
            byte[] body = x.getRequestBody().readAllBytes();
            Reply r;
            try {
                synchronized (Server.class) {
                    r = route(m, host, path, x.getRequestHeaders(), body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                r = new Reply(500, List.of(String.valueOf(e)));
            }
            log(m + " " + host + path + " -> " + r.code);
            x.getResponseHeaders().set("Content-Type", r.type);
            if (r.etag != null) x.getResponseHeaders().set("ETag", r.etag);
            x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            x.getResponseBody().write(r.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static Reply route(String m, String host, String path, Headers h, byte[] body) throws Exception {
        if (host.endsWith(".amazonaws.com")) return aws(m, host, path, h, body);
        if (host.equals("shortener-api.example")) return shorten(body);
        if (host.equals("content.vendor.example")) return content(m, path, h, body);
        if (host.equals("apps.learning.example")) return lti(m, path, h, body);
        if (m.equals("GET") && files.containsKey(path)) {
            Reply r = new Reply(200, files.get(path));
            r.type = type(path);
            return r;
        }
        String p = path.replaceFirst("^/+", "");
        if (p.startsWith("infocapture/")) return api(m, p.substring(12), h, body);
        if (p.equals("api/prod_filter/upload")) return api(m, "prod_filter/upload", h, body);
        if (p.equals("api/auth-api")) return preAuth(form(body));
        if (p.equals("api_endpoint/ifb_get_otp/upload")) return otpIssue(data(body));
        if (p.equals("api_endpoint/info_otp_login/upload")) return otpLogin(data(body));
        if (p.equals("reset_password/set_new_password/upload")) return setPassword(data(body));
        if (p.equals("reset_password/validate_phone_number/upload") || p.equals("reset_password/validate_email_id/upload")) return otpIssue(data(body));
        if (p.equals("reset_password/info_resetpass/retrieve")) return resetCode(data(body));
        if (p.equals("trainings/store_sco_data/upload")) return api(m, "store_sco_data/upload", h, body);
        return new Reply(404, List.of("Not found: " + path));
    }

    private static Reply ok(Object json) {
        return new Reply(200, json);
    }

    private static String type(String path) {
        if (path.lastIndexOf('.') < 0) return "text/html";
        String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String t = Map.of("png", "image/png", "jpg", "image/jpeg", "pdf", "application/pdf", "zip", "application/zip",
                "mp4", "video/mp4", "mp3", "audio/mpeg", "html", "text/html").get(e);
        return t != null ? t : "application/octet-stream";
    }

    // ---- sign-in and sessions ----

    /** Login (R.string.login_url = user/login: username + password) and re-login (R.string.reset_login_url_otp =
     *  user/login_otp: username + cmid only, the way the app renews an expired session). */
    private static Reply login(String path, Map<String, String> f) {
        Map<String, Object> u = userByName(f.get("username"));
        boolean relogin = path.equals("user/login_otp");
        if (u == null || (relogin ? !companies(u).contains(f.get("cmid")) && !"".equals(f.get("cmid"))
                : !String.valueOf(u.get("password")).equals(f.get("password")))) {
            return new Reply(401, List.of("Wrong username or password."));
        }
        return ok(session(u, f.get("cmid")));
    }

    private static Map<String, Object> session(Map<String, Object> u, String cmid) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sessid", hex(24));
        s.put("session_name", "SESS" + hex(16));
        s.put("token", hex(20));
        s.put("uid", u.get("uid"));
        s.put("cmid", companies(u).contains(cmid) ? cmid : companies(u).get(0));
        sessions.put((String) s.get("sessid"), s);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", u.get("uid"));
        user.put("name", u.get("name"));
        user.put("mail", u.get("mail"));
        user.put("picture", u.get("picture"));
        user.put("roles", u.get("roles"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sessid", s.get("sessid"));
        out.put("session_name", s.get("session_name"));
        out.put("token", s.get("token"));
        out.put("user", user);
        return out;
    }

    /** The session a request's Cookie (session_name=sessid) and X-CSRF-Token name, or null. */
    private static Map<String, Object> session(Headers h) {
        String cookie = h.getFirst("Cookie"), token = h.getFirst("X-CSRF-Token");
        if (cookie == null || token == null) return null;
        for (String c : cookie.split(";\\s*")) {
            int eq = c.indexOf('=');
            Map<String, Object> s = eq < 0 ? null : sessions.get(c.substring(eq + 1));
            if (s != null && c.substring(0, eq).equals(s.get("session_name")) && token.equals(s.get("token"))) return s;
        }
        return null;
    }

    private static Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : list(db.get("users"))) {
            if (name != null && (name.equalsIgnoreCase((String) u.get("mail")) || name.equalsIgnoreCase((String) u.get("name")))) return u;
        }
        return null;
    }

    private static Map<String, Object> user(Object uid) {
        for (Map<String, Object> u : list(db.get("users"))) if (u.get("uid").equals(uid)) return u;
        return null;
    }

    private static Map<String, Object> company(Object cmid) {
        for (Map<String, Object> c : list(db.get("companies"))) if (c.get("cmid").equals(cmid)) return c;
        return null;
    }

    private static List<String> companies(Map<String, Object> u) {
        return (List<String>) u.get("companies");
    }

    private static Reply preAuth(Map<String, String> f) throws Exception {
        Map<String, Object> u = userByName(f.get("username"));
        String md5 = u == null ? "" : new StringBuilder(md5Hex(String.valueOf(u.get("password")).getBytes(StandardCharsets.UTF_8))).reverse().toString();
        boolean good = md5.equals(f.get("password"));
        return ok(Map.of("status", good ? "1" : "0", "message", good ? "Authenticated" : "Invalid email or password."));
    }

    /** OTP request: {"mobile_no","country_code","cmid"} or {"email_id","cmid"}; the code goes to the log. */
    private static Reply otpIssue(Map<String, Object> d) {
        Map<String, Object> u = otpUser(d);
        if (u == null) return ok(Map.of("Status", "500", "Message", "No user is registered with these details."));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        otps.put((String) u.get("uid"), code);
        lastOtp = code;
        log("OTP for " + (d.get("email_id") != null ? d.get("email_id") : d.get("country_code") + " " + d.get("mobile_no")) + ": " + code);
        return ok(Map.of("Status", "200", "Message", "OTP sent."));
    }

    private static Reply otpLogin(Map<String, Object> d) {
        Map<String, Object> u = otpUser(d);
        if (u == null || d.get("otp") == null || !String.valueOf(d.get("otp")).equals(otps.get(u.get("uid")))) {
            return new Reply(401, Map.of("Status", "401", "Message", "Invalid OTP."));
        }
        otps.remove(u.get("uid"));
        return ok(session(u, companies(u).get(0)));
    }

    private static Map<String, Object> otpUser(Map<String, Object> d) {
        for (Map<String, Object> u : list(db.get("users"))) {
            String mail = (String) d.get("email_id"), mobile = (String) d.get("mobile_no");
            if (mail != null && !mail.isEmpty() ? mail.equalsIgnoreCase((String) u.get("mail")) : mobile != null && mobile.equals(u.get("mobile_no"))) return u;
        }
        return null;
    }

    /** info_resetpass/retrieve {"mobile_no","email_id","otp"}: the account whose password the invite or reset sets next. */
    private static Reply resetCode(Map<String, Object> d) {
        Map<String, Object> u = otpUser(d);
        if (u == null || !String.valueOf(d.get("otp")).equals(otps.get(u.get("uid")))) return ok(Map.of("Status", "500", "Message", "Invalid code."));
        otps.remove(u.get("uid"));
        return ok(Map.of("Status", "200", "Message", "Code verified.", "uid", u.get("uid"), "email_id", u.get("mail")));
    }

    private static Reply setPassword(Map<String, Object> d) {
        Map<String, Object> u = user(String.valueOf(d.get("UID")));
        String pw = (String) d.get("Password");
        if (u == null || pw == null || pw.isEmpty()) return new Reply(400, Map.of("status", "false"));
        u.put("password", pw);
        return ok(Map.of("status", "true"));
    }

    // ---- the /infocapture/ API ----

    private static Reply api(String m, String p, Headers h, byte[] body) throws Exception {
        String[] seg = p.split("/");
        String name = seg[0], arg = seg.length > 1 ? seg[1] : "";
        if (name.equals("user")) return login(p, form(body));
        Map<String, Object> s = session(h);
        if (s == null) return new Reply(401, List.of("Access denied for user anonymous"));
        Map<String, Object> u = user(s.get("uid"));
        Map<String, Object> tables = (Map<String, Object>) db.get("tables");
        if (m.equals("POST") || m.equals("PUT")) {
            Map<String, Object> up = new LinkedHashMap<>();
            up.put("path", p);
            up.put("uid", s.get("uid"));
            up.put("cmid", s.get("cmid"));
            up.put("time", now());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            up.put("body", text.startsWith("{") || text.startsWith("[") ? Json.parse(text) : form(body));
            uploads.add(up);
            return upload(name, arg, s, u, up.get("body"));
        }
        switch (name) {
            case "user_profile":
                return ok(profile(s, u));
            case "user_company": {
                List<Object> out = new ArrayList<>();
                for (String c : companies(u)) out.add(Map.of("cm_name", company(c).get("cm_name"), "cmid", c));
                return ok(out);
            }
            case "user_cmid_change":
                if (!companies(u).contains(arg)) return new Reply(403, List.of("Not a member of company " + arg));
                s.put("cmid", arg);
                return ok(Map.of("status", "true", "cmid", arg));
            case "get_firebase_token":
                return arg.equals(s.get("uid")) ? ok(List.of(firebaseToken(arg))) : new Reply(403, List.of("Wrong uid"));
            case "push_notifications":
                if (m.equals("DELETE")) ((List<Object>) u.computeIfAbsent("push_tokens", k -> new ArrayList<>())).remove(arg);
                return ok(List.of(m.equals("DELETE")));
            case "apk_version":
                return ok(Map.of("version_code", db.get("apk_version_code")));
            case "user_leaderboard_data":
                return ok(leaderboard(s, arg));
            case "certificate_templates":
                return ok(Map.of("certificates", rows(name, s, 0)));
            case "module_certificate":
            case "badge_certificate":
                return certificate(name, seg, s, u);
            case "pull_question": {
                Map<String, Object> q = new LinkedHashMap<>();
                for (String k : new String[]{"assigned_question", "created_question"}) {
                    List<Object> out = new ArrayList<>();
                    for (Map<String, Object> r : list(tables.get("pulse_" + k))) {
                        if (visible(r, s) && ((Number) r.get("ntid")).longValue() > num(arg)) out.add(strip(r));
                    }
                    q.put(k, out);
                }
                return ok(q);
            }
            case "pull_doc_summary":
                return ok(docSummary(s));
            case "node": {
                Map<String, Object> n = find("node", s, "nid", arg);
                return n == null ? new Reply(404, List.of("No form " + arg)) : ok(row("webform", n.get("webform")));
            }
            case "chat_profile":
                return ok(row("uid", u.get("uid"), "name", u.get("first_name") + " " + u.get("last_name"), "email_id", u.get("mail"),
                        "picture", u.get("picture") != null ? u.get("picture") : "", "cmid", s.get("cmid")));
            default:
                Object o = ((Map<String, Object>) db.get("objects")).get(name);
                if (o != null) return ok(o);
                if (tables.containsKey(name) && !name.startsWith("_") && !name.equals("node")) return ok(rows(name, s, num(arg)));
                return new Reply(404, List.of("Unknown endpoint " + name));
        }
    }

    /** The rows of a table the session's user may see (own company, own user or everyone) changed since ts (all for 0). */
    private static List<Object> rows(String table, Map<String, Object> s, long ts) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list(((Map<String, Object>) db.get("tables")).get(table))) {
            if (!visible(r, s)) continue;
            Map<String, Object> row = new LinkedHashMap<>(r);
            if (table.equals("pull_modules")) {
                Map<String, Object> pts = modulePoints(s.get("uid"), r.get("mid"));
                if (pts != null) {
                    for (String k : new String[]{"user_points", "pass_status", "completed_date"}) row.put(k, String.valueOf(pts.get(k)));
                    row.put("_ts", Math.max(num(r.get("_ts")), num(pts.get("_ts"))));
                }
            } else if (table.equals("badge_modules") && "Points".equals(r.get("based_on_type"))) {
                boolean got = points(s.get("uid"), s.get("cmid"), 0) >= num(r.get("based_on_point"));
                row.put("badge_completed", got ? 1 : 0);
                row.put("badge_got_on", got ? String.valueOf(lastPoints(s)) : "0");
                row.put("_ts", Math.max(num(r.get("_ts")), lastPoints(s)));
            } else if (table.equals("badge_modules") && "Modules".equals(r.get("based_on_type"))) {
                long got = 0;
                for (String mid : String.valueOf(r.get("based_on_module")).split(",")) {
                    Map<String, Object> pts = modulePoints(s.get("uid"), mid.trim());
                    got = pts == null || !"1".equals(pts.get("pass_status")) || got < 0 ? -1 : Math.max(got, num(pts.get("_ts")));
                }
                row.put("badge_completed", got > 0 ? 1 : 0);
                row.put("badge_got_on", String.valueOf(Math.max(got, 0)));
                row.put("_ts", Math.max(num(r.get("_ts")), got));
            } else if (table.equals("webinar_list")) {
                row.put("is_registered", ((List<Object>) r.getOrDefault("_registered", List.of())).contains(s.get("uid")) ? 1 : 0);
                row.put("participants_count", String.valueOf(((List<Object>) r.getOrDefault("_registered", List.of())).size()));
            }
            if (ts == 0 || num(row.get("_ts")) >= ts) out.add(strip(row));
        }
        return out;
    }

    private static boolean visible(Map<String, Object> r, Map<String, Object> s) {
        return (r.get("_cmid") == null || r.get("_cmid").equals(s.get("cmid"))) && (r.get("_uid") == null || r.get("_uid").equals(s.get("uid")));
    }

    private static Map<String, Object> strip(Map<String, Object> r) {
        Map<String, Object> o = new LinkedHashMap<>();
        r.forEach((k, v) -> {
            if (!k.startsWith("_")) o.put(k, v);
        });
        return o;
    }

    /** Adds a row to a table, for the session's company (and user when own is set), changed now. */
    private static Map<String, Object> add(String table, Map<String, Object> s, boolean own, Map<String, Object> row) {
        row.put("_cmid", s.get("cmid"));
        if (own) row.put("_uid", s.get("uid"));
        row.put("_ts", now());
        ((List<Object>) ((Map<String, Object>) db.get("tables")).computeIfAbsent(table, k -> new ArrayList<>())).add(row);
        return row;
    }

    private static Map<String, Object> find(String table, Map<String, Object> s, String key, Object value) {
        for (Map<String, Object> r : list(((Map<String, Object>) db.get("tables")).get(table))) {
            if (visible(r, s) && String.valueOf(value).equals(String.valueOf(r.get(key)))) return r;
        }
        return null;
    }

    private static Map<String, Object> profile(Map<String, Object> s, Map<String, Object> u) {
        Map<String, Object> c = company(s.get("cmid"));
        Map<String, Object> a = new LinkedHashMap<>();
        for (String k : new String[]{"first_name", "last_name", "mobile_no", "attribute_name", "attribute_value", "attribute_option", "role"}) {
            a.put(k, u.getOrDefault(k, ""));
        }
        a.put("email_id", u.get("mail"));
        a.put("cmid", c.get("cmid"));
        a.put("cm_name", c.get("cm_name"));
        for (String k : new String[]{"content", "reporting", "leads", "support_email"}) a.put(k, c.get(k));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_pic", u.get("picture") != null ? u.get("picture") : "");
        p.put("user_attributes", a);
        p.put("att_values", u.getOrDefault("att_values", ""));
        p.put("home_image", c.getOrDefault("home_image", ""));
        p.put("home_images", c.getOrDefault("home_images", List.of()));
        p.put("garmevo_insights", c.getOrDefault("garmevo_insights", "0"));
        p.put("garmevo_insights_url", c.getOrDefault("garmevo_insights_url", ""));
        p.put("lotd_enabled", c.getOrDefault("lotd_enabled", "0"));
        p.put("top_themes", c.getOrDefault("top_themes", ""));
        double pts = points(s.get("uid"), s.get("cmid"), 0);
        p.put("user_points", pts == Math.rint(pts) ? String.valueOf((long) pts) : String.valueOf(pts));
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : list(u.get("groups"))) if (s.get("cmid").equals(g.get("cmid"))) {
            groups.add(row("gid", g.get("gid"), "group_name", g.get("group_name"), "group_admin", g.get("group_admin")));
        }
        p.put("user_groups", groups);
        return p;
    }

    /** A Firebase custom token for uid (HS256-signed JWT with the server's secret). */
    private static String firebaseToken(String uid) throws Exception {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        String head = b.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = b.encodeToString(Json.write(Map.of("uid", uid, "iat", now(), "exp", now() + 3600,
                "aud", "https://identitytoolkit.googleapis.com/google.identity.identitytoolkit.v1.IdentityToolkit")).getBytes(StandardCharsets.UTF_8));
        return head + "." + claims + "." + b.encodeToString(hmac(head + "." + claims));
    }

    // ---- uploads ----

    private static Reply upload(String name, String arg, Map<String, Object> s, Map<String, Object> u, Object body) throws Exception {
        Map<String, String> f = body instanceof Map && !(((Map<?, ?>) body).get("data") != null) ? (Map<String, String>) body : Map.of();
        Object data = body instanceof Map ? ((Map<String, Object>) body).get("data") : null;
        switch (name) {
            case "push_notifications":
                ((List<Object>) u.computeIfAbsent("push_tokens", k -> new ArrayList<>())).add(f.get("token"));
                return ok(List.of(true));
            case "module_quiz": {
                List<Object> dups = new ArrayList<>();
                for (Map<String, Object> q : list(data)) {
                    Map<String, Object> hd = (Map<String, Object>) q.get("header");
                    String key = hd.get("device_key") + "|" + hd.get("quiz_id") + "|" + hd.get("taken_time");
                    if (find("quiz_score", s, "_key", key) != null) {
                        dups.add(q);
                        continue;
                    }
                    Map<String, Object> r = row("quiz_id", hd.get("quiz_id"), "mid", hd.get("mid"), "score", str(hd.get("score")),
                            "taken_time", str(hd.get("taken_time")), "status", "1");
                    r.put("_key", key);
                    add("quiz_score", s, true, r);
                }
                return ok(Map.of("status", "true", "dup_quiz", dups));
            }
            case "module_poll":
                for (Map<String, Object> q : list(data)) {
                    Map<String, Object> hd = (Map<String, Object>) q.get("header");
                    add("poll_result", s, true, row("poll_id", hd.get("poll_id"), "mid", hd.get("mid"), "taken_time", str(hd.get("taken_time")), "status", "1"));
                }
                return ok(Map.of("status", "true"));
            case "module_feedback":
                for (Map<String, Object> fb : list(data)) {
                    Map<String, Object> mod = find("pull_modules", s, "mid", fb.get("entity_id"));
                    add("module_rating", s, true, row("chid", mod == null ? "" : mod.get("chid"), "mid", str(fb.get("entity_id")), "rating", str(fb.get("rating"))));
                }
                return ok(Map.of("status", "true"));
            case "module_points":
                for (Map<String, Object> pt : list(data)) {
                    add("_points", s, true, row("mid", str(pt.get("mid")), "user_points", str(pt.get("user_points")),
                            "pass_status", str(pt.get("pass_status")), "completed_date", str(pt.get("completed_date"))));
                }
                return ok(Map.of("status", "true"));
            case "document_metrics":
                for (Map<String, Object> dm : list(data)) metrics(s, dm);
                return ok(Map.of("status", "true"));
            case "store_sco_data": {
                Object parsed = data instanceof String ? Json.parse((String) data) : data;
                Map<String, Object> sco = parsed instanceof Map ? (Map<String, Object>) parsed : Map.of();
                if (sco.get("docid") != null) {
                    // the score is the weighting of the correctly answered interactions, as the app counts it; score_raw the percentage
                    double score = 0;
                    for (Map<String, Object> i : list(sco.get("interactions"))) if ("correct".equals(i.get("result"))) score += Double.parseDouble(str(i.get("weighting")));
                    add("scorm_score", s, true, row("docid", str(sco.get("docid")), "mid", str(sco.get("mid")), "score", String.valueOf(score),
                            "taken_time", String.valueOf(now()), "score_percent", str(sco.get("score_raw")), "status", str(sco.get("completion_status")), "outcome", str(sco.get("success_status"))));
                }
                return ok(Map.of("status", "Success"));
            }
            case "showcase_data":
                for (Map<String, Object> sc : list(data)) {
                    Map<String, Object> r = row("mid", "", "config_id", "", "guid", "", "file_name", "", "file_path", "", "showcase_matching", "", "status", "1",
                            "showcase_rating", "0", "submitted_date", "", "manager_upvote", "0", "judge_upvote", "0", "manager_approve_status", "0", "is_wildcard", "0");
                    for (String k : r.keySet()) if (sc.get(k) != null) r.put(k, str(sc.get(k)));
                    r.put("s3_file_path", "https://example-bucket.s3.ap-southeast-1.amazonaws.com/apps.example/" + s.get("cmid") + "/showcase-files/" + sc.get("file_path"));
                    add("showcase_list", s, true, r);
                }
                return ok(Map.of("status", "true"));
            case "webinar_reg": {
                Map<String, Object> d = (Map<String, Object>) data;
                Map<String, Object> w = find("webinar_list", s, "id", d.get("webinar_id"));
                if (w == null) return ok(Map.of("status", 0));
                List<Object> reg = (List<Object>) w.computeIfAbsent("_registered", k -> new ArrayList<>());
                if (reg.contains(s.get("uid"))) return ok(Map.of("status", 2));
                if (reg.size() >= num(w.get("_max_participants")) || now() > num(w.get("reg_close_date"))) return ok(Map.of("status", 3));
                reg.add(s.get("uid"));
                w.put("_ts", now());
                return ok(Map.of("status", 1));
            }
            case "rewards_time":
            case "badge_data":
                for (Map<String, Object> b : data instanceof List ? list(data) : List.of((Map<String, Object>) data)) seen(s, b);
                return ok(Map.of("status", "true"));
            case "file_upload": {
                byte[] bytes = Base64.getMimeDecoder().decode(arg.equals("upload_profile_picture") ? f.get("file") : String.valueOf(((Map<String, Object>) body).get("file")));
                String ext = arg.equals("upload_profile_picture") ? f.get("file_ext") : String.valueOf(((Map<String, Object>) body).get("file_ext"));
                String fid = String.valueOf(++ids);
                String url = FILES + (arg.equals("upload_profile_picture") ? "pictures/picture-" + s.get("uid") + "-" + fid : "checkin/" + fid) + "." + ext;
                files.put(url.substring(url.indexOf("/sites/")), bytes);
                if (!arg.equals("upload_profile_picture")) return ok(Map.of("fid", fid));
                u.put("picture", url);
                return ok(Map.of("user_pic", url));
            }
            case "file_path":
                return ok(Map.of("fid", String.valueOf(++ids)));
            case "file_s3":
                return ok("https://example-bucket.s3.ap-southeast-1.amazonaws.com/" + f.get("file_path"));
            case "html_session": {
                Map<String, Object> doc = find("pull_documents", s, "mdid", f.get("file_path"));
                if (doc == null) return new Reply(404, List.of("No document " + f.get("file_path")));
                String policy = Base64.getEncoder().encodeToString(Json.write(Map.of("Statement", List.of(Map.of("Resource", doc.get("html5_s3_url") + "*",
                        "Condition", Map.of("DateLessThan", Map.of("AWS:EpochTime", now() + 3600)))))).getBytes(StandardCharsets.UTF_8));
                return ok(Map.of("CloudFront-Policy", policy, "CloudFront-Signature", Base64.getEncoder().encodeToString(hmac(policy)),
                        "CloudFront-Key-Pair-Id", "APKASTANDIN", "s3_path", doc.get("html5_s3_url")));
            }
            case "prod_filter":
                return ok(filter(s, (Map<String, Object>) data));
            case "infoform_upload": {
                Map<String, Object> d = (Map<String, Object>) data;
                // a duplicate: the same submission again, or the same answers to the same form for the same customer
                String answers = d.get("nid") + "|" + d.get("cust_guid") + "|" + Json.write(d.get("data"));
                Map<String, Object> dup = find("_forms", s, "guid", d.get("guid"));
                if (dup == null) dup = find("_forms", s, "answers", answers);
                if (dup != null) return ok(Map.of("status", "false", "sid", "-1", "data", "Same as submission " + dup.get("sid")));
                String sid = String.valueOf(++ids);
                add("_forms", s, true, row("guid", d.get("guid"), "nid", d.get("nid"), "sid", sid, "answers", answers));
                return ok(Map.of("status", "true", "sid", sid, "data", "Form submitted"));
            }
            case "lead_info": {
                Map<String, Object> first = null;
                for (Map<String, Object> l : list(data)) {
                    Map<String, Object> r = find("lead_data", s, "lead_m_guid", l.get("lead_m_guid"));
                    if (r == null) {
                        r = add("lead_data", s, true, row("lead_cid", ++ids, "lead_mid", 0L));
                    }
                    for (Map.Entry<String, Object> e : l.entrySet()) {
                        if (!e.getKey().equals("lead_cid") && !e.getKey().equals("lead_mid")) r.put(e.getKey(), e.getValue());
                    }
                    r.put("_ts", now());
                    if (first == null) first = r;
                }
                return first == null ? ok(Map.of("status", "false"))
                        : ok(Map.of("status", "true", "cid", str(first.get("lead_cid")), "mid", str(first.get("lead_mid"))));
            }
            case "leads_action_data":
                for (Map<String, Object> a : list(data)) add("pull_leads_actions", s, true, new LinkedHashMap<>(a)).put("status", "1");
                return ok(Map.of("output", "true"));
            case "add_accounts":
                return ok(Map.of("result", arg.equals("address") ? address(s, (Map<String, Object>) data) : account(s, (Map<String, Object>) data)));
            case "accounts_field_data":
                for (Map<String, Object> v : list(data)) {
                    Map<String, Object> r = null;
                    for (Object o : rowsOf("pull_accounts_fields_data")) {
                        Map<String, Object> x = (Map<String, Object>) o;
                        if (visible(x, s) && str(v.get("entity_id")).equals(x.get("entity_id")) && str(v.get("eaid")).equals(x.get("eaid"))) r = x;
                    }
                    if (r == null) r = add("pull_accounts_fields_data", s, false, row("id", String.valueOf(++ids), "guid", "apd-" + ids, "status", "1"));
                    for (String k : new String[]{"entity_id", "eaid", "attribute_value", "eaoid"}) r.put(k, str(v.get(k)));
                    r.put("_ts", now());
                }
                return ok(Map.of("result", "1"));
            case "account_delete":
                return ok(Map.of("result", "1"));
            case "user_search": {
                String text = str(((Map<String, Object>) data).get("search_text")).toLowerCase();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : list(db.get("users"))) {
                    String all = (x.get("first_name") + " " + x.get("last_name") + " " + x.get("mail") + " " + x.get("mobile_no")).toLowerCase();
                    if (companies(x).contains(s.get("cmid")) && all.contains(text)) {
                        out.add(row("uid", x.get("uid"), "first_name", x.get("first_name"), "last_name", x.get("last_name"),
                                "email_id", x.get("mail"), "mobile_no", x.get("mobile_no")));
                    }
                }
                return ok(out);
            }
            default:
                return ok(Map.of("status", "true"));
        }
    }

    /** add_accounts/upload {"data":{guid, account_name, ...}}: "1" stored (new or edited), "2" refused: another account has that name. */
    private static String account(Map<String, Object> s, Map<String, Object> a) {
        for (Object o : rowsOf("pull_accounts")) {
            Map<String, Object> x = (Map<String, Object>) o;
            if (visible(x, s) && !str(a.get("guid")).equals(x.get("guid")) && str(a.get("account_name")).equalsIgnoreCase(str(x.get("account_name")))) return "2";
        }
        Map<String, Object> r = find("pull_accounts", s, "guid", a.get("guid"));
        if (r == null) {
            r = add("pull_accounts", s, false, row());
            for (String k : ("guid account_name customer_id master_account_name email contact_no website account_logo account_fburl account_linkedurl"
                    + " account_twitterurl status street locality city state country lat_lng aid").split(" ")) r.put(k, "null");
        }
        for (Map.Entry<String, Object> e : a.entrySet()) r.put(e.getKey(), str(e.getValue()).isEmpty() ? "null" : str(e.getValue()));
        r.put("_ts", now());
        return "1";
    }

    /** add_accounts/address {"data":{guid, aid, street, ...}}: the address id ("-1" when no account has that guid). */
    private static String address(Map<String, Object> s, Map<String, Object> a) {
        Map<String, Object> r = find("pull_accounts", s, "guid", a.get("guid"));
        if (r == null) return "-1";
        for (Map.Entry<String, Object> e : a.entrySet()) r.put(e.getKey(), str(e.getValue()).isEmpty() ? "null" : str(e.getValue()));
        if (num(r.get("aid")) == 0) r.put("aid", String.valueOf(++ids));
        r.put("_ts", now());
        return str(r.get("aid"));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** Document metrics: the user's viewed/liked flags per mdid (doc_metrics) and the company's totals (pull_doc_summary). */
    private static void metrics(Map<String, Object> s, Map<String, Object> dm) {
        Map<String, Object> doc = null;
        for (Map<String, Object> d : list(((Map<String, Object>) db.get("tables")).get("pull_documents"))) {
            if (visible(d, s) && String.valueOf(dm.get("mid")).equals(d.get("mid"))
                    && (String.valueOf(dm.get("entity_id")).equals(d.get("docid")) || String.valueOf(dm.get("entity_id")).equals(d.get("entity_id")))) doc = d;
        }
        if (doc == null) return;
        Map<String, Object> r = null;
        for (Object o : rowsOf("doc_metrics")) {
            Map<String, Object> x = (Map<String, Object>) o;
            if (visible(x, s) && x.get("_uid") != null && doc.get("mdid").equals(x.get("mdid"))) r = x;
        }
        if (r == null) r = add("doc_metrics", s, true, row("mdid", doc.get("mdid"), "viewed", 0L, "liked", 0L, "_time", 0L));
        if (dm.get("liked") != null) r.put("liked", num(dm.get("liked")));
        // a like comes with user_attempts "0"; a viewing with "1"
        if (!"0".equals(str(dm.get("user_attempts")))) {
            r.put("viewed", 1L);
            r.put("_time", num(r.get("_time")) + num(dm.get("time_spent")));
            r.put("_views", num(r.get("_views")) + 1);
        }
        r.put("_ts", now());
    }

    private static List<Object> docSummary(Map<String, Object> s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : list(((Map<String, Object>) db.get("tables")).get("pull_documents"))) {
            if (!s.get("cmid").equals(d.get("_cmid"))) continue;
            long count = 0, time = 0, likes = 0, updated = num(d.get("_ts"));
            for (Object o : rowsOf("doc_metrics")) {
                Map<String, Object> x = (Map<String, Object>) o;
                if (d.get("mdid").equals(x.get("mdid")) && d.get("_cmid").equals(x.get("_cmid"))) {
                    count += num(x.get("_views"));
                    time += num(x.get("_time"));
                    likes += num(x.get("liked"));
                    updated = Math.max(updated, num(x.get("_ts")));
                }
            }
            out.add(row("id", d.get("mdid"), "cmid", d.get("_cmid"), "mid", d.get("mid"), "doc_type", d.get("doc_type"), "entity_type", d.get("entity_type"),
                    "entity_id", d.get("entity_id"), "total_count", String.valueOf(count), "total_time", String.valueOf(time), "total_likes", String.valueOf(likes),
                    "created_on", d.get("created_on"), "updated_on", String.valueOf(updated), "status", d.get("status")));
        }
        return out;
    }

    /** A reward or badge the user has seen: rewards_time/badge_data {"type":"award","viewed_time"} or {"type":"badge","viewed_id"}
     *  or a module badge {"badge_id","entity_id","entity_type":"module","viewed_time","mid"}. */
    private static void seen(Map<String, Object> s, Map<String, Object> b) {
        if ("award".equals(b.get("type"))) {
            for (Object o : rowsOf("pull_rewards")) {
                Map<String, Object> r = (Map<String, Object>) o;
                if (visible(r, s) && s.get("uid").equals(r.get("to_user"))) {
                    r.put("viewed", 1L);
                    r.put("_ts", now());
                }
            }
        } else if ("badge".equals(b.get("type"))) {
            for (Object o : rowsOf("badges_list")) {
                Map<String, Object> r = (Map<String, Object>) o;
                if (visible(r, s) && String.valueOf(b.get("viewed_id")).equals(r.get("entity_id"))) {
                    r.put("viewed", "1");
                    r.put("_ts", now());
                }
            }
        } else if (b.get("mid") != null && find("badges_list", s, "entity_id", b.get("entity_id")) == null) {
            Map<String, Object> mod = find("pull_modules", s, "mid", b.get("mid"));
            if (mod == null) return;
            add("badges_list", s, true, row("badge_title", mod.get("badge_title"), "created_on", String.valueOf(now()), "entity_type", str(b.get("entity_type")),
                    "entity_id", str(b.get("entity_id")), "entity_name", mod.get("module_name"), "badge_icon", mod.get("badge_image"), "viewed", "1"));
        }
    }

    private static List<Object> rowsOf(String table) {
        return (List<Object>) ((Map<String, Object>) db.get("tables")).getOrDefault(table, List.of());
    }

    private static Map<String, Object> modulePoints(Object uid, Object mid) {
        Map<String, Object> last = null;
        for (Object o : rowsOf("_points")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if (uid.equals(r.get("_uid")) && String.valueOf(mid).equals(r.get("mid"))) last = r;
        }
        return last;
    }

    /** When the session's user last earned points (0 for never). */
    private static long lastPoints(Map<String, Object> s) {
        long last = 0;
        for (Object o : rowsOf("_points")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if (s.get("uid").equals(r.get("_uid")) && s.get("cmid").equals(r.get("_cmid"))) last = Math.max(last, num(r.get("_ts")));
        }
        return last;
    }

    /** A user's points in a company since a time: the latest module_points upload per module. */
    private static double points(Object uid, Object cmid, long since) {
        Map<Object, Double> per = new HashMap<>();
        for (Object o : rowsOf("_points")) {
            Map<String, Object> r = (Map<String, Object>) o;
            if (uid.equals(r.get("_uid")) && cmid.equals(r.get("_cmid")) && num(r.get("_ts")) >= since) {
                try {
                    per.put(r.get("mid"), Double.parseDouble(String.valueOf(r.get("user_points"))));
                } catch (NumberFormatException ignored) {
                    per.put(r.get("mid"), 0d);
                }
            }
        }
        double sum = 0;
        for (double v : per.values()) sum += v;
        return sum;
    }

    /** {"leaderboard":{"1": month to date, "2": quarter to date},"leaderboard_updated":secs} over the members of group gid,
     *  the periods taken from the seed's "today" (yyyy-mm-dd) if it has one, else from the current date. */
    private static Map<String, Object> leaderboard(Map<String, Object> s, String gid) {
        LocalDate today = db.get("today") != null ? LocalDate.parse((String) db.get("today")) : LocalDate.now(ZoneOffset.UTC);
        LocalDate[] from = {today.withDayOfMonth(1), today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1)};
        Map<String, Object> board = new LinkedHashMap<>();
        for (int i = 0; i < 2; i++) {
            long since = from[i].atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            List<Map<String, Object>> leaders = new ArrayList<>();
            for (Map<String, Object> u : list(db.get("users"))) {
                for (Map<String, Object> g : list(u.get("groups"))) {
                    if (String.valueOf(g.get("gid")).equals(gid) && s.get("cmid").equals(g.get("cmid"))) {
                        double pts = points(u.get("uid"), s.get("cmid"), since);
                        leaders.add(row("uid", u.get("uid"), "first_name", u.get("first_name"), "last_name", u.get("last_name"), "email_id", u.get("mail"),
                                "score", pts == Math.rint(pts) ? (Object) (long) pts : pts, "picture", u.get("picture") != null ? u.get("picture") : ""));
                    }
                }
            }
            leaders.sort((a, b) -> Double.compare(((Number) b.get("score")).doubleValue(), ((Number) a.get("score")).doubleValue()));
            Object rank = "NA", score = 0L;
            for (int k = 0; k < leaders.size(); k++) {
                if (leaders.get(k).get("uid").equals(s.get("uid"))) {
                    rank = (long) k + 1;
                    score = leaders.get(k).get("score");
                }
            }
            board.put(String.valueOf(i + 1), row("leaders", leaders, "score", score, "rank", rank));
        }
        return row("leaderboard", board, "leaderboard_updated", now());
    }

    /** module_certificate/{mid}/{completed_date} and badge_certificate/{bmlid}/{badge_got_on}: a PDF made for the user. */
    private static Reply certificate(String name, String[] seg, Map<String, Object> s, Map<String, Object> u) throws Exception {
        boolean module = name.equals("module_certificate");
        Map<String, Object> r = seg.length < 2 ? null : module ? find("pull_modules", s, "mid", seg[1]) : find("badge_modules", s, "bmlid", seg[1]);
        if (r == null || (module && modulePoints(s.get("uid"), seg[1]) == null && !"1".equals(r.get("pass_status")))) return ok(Map.of("status", "false"));
        String file = "certificates/" + name + "-" + seg[1] + "-" + s.get("uid") + ".png";
        files.put("/sites/default/files/" + file, certificatePng(u.get("first_name") + " " + u.get("last_name"),
                String.valueOf(module ? r.get("module_name") : r.get("badge_title"))));
        return ok(Map.of("status", "true", "path", FILES + file));
    }

    /** prod_filter/upload: the mids of the company's modules whose documents match every filter given (empty = any). */
    private static List<Object> filter(Map<String, Object> s, Map<String, Object> d) {
        List<Object> mids = new ArrayList<>();
        for (Map<String, Object> doc : list(((Map<String, Object>) db.get("tables")).get("pull_documents"))) {
            if (!visible(doc, s) || mids.contains(doc.get("mid"))) continue;
            boolean match = true;
            for (String k : new String[]{"prod_family", "prod_brand", "prod_type", "prod_category", "language"}) {
                String want = str(d.get(k));
                if (!want.isEmpty() && !want.equals("0") && !want.equals(str(doc.get("_" + k)))) match = false;
            }
            String type = str(d.get("doc_type")), text = str(d.get("search_text")).toLowerCase();
            if (!type.isEmpty() && !type.equalsIgnoreCase(str(doc.get("doc_type")))) match = false;
            if (!text.isEmpty() && !(doc.get("doc_name") + " " + doc.get("doc_tags")).toLowerCase().contains(text)) match = false;
            if (match) mids.add(doc.get("mid"));
        }
        return mids;
    }

    // ---- outside services ----

    /** POST {"cdn_prefix","url_long":[...]} -> {"url_long":[short links, same order]}. */
    private static Reply shorten(byte[] body) {
        Map<String, Object> req = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
        List<Object> out = new ArrayList<>();
        Map<String, Object> links = (Map<String, Object>) db.computeIfAbsent("_short_links", k -> new LinkedHashMap<>());
        for (Object l : (List<Object>) req.get("url_long")) {
            String code = Long.toString(++ids, 36);
            links.put(code, l);
            out.add("https://" + req.get("cdn_prefix") + "/" + code);
        }
        Map<String, Object> up = row("path", "shortener", "time", now(), "body", req);
        uploads.add(up);
        return ok(Map.of("url_long", out));
    }

    /** The HTML5 host: GET /{host}/{cmid}/modules-document-files/{s3_path} serves the file from the document's package, with the
     *  signed cookies html_session handed out; POST .../result (the lesson's report: userid=docid-uid-mid-cmid-guid, score, max)
     *  records the training score the app pulls (training_score). */
    private static Reply content(String m, String path, Headers h, byte[] body) throws Exception {
        Map<String, String> c = cookies(h);
        String policy = c.get("CloudFront-Policy");
        if (policy == null || !Base64.getEncoder().encodeToString(hmac(policy)).equals(c.get("CloudFront-Signature"))) return new Reply(403, "Access denied");
        String[] seg = path.split("/", 5);
        String s3 = seg.length == 5 && seg[3].equals("modules-document-files") ? seg[4] : "";
        if (m.equals("POST") && s3.endsWith("/result")) {
            Map<String, String> f = form(body);
            String[] id = String.valueOf(f.get("userid")).split("-", 5);
            if (id.length < 5) return new Reply(400, List.of("userid is docid-uid-mid-cmid-guid"));
            double score = Double.parseDouble(f.get("score")), max = Double.parseDouble(f.get("max"));
            Map<String, Object> r = row("docid", id[0], "mid", id[2], "score", f.get("score"), "taken_date", String.valueOf(now()), "status", "1",
                    "maxScore", f.get("max"), "percent", String.valueOf(score / max));
            add("training_score", Map.<String, Object>of("cmid", id[3], "uid", id[1]), true, r);
            uploads.add(row("path", "html5/result", "uid", id[1], "cmid", id[3], "time", now(), "body", f));
            return ok(Map.of("status", "true"));
        }
        for (Map<String, Object> doc : list(((Map<String, Object>) db.get("tables")).get("pull_documents"))) {
            String root = str(doc.get("html5_s3_url"));
            if (root.isEmpty() || !s3.startsWith(root.substring(0, root.indexOf('/') + 1))) continue;
            byte[] file = unzip(files.get(new java.net.URI(str(doc.get("uri"))).getPath()), s3.substring(root.indexOf('/') + 1));
            if (file == null) break;
            Reply r = new Reply(200, file);
            r.type = type(s3);
            return r;
        }
        return new Reply(404, "Not found");
    }

    /** The LTI tool: the launch page (GET /lti/newlaunch/{topic}/{mid}/{fid}/1) and its score report (/lti/score: mid, docid, score,
     *  max), which it hands to the platform as the user's LTI score (lti_score). Both need the session cookie the app sets. */
    private static Reply lti(String m, String path, Headers h, byte[] body) throws Exception {
        Map<String, Object> s = null;
        for (Map.Entry<String, String> c : cookies(h).entrySet()) {
            Map<String, Object> x = sessions.get(c.getValue());
            if (x != null && c.getKey().equals(x.get("session_name"))) s = x;
        }
        if (s == null) return new Reply(401, "Access denied");
        String[] seg = path.split("/");
        if (path.startsWith("/lti/newlaunch/") && seg.length >= 6) {
            Reply r = new Reply(200, "<html><body><h1>Lesson " + seg[3] + "</h1><form method=\"post\" action=\"/lti/score\"><input type=\"hidden\" name=\"mid\" value=\""
                    + seg[4] + "\"><input type=\"hidden\" name=\"docid\" value=\"" + seg[5] + "\"><input name=\"score\" value=\"8\"><input type=\"hidden\" name=\"max\" value=\"10\">"
                    + "<button>Finish</button></form></body></html>");
            r.type = "text/html";
            return r;
        }
        if (path.startsWith("/lti/score")) {
            Map<String, String> f = form(body);
            double percent = Double.parseDouble(f.get("score")) * 100 / Double.parseDouble(f.get("max"));
            add("lti_score", s, true, row("docid", f.get("docid"), "mid", f.get("mid"), "score", f.get("score"), "taken_time", String.valueOf(now()),
                    "status", "1", "score_percent", String.valueOf(percent)));
            uploads.add(row("path", "lti/score", "uid", s.get("uid"), "cmid", s.get("cmid"), "time", now(), "body", f));
            Reply r = new Reply(200, "<html><body>Score sent</body></html>");
            r.type = "text/html";
            return r;
        }
        return new Reply(404, "Not found");
    }

    private static Map<String, String> cookies(Headers h) {
        Map<String, String> c = new HashMap<>();
        for (String v : h.getOrDefault("Cookie", List.of())) {
            for (String kv : v.split(";\\s*")) {
                int eq = kv.indexOf('=');
                if (eq > 0) c.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        return c;
    }

    private static byte[] unzip(byte[] zip, String name) throws Exception {
        if (zip == null) return null;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) if (e.getName().equals(name)) return in.readAllBytes();
        }
        return null;
    }

    /** Cognito identity (GetId, GetCredentialsForIdentity) and S3 objects (PUT, GET) for any bucket, virtual-host or path style. */
    private static Reply aws(String m, String host, String path, Headers h, byte[] body) throws Exception {
        if (host.startsWith("cognito-identity.")) {
            String target = String.valueOf(h.getFirst("X-Amz-Target"));
            Map<String, Object> req = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
            Object id = req.get("IdentityId") != null ? req.get("IdentityId") : "ap-southeast-1:" + java.util.UUID.randomUUID();
            Reply r = target.endsWith("GetCredentialsForIdentity")
                    ? ok(Map.of("IdentityId", id, "Credentials", Map.of("AccessKeyId", "ASIA" + hex(8).toUpperCase(), "SecretKey", hex(20),
                    "SessionToken", hex(32), "Expiration", now() + 3600)))
                    : ok(Map.of("IdentityId", id));
            r.type = "application/x-amz-json-1.1";
            return r;
        }
        String bucket = host.contains(".s3") ? host.substring(0, host.indexOf(".s3")) : null;
        String key = URLDecoder.decode(bucket != null ? bucket + path : path.substring(1), "UTF-8");
        if (m.equals("PUT")) {
            String sha = String.valueOf(h.getFirst("x-amz-content-sha256"));
            byte[] data = sha.startsWith("STREAMING-") || String.valueOf(h.getFirst("Content-Encoding")).contains("aws-chunked") ? unchunk(body) : body;
            files.put(key, data);
            uploads.add(row("path", "s3://" + key, "time", now(), "body", key));
            Reply r = new Reply(200, new byte[0]);
            r.etag = "\"" + md5Hex(data) + "\"";
            return r;
        }
        byte[] data = files.get(key);
        if (data == null) {
            Reply r = new Reply(404, "<Error><Code>NoSuchKey</Code></Error>");
            r.type = "application/xml";
            return r;
        }
        Reply r = new Reply(200, data);
        r.type = type(key);
        r.etag = "\"" + md5Hex(data) + "\"";
        return r;
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...\r\n\r\n". */
    private static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int eol = i;
            while (b[eol] != '\r') eol++;
            int n = Integer.parseInt(new String(b, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (n == 0) break;
            out.write(b, eol + 2, n);
            i = eol + 2 + n + 2;
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, String> form(byte[] body) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String kv : text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = kv.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    /** The "data" object of a JSON body {"data":{...}}. */
    private static Map<String, Object> data(byte[] body) {
        Object d = ((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8))).get("data");
        return d instanceof Map ? (Map<String, Object>) d : Map.of();
    }

    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    private static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(String.valueOf(db.get("secret")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
    }

    // ---- placeholder files (made at start, not committed) ----

    private static void placeholders() throws Exception {
        byte[] png = png();
        files.put("/sites/default/files/image.png", png);
        files.put("/sites/all/themes/metronic/assets/images/users/no-image.jpg", png);
        files.put("/sites/default/files/doc.pdf", pdf("Placeholder document"));
        files.put("/sites/default/files/notes.docx", zip("word/document.xml", "<document>Placeholder</document>"));
        files.put("/sites/default/files/deck.pptx", zip("ppt/presentation.xml", "<presentation>Placeholder</presentation>"));
        // the lesson reports its score to the content host (result, beside index.html) with the userid the app appends
        files.put("/sites/default/files/html5.zip", zip("index.html", "<html><body><h1>HTML5 lesson</h1><form method=\"post\" action=\"result\">"
                + "<input type=\"hidden\" name=\"userid\"><input name=\"score\" value=\"8\"><input type=\"hidden\" name=\"max\" value=\"10\"><button>Finish</button></form>"
                + "<script>document.forms[0].userid.value = new URLSearchParams(location.search).get('userid');</script></body></html>"));
        files.put("/sites/default/files/scorm.zip", zip("imsmanifest.xml", "<manifest identifier=\"lesson\"><resources><resource href=\"index.html\"/></resources></manifest>",
                "index.html", "<html><body><h1>SCORM lesson</h1></body></html>"));
        files.put("/privacy_policy", "<html><body><h1>Privacy policy</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        files.put("/terms_and_conditions", "<html><body><h1>Terms and conditions</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        files.put("/sites/default/files/clip.mp4", "placeholder video".getBytes(StandardCharsets.US_ASCII));
        files.put("/sites/default/files/talk.mp3", "placeholder audio".getBytes(StandardCharsets.US_ASCII));
    }

    /** A 1x1 PNG (one solid grey pixel). */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0x808080);
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A certificate image: the user's name and what it was earned for, on white with a border. */
    private static byte[] certificatePng(String who, String what) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 640, 400);
        g.setColor(new java.awt.Color(0x1565C0));
        g.drawRect(12, 12, 615, 375);
        g.drawString("Certificate", 280, 110);
        g.drawString(who, 60, 200);
        g.drawString(what, 60, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text. */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int at = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] zip(String... nameText) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                z.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
