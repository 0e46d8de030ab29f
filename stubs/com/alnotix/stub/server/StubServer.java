/*
 * Stand-in for the app's server: a small HTTP server (JDK HttpServer + Gson) with only the endpoints
 * the app's Retrofit services call. Its data live in memory. Tests and the start run it in-process.
 */
package com.alnotix.stub.server;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** An endpoint's work; it answers through the request. */
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    /** What the server answers with: a status and an optional JSON body. */
    public static class HttpError extends RuntimeException {
        final int code;
        final Object body;

        public HttpError(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public final Gson gson = new Gson();
    public final AtomicLong ids = new AtomicLong(1);
    public final List<Member> members = Collections.synchronizedList(new ArrayList<Member>());
    private final Map<String, Member> tokens = Collections.synchronizedMap(new HashMap<String, Member>());
    /** The SMS gateway's stand-in: the last code sent to each phone, also written to the log. */
    private final Map<String, String> verifyCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        route("POST", "/login", this::login);
        route("GET", "/member", r -> r.send(200, r.member()));
        route("PUT", "/member/password", r -> {
            r.member().setPassword(r.form("password"));
            r.send(200, null);
        });
        route("POST", "/verify-codes", r -> {
            String phone = r.body(Member.class).getPhoneNumber();
            String code = String.format("%06d", new Random().nextInt(1000000));
            verifyCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": verify code " + code);
            r.send(200, null);
        });
        route("POST", "/members", this::register);
        CarEndpoints.install(this);
        AccountEndpoints.install(this);
        ShipperEndpoints.install(this);
        DriverEndpoints.install(this);
        server.start();
    }

    /** Adds an endpoint; {name} in the path matches one segment, read by Request.path(name). */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)")), handler));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    public Member findMember(String phone) {
        synchronized (members) {
            for (Member member : members) {
                if (phone.equals(member.getPhoneNumber())) {
                    return member;
                }
            }
        }
        return null;
    }

    /** Adds a member directly, as the server's admin would; the password is the app's hash. */
    public Member addMember(Member member) {
        member.setId(ids.getAndIncrement());
        members.add(member);
        return member;
    }

    private void login(Request r) throws IOException {
        Member member = findMember(r.form("phone"));
        if (member == null || !member.getPassword().equals(r.form("password"))) {
            throw new HttpError(401, null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, member);
        r.exchange.getResponseHeaders().add("Authorization", token);
        r.send(200, member);
    }

    private void register(Request r) throws IOException {
        Member member = r.body(Member.class);
        if (!r.query("code").equals(verifyCodes.get(member.getPhoneNumber()))) {
            throw new HttpError(406, null);
        }
        if (findMember(member.getPhoneNumber()) != null) {
            throw new HttpError(409, Collections.singletonMap("message", "手机号或邮箱已经被注册，请使用其它手机号或邮箱！"));
        }
        if (member.getCompanyName() != null && !member.getCompanyName().isEmpty()) {
            member.setCompanyId(ids.getAndIncrement());
            member.setType(MemberType.Company);
        }
        addMember(member);
        r.send(200, null);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    route.handler.handle(new Request(exchange, matcher));
                    return;
                }
            }
            throw new HttpError(404, null);
        } catch (HttpError e) {
            new Request(exchange, null).send(e.code, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Request(exchange, null).send(500, null);
        } finally {
            exchange.close();
        }
    }

    /** One call: its path, query, form or JSON body and the member its token belongs to. */
    public class Request {
        public final HttpExchange exchange;
        private final Matcher matcher;
        private byte[] body;

        Request(HttpExchange exchange, Matcher matcher) {
            this.exchange = exchange;
            this.matcher = matcher;
        }

        public String path(String name) {
            return matcher.group(name);
        }

        public String query(String name) {
            return params(exchange.getRequestURI().getRawQuery()).get(name);
        }

        public String form(String name) throws IOException {
            return params(new String(bytes(), StandardCharsets.UTF_8)).get(name);
        }

        public <T> T body(Class<T> type) throws IOException {
            return gson.fromJson(new String(bytes(), StandardCharsets.UTF_8), type);
        }

        public byte[] bytes() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        /** The logged-in member; 401 without a valid token. */
        public Member member() {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            Member member = token == null ? null : tokens.get(token);
            if (member == null) {
                throw new HttpError(401, null);
            }
            return member;
        }

        public void send(int code, Object value) throws IOException {
            send(code, value == null ? new byte[0] : gson.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public void send(int code, byte[] data, String contentType) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
            exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        private Map<String, String> params(String text) {
            Map<String, String> params = new HashMap<>();
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    try {
                        params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return params;
        }
    }
}
