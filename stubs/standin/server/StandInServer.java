/*
 * Stand-in for the app's server: a small HTTP server on 127.0.0.1 that keeps accounts, codes and
 * tokens in memory and answers each ApiEnum request from that state. Codes that the real server
 * would send by SMS or e-mail are printed to standard output.
 */
package standin.server;

import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.utils.MD5;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.UUID;

public class StandInServer {
    static final Gson GSON = new Gson();
    public static final String OK = "0";

    /** A request's fields and files, and the account its token names (null on an open route). */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public Account user;

        public String get(String key) {
            String value = params.get(key);
            if (value == null) {
                throw new Failure("10001", "Missing " + key);
            }
            return value;
        }

        public long getLong(String key) {
            return Long.parseLong(get(key));
        }
    }

    /** A refused request: its code and message go back to the app. */
    public static class Failure extends RuntimeException {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Route {
        Object answer(Request request);
    }

    public static class Account {
        public long memberId;
        public String mobile;
        public String nickName;
        public String tel;
        public String avatar;
        public Integer gender;
        public String alias;
        /** The push token the app last sent (POST_fCM_REGISTID). */
        public String pushToken;
        transient String passwordHash;
        public final List<Map<String, String>> feedback = new ArrayList<>();
    }

    /** A watch that the platform made, the members it is bound to, and the state set for it. */
    public static class Watch {
        public long holderId;
        public String imei;
        public String bindCode;
        public String devicetype;
        public String sim;
        public String name;
        public Long adminId;
        public final Set<Long> followers = new LinkedHashSet<>();
        public final Map<String, Object> state = new HashMap<>();

        public boolean isBoundTo(long memberId) {
            return adminId != null && adminId == memberId || followers.contains(memberId);
        }
    }

    private final HttpServer http;
    private final Map<ApiEnum, Route> routes = new EnumMap<>(ApiEnum.class);
    private final Map<ApiEnum, Boolean> open = new EnumMap<>(ApiEnum.class);
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private long nextMemberId = 1001;
    final Map<Long, Watch> watches = new LinkedHashMap<>();
    /** The app release the server offers: versionCode, status (1 or 2 forced), download, content. */
    public final Map<String, String> release = new HashMap<>();
    /** The released file, served at the release's download address. */
    public byte[] releaseFile;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        installAccounts();
        loadWatches();
        // each area's routes
        WatchRoutes.install(this);
        VideoRoutes.install(this);
        AccountRoutes.install(this);
        MainRoutes.install(this);
        HomeRoutes.install(this);
        PushRoutes.install(this);
        SettingsRoutes.install(this);
    }

    /** Starts a server on the port of the app's server address, as R.string.server_url gives it. */
    public static StandInServer start(String serverUrl) throws IOException {
        StandInServer server = new StandInServer(URI.create(serverUrl).getPort());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(ApiEnum api, Route route) {
        routes.put(api, route);
    }

    public void onOpen(ApiEnum api, Route route) {
        routes.put(api, route);
        open.put(api, true);
    }

    /** The code last sent to an account, as its owner would read it from the SMS or e-mail. */
    public String codeFor(String account) {
        return codes.get(account);
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    Account accountById(long id) {
        for (Account account : accounts.values()) {
            if (account.memberId == id) {
                return account;
            }
        }
        throw new Failure("20002", "No such member");
    }

    private void installAccounts() {
        onOpen(ApiEnum.GET_CHECK_CODE, r -> sendCode(r.get("mobile")));
        onOpen(ApiEnum.GET_GOOGLECHECK_CODE, r -> sendCode(r.get("email")));
        onOpen(ApiEnum.REGISTER, r -> {
            String mobile = r.get("mobile");
            if (accounts.containsKey(mobile)) {
                throw new Failure("20001", "This account is already registered");
            }
            if (!r.get("code").equals(codes.get(mobile))) {
                throw new Failure("20003", "Wrong verification code");
            }
            codes.remove(mobile);
            Account account = new Account();
            account.memberId = nextMemberId++;
            account.mobile = mobile;
            account.nickName = r.params.getOrDefault("nickName", "");
            account.tel = r.params.getOrDefault("tel", "");
            account.gender = 0;
            account.alias = "m" + account.memberId;
            account.passwordHash = MD5.MD5Hash(r.get("password"));
            accounts.put(mobile, account);
            return null;
        });
        onOpen(ApiEnum.OAUTH2_LOGIN, r -> {
            Account account = accounts.get(r.get("username"));
            if (account == null || !account.passwordHash.equals(MD5.MD5Hash(r.get("password")))) {
                throw new Failure("20004", "Wrong account or password");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account.memberId);
            Map<String, Object> login = userInfo(account);
            login.put("access_token", token);
            return login;
        });
        on(ApiEnum.GET_USERINFO, r -> userInfo(accountById(r.getLong("memberId"))));
    }

    /** Reads the table of watches that ships beside this server. */
    private void loadWatches() throws IOException {
        long holderId = 501;
        for (String line : Files.readAllLines(Paths.get("stubs/standin/server/watches.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] column = line.split("\t");
            Watch watch = new Watch();
            watch.holderId = holderId++;
            watch.imei = column[0];
            watch.bindCode = column[1];
            watch.devicetype = column[2];
            watch.sim = column[3];
            watch.name = column[4];
            watches.put(watch.holderId, watch);
        }
    }

    public Watch watch(long holderId) {
        Watch watch = watches.get(holderId);
        if (watch == null) {
            throw new Failure("40404", "No such watch");
        }
        return watch;
    }

    /** The watch whose IMEI or bind code this is, or null. */
    public Watch watchByCode(String code) {
        for (Watch watch : watches.values()) {
            if (watch.imei.equals(code) || watch.bindCode.equals(code)) {
                return watch;
            }
        }
        return null;
    }

    public List<Watch> watchesOf(long memberId) {
        List<Watch> list = new ArrayList<>();
        for (Watch watch : watches.values()) {
            if (watch.isBoundTo(memberId)) {
                list.add(watch);
            }
        }
        return list;
    }

    /** An account as the app's Oauth2LoginBean reads it. */
    static Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new HashMap<>();
        info.put("memberId", String.valueOf(account.memberId));
        info.put("mobile", account.mobile);
        info.put("nickName", account.nickName);
        info.put("tel", account.tel);
        info.put("avatar", account.avatar);
        info.put("gender", account.gender);
        info.put("alias", account.alias);
        return info;
    }

    private Object sendCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("[stand-in server] verification code for " + account + ": " + code);
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        try {
            synchronized (this) {
                reply.put("object", answer(exchange));
            }
            reply.put("code", OK);
            reply.put("message", "OK");
        } catch (Failure f) {
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
        } catch (RuntimeException e) {
            reply.put("code", "50000");
            reply.put("message", String.valueOf(e));
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        ApiEnum api = null;
        for (ApiEnum candidate : ApiEnum.values()) {
            if (candidate.getPath().split("\\?")[0].equals(path)) {
                api = candidate;
            }
        }
        Route route = api == null ? null : routes.get(api);
        if (route == null) {
            throw new Failure("40400", "Unknown request " + path);
        }
        Request request = parse(exchange);
        if (!open.containsKey(api)) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Long memberId = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
            if (memberId == null) {
                throw new Failure("40102", "Invalid token");
            }
            request.user = accountById(memberId);
        }
        return route.answer(request);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return request;
    }

    /** Splits a multipart body into its fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name, content);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Serves, below a path of this server, the file that the lookup finds for a request's path (404
     * when none); returns the path's full URL.
     */
    String serve(String path, java.util.function.Function<String, byte[]> lookup) {
        http.createContext(path, exchange -> {
            byte[] file;
            synchronized (this) {
                file = lookup.apply(exchange.getRequestURI().getPath());
            }
            exchange.sendResponseHeaders(file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, file == null ? -1 : file.length);
            if (file != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            }
            exchange.close();
        });
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }
}
