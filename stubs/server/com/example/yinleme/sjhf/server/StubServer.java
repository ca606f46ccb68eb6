/*
 * Stand-in for the app's account server (the MyApi endpoints under MyApi.BASE_URL), which can't be
 * had here. It runs on 127.0.0.1 with the JDK's HTTP server and keeps its state in memory while it
 * runs: users, tokens, guest devices, SMS codes, orders, feedback. The SMS is the console, the
 * WeChat sign-in is a user per code, the billing answers unpaid (no membership is ever granted
 * here: only test code may set one on a user) and the device authorisation (a licence server)
 * always refuses. Packages and the newest version come from the files in stubs/server/data.
 * Test-scope only; not part of the app.
 */
package com.example.yinleme.sjhf.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One account; membership fields stay as created unless a test sets them. */
    public static class User {
        public String user_id, nickname, avatar = "", mobile = "", deviceId, wxCode;
        public boolean guest;
        public String isvip = "0", vip_type = "0", vip_times = "0", free_times = "0";
        public Long vipExptime;                                  // seconds; null = no time membership
        public final List<String> macAuth = new ArrayList<>();   // authorised device ids
        public int macNum;
    }

    /** A membership order; created unpaid (status 0) and listed once paid (status 1 and up). */
    public static class Order {
        public String id, user_id, package_id, name, paytype, money;
        public int num, status, mac_use_num, mac_left_num;
        public long createtime, paytime, starttime, exptime;
        public final List<Map<String, Object>> macList = new ArrayList<>();   // mac_id, auth_time, system_name, system_type
    }

    public static class Pack {
        public String id, name, price, content;
        public int mac_num;
    }

    public static class Version {
        public int version_code;
        public String version_name, content, file;
    }

    public static class State {
        public final Map<String, User> users = new LinkedHashMap<>();    // user_id -> user
        public final Map<String, String> tokens = new HashMap<>();       // token -> user_id
        public final Map<String, String> devices = new HashMap<>();      // device id -> its guest's user_id
        public final Map<String, String> smsCodes = new HashMap<>();     // "type:mobile" -> code
        public final List<Order> orders = new ArrayList<>();
        public final List<Map<String, Object>> feedback = new ArrayList<>();
        public final List<Map<String, Object>> logoffs = new ArrayList<>();
        public final List<Map<String, Object>> authRequests = new ArrayList<>();
        public final List<Map<String, Object>> actionLog = new ArrayList<>();
        public List<Pack> packages = new ArrayList<>(), singlePackages = new ArrayList<>();
        public Map<String, String> pay = new HashMap<>();                 // appid, partnerid, key
        public Version version;
        /** While true every connection is dropped unanswered, as when the network is down (for tests). */
        public volatile boolean offline;
        int nextUser = 10001, nextOrder = 1;

        public synchronized String smsCode(String type, String mobile) {
            return smsCodes.get(type + ":" + mobile);
        }

        public synchronized User userByMobile(String mobile) {
            for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
            return null;
        }

        public synchronized User userByToken(String token) {
            String id = tokens.get(token);
            return id == null ? null : users.get(id);
        }

        User newUser(String nickname) {
            User u = new User();
            u.user_id = String.valueOf(nextUser++);
            u.nickname = nickname;
            users.put(u.user_id, u);
            return u;
        }

        String newToken(User u) {
            String t = hex(random(16));
            tokens.put(t, u.user_id);
            return t;
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static State state;
    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;

    /** Starts the stand-in once (per class loader), points the app at it and returns the base URL. */
    public static synchronized String startForApp() {
        if (server == null) {
            start(0);
        }
        System.setProperty("sjhf.base.url", baseUrl);
        return baseUrl;
    }

    public static synchronized State state() {
        startForApp();
        return state;
    }

    /** Runs the stand-in alone: {@code StubServer [port]}. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer: app base URL " + baseUrl);
    }

    private static synchronized void start(int port) {
        try {
            dataDir = new File(System.getProperty("sjhf.server.data", "stubs/server/data"));
            state = new State();
            Map<String, List<Pack>> packs = GSON.fromJson(read("packages.json"),
                    new TypeToken<Map<String, List<Pack>>>() { }.getType());
            state.packages = packs.get("package");
            state.singlePackages = packs.get("package_single");
            state.pay = GSON.fromJson(read("pay.json"), new TypeToken<Map<String, String>>() { }.getType());
            state.version = GSON.fromJson(read("version.json"), Version.class);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (state.offline) {
                return;                                          // closed without an answer
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                File f = new File(dataDir, new File(path.substring(10)).getName());
                send(ex, f.isFile() ? 200 : 404, "application/octet-stream",
                        f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith("/qrcode/")) {
                send(ex, 200, "image/png", qrPicture(path.substring(8)));
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            Map<String, String> form = params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String token = first(form.get("token"), p.get("token"), ex.getRequestHeaders().getFirst("token"));
            p.putAll(form);
            p.put("token", token);
            Object[] answer;
            try {
                synchronized (state) {
                    answer = answer(path.startsWith("/api/") ? path.substring(5) : path, p);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = fail("服务器错误");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", answer[0] == null ? 0 : answer[0]);
            body.put("msg", answer[1]);
            if (answer.length > 2) body.put("data", answer[2]);
            send(ex, answer[0] == null ? 404 : 200, "application/json; charset=utf-8",
                    GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Returns {code, msg[, data]}; a null code means no such endpoint. */
    private static Object[] answer(String api, Map<String, String> p) throws Exception {
        State s = state;
        switch (api) {
            case "user/touristlogin": {
                String uuid = p.get("uuid");
                if (uuid.isEmpty()) return fail("设备号为空");
                User u = s.users.get(String.valueOf(s.devices.get(uuid)));
                if (u != null && !u.guest) return fail("该用户非游客，无法登录");
                if (u == null) {
                    u = s.newUser("游客" + s.nextUser);
                    u.guest = true;
                    u.deviceId = uuid;
                    s.devices.put(uuid, u.user_id);
                }
                String token = null;
                for (Map.Entry<String, String> e : s.tokens.entrySet()) {
                    if (e.getValue().equals(u.user_id)) token = e.getKey();
                }
                return ok("登录成功", userinfo(token != null ? token : s.newToken(u), u));
            }
            case "index/sendsms": {
                String mobile = p.get("mobile"), type = p.get("type");
                if (!mobile.matches("^1\\d{10}$")) return fail("手机号格式不正确");
                if (type.isEmpty()) return fail("短信类型为空");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.smsCodes.put(type + ":" + mobile, code);
                System.out.println("[StubServer] SMS to " + mobile + " (" + type + "): 验证码 " + code);
                return ok("验证码已发送");
            }
            case "user/mobilelogin": {
                String mobile = p.get("mobile");
                if (!checkCode(s, "register", mobile, p.get("captcha"))) return fail("验证码不正确");
                User u = s.userByMobile(mobile);
                if (u == null) {
                    u = s.newUser("用户" + mobile.substring(mobile.length() - 4));
                    u.mobile = mobile;
                }
                return ok("登录成功", userinfo(s.newToken(u), u));
            }
            case "user/third": {
                String code = p.get("code");
                if (code.isEmpty()) return fail("授权码为空");
                User u = null;
                for (User x : s.users.values()) if (code.equals(x.wxCode)) u = x;
                if (u == null) {
                    u = s.newUser("微信用户" + s.nextUser);
                    u.wxCode = code;
                }
                return ok("登录成功", userinfo(s.newToken(u), u));
            }
            case "index/version": {
                Version v = s.version;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("version_code", v.version_code);
                d.put("version_name", v.version_name);
                d.put("content", v.content);
                d.put("downloadurl", baseUrl.replace("/api/", "/download/") + v.file);
                d.put("md5", md5(Files.readAllBytes(new File(dataDir, v.file).toPath())));
                return ok("获取成功", d);
            }
            case "index/package":
                return ok("获取成功", s.packages);
            case "index/package_single":
                return ok("获取成功", s.singlePackages);
            case "index/startup":
                return ok("获取成功", kv("image", "", "url", ""));
            case "index/actionlog":
                s.actionLog.add(record(null, "channel", p.get("channel"), "page", p.get("page")));
                return ok("记录成功");
            case "wechat/wxid": {
                String wxid = p.get("wxid").trim();
                if (wxid.isEmpty()) return fail("请先输入WXID");
                return ok("获取成功", kv("qrcode", baseUrl.replace("/api/", "/qrcode/") + URLEncoder.encode(wxid, "UTF-8") + ".png"));
            }
            case "software/auth":
                s.authRequests.add(record(null, "mac_id", p.get("mac_id"), "system_name", p.get("system_name"),
                        "system_type", p.get("system_type")));
                return fail("设备授权失败");
            default:
                break;
        }
        if (!api.equals("my") && !api.startsWith("user/") && !api.startsWith("order") && !api.equals("feedback/create")) {
            return new Object[]{null, "接口不存在"};
        }
        // the rest act for the calling token's user
        if (p.get("token").isEmpty()) return fail("token 为空");
        User u = s.userByToken(p.get("token"));
        if (u == null) return fail("token 失效，请重新登录");
        switch (api) {
            case "my": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("user_id", u.user_id);
                d.put("nickname", u.nickname);
                d.put("avatar", u.avatar);
                d.put("mobile", u.mobile);
                d.put("third_binding", kv("wechat", u.wxCode == null ? 0 : 1));
                List<Map<String, Object>> macs = new ArrayList<>();
                for (String m : u.macAuth) macs.add(kv("mac_id", m));
                d.put("mac_auth_list", macs);
                d.put("mac_num", u.macNum);
                d.put("isvip", u.isvip);
                d.put("vip_type", u.vip_type);
                d.put("vip_times", u.vip_times);
                d.put("free_times", u.free_times);
                if (u.vipExptime != null) d.put("vip", kv("exptime", String.valueOf(u.vipExptime)));
                return ok("获取成功", d);
            }
            case "user/bind": {
                String mobile = p.get("mobile");
                if (!checkCode(s, "bind", mobile, p.get("code"))) return fail("验证码不正确");
                User other = s.userByMobile(mobile);
                if (other != null && other != u) return fail("该手机号已绑定其他账号");
                u.mobile = mobile;
                u.guest = false;
                return ok("绑定成功");
            }
            case "user/logout":
                s.tokens.remove(p.get("token"));
                return ok("退出成功");
            case "user/logoff":
                s.logoffs.add(record(u, "remark", p.get("remark")));
                s.users.remove(u.user_id);
                s.tokens.values().removeIf(u.user_id::equals);
                s.devices.values().removeIf(u.user_id::equals);
                return ok("注销成功");
            case "feedback/create":
                if (p.get("content").trim().isEmpty()) return fail("反馈内容为空");
                s.feedback.add(record(u, "content", p.get("content")));
                return ok("提交成功");
            case "order/create": {
                Pack pack = null;
                for (Pack x : s.packages) if (x.id.equals(p.get("package_id"))) pack = x;
                for (Pack x : s.singlePackages) if (x.id.equals(p.get("package_id"))) pack = x;
                if (pack == null) return fail("套餐不存在");
                int num;
                try {
                    num = Integer.parseInt(p.get("num"));
                } catch (NumberFormatException e) {
                    num = 0;
                }
                if (num < 1) return fail("购买数量不正确");
                Order o = new Order();
                o.id = String.valueOf(s.nextOrder++);
                o.user_id = u.user_id;
                o.package_id = pack.id;
                o.name = pack.name;
                o.num = num;
                o.paytype = p.get("paytype");
                o.money = new BigDecimal(pack.price).multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString();
                o.mac_left_num = pack.mac_num * num;
                o.createtime = System.currentTimeMillis() / 1000;
                s.orders.add(o);
                // the WeChat pay request's parameters, signed as WeChat's are (MD5 over the sorted pairs and the key)
                Map<String, String> d = new TreeMap<>();
                d.put("appid", s.pay.get("appid"));
                d.put("partnerid", s.pay.get("partnerid"));
                // The prepayid is random hex made here, not one issued by WeChat Pay's order API,
                // so a payment opened with these parameters does not match any order WeChat knows.
                d.put("prepayid", "wx" + hex(random(12)));
                d.put("package", "Sign=WXPay");
                d.put("noncestr", hex(random(8)));
                d.put("timestamp", String.valueOf(o.createtime));
                StringBuilder sign = new StringBuilder();
                for (Map.Entry<String, String> e : d.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
                sign.append("key=").append(s.pay.get("key"));
                d.put("sign", md5(sign.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
                d.put("order_id", o.id);
                return ok("下单成功", d);
            }
            case "order": {
                int page = Math.max(1, number(p.get("page"), 1)), size = Math.max(1, number(p.get("pagesize"), 10));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    Order o = s.orders.get(i);
                    if (o.user_id.equals(u.user_id) && o.status > 0) list.add(order(o));
                }
                list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("data", list);
                return ok("获取成功", d);
            }
            case "order/detail": {
                for (Order o : s.orders) {
                    if (o.id.equals(p.get("id")) && o.user_id.equals(u.user_id)) {
                        Map<String, Object> d = order(o);
                        d.put("mac_list", o.macList);
                        return ok("获取成功", d);
                    }
                }
                return fail("订单不存在");
            }
            default:
                return new Object[]{null, "接口不存在"};
        }
    }

    private static boolean checkCode(State s, String type, String mobile, String code) {
        String want = s.smsCodes.get(type + ":" + mobile);
        if (want == null || !want.equals(code)) return false;
        s.smsCodes.remove(type + ":" + mobile);
        return true;
    }

    private static Map<String, Object> userinfo(String token, User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", token);
        info.put("user_id", u.user_id);
        info.put("nickname", u.nickname);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userinfo", info);
        return d;
    }

    private static Map<String, Object> order(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id);
        d.put("name", o.name);
        d.put("paytype", o.paytype);
        d.put("money", o.money);
        d.put("mac_use_num", o.mac_use_num);
        d.put("mac_left_num", o.mac_left_num);
        d.put("paytime", o.paytime);
        d.put("starttime", o.starttime);
        d.put("exptime", o.exptime);
        d.put("status", o.status);
        return d;
    }

    private static Map<String, Object> kv(Object... pairs) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) r.put((String) pairs[i], pairs[i + 1]);
        return r;
    }

    private static Map<String, Object> record(User u, Object... pairs) {
        Map<String, Object> r = kv(pairs);
        if (u != null) r.put("user_id", u.user_id);
        r.put("time", System.currentTimeMillis() / 1000);
        return r;
    }

    private static Object[] ok(String msg, Object... data) {
        return data.length == 0 ? new Object[]{1, msg} : new Object[]{1, msg, data[0]};
    }

    private static Object[] fail(String msg) {
        return new Object[]{0, msg};
    }

    /** A stand-in picture for the QR code: a 25x25 module pattern drawn from the id's MD5. */
    private static byte[] qrPicture(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(25 * 8, 25 * 8,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        byte[] seed = md5(name.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII);
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 25; x++) {
                int bit = (x * 25 + y) % 128;
                boolean dark = ((Character.digit(seed[bit / 4], 16) >> (bit % 4)) & 1) == 1;
                for (int i = 0; i < 64; i++) img.setRGB(x * 8 + i % 8, y * 8 + i / 8, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
