/*
 * API stand-in: a stand-in for the app's real server (which cannot be had), for tests and the
 * README's start command. A small in-memory HTTP + JSON server on 127.0.0.1 (JDK HttpServer,
 * fastjson) that does the server's rules: users, family, places, footprints, notices, SOS, menus,
 * uploads and pushed notices. Every endpoint takes a POST whose body is a JSON object of string
 * params; the "token" header names the signed-in user. Every reply is HTTP 200 with a JSON object
 * carrying "error" (0 ok, -1 failure, -100 signed out), "error_code" and "error_reason"; only an
 * unknown path answers 404. Two-step confirm: type 0 answers error 0, error_code -411 and the text
 * to confirm in error_reason; type 1 acts.
 */
package com.standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ApiServer {

    private static final int PER_PAGE = 10;
    private static final int CONFIRM = -411;
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Every request and the SOS timer run under this lock, so the state needs no other guard. */
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Integer, Account> users = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Family> families = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int userSeq, familySeq, fenceSeq, footprintSeq, noticeSeq, fileSeq;
    private int countdownSeconds = 10;

    private HttpServer server;
    private ExecutorService executor;
    private ScheduledExecutorService scheduler;
    private int port;

    public ApiServer() {
        routes.put("/user/login", this::login);
        routes.put("/user/info", c -> userReply(c.user, ""));
        routes.put("/user/update", this::updateUser);
        routes.put("/user/logout", this::logout);
        routes.put("/user/logoff", this::logoff);
        routes.put("/user/location", this::reportLocation);
        routes.put("/user/ability", c -> ok(""));
        routes.put("/user/footprints", this::footprints);
        routes.put("/family/create", this::createFamily);
        routes.put("/family/update", this::updateFamily);
        routes.put("/family/info", c -> familyReply(requireFamily(c.user), c.user, ""));
        routes.put("/family/join", this::joinFamily);
        routes.put("/family/exit", this::exitFamily);
        routes.put("/family/remove_member", this::removeMember);
        routes.put("/family/refresh_location", this::refreshLocation);
        routes.put("/fence/list", this::fenceList);
        routes.put("/fence/add", c -> saveFence(c, null));
        routes.put("/fence/update", c -> saveFence(c, findFence(c.user, c.integer("id", 0))));
        routes.put("/chat/list", this::chatList);
        routes.put("/chat/read", this::readChat);
        routes.put("/message/unread", this::unreadCount);
        routes.put("/emergency/contacts", this::emergencyContacts);
        routes.put("/emergency/save", this::saveContacts);
        routes.put("/emergency/prepare", this::prepareEmergency);
        routes.put("/emergency/cancel", this::cancelEmergency);
        routes.put("/app/menus", this::menus);
        routes.put("/push/poll", this::pollPush);
        routes.put("/test/vip", this::setVip);
    }

    /** The SOS countdown in seconds (10); tests shorten it so that an uncancelled call fires quickly. */
    public void setCountdownSeconds(int countdownSeconds) {
        synchronized (lock) {
            this.countdownSeconds = countdownSeconds;
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port) and answers the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            scheduler.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer api = new ApiServer();
        int port = api.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- transport

    private interface Route {
        JSONObject answer(Call call);
    }

    /** One request: its params (from the JSON body), raw body, token and the signed-in caller. */
    private static final class Call {
        final String path;
        final Map<String, String> params = new HashMap<>();
        byte[] body;
        String token;
        Account user;

        Call(String path) {
            this.path = path;
        }

        String text(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        int integer(String key, int fallback) {
            String v = text(key);
            if (v.isEmpty()) return fallback;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误: " + key);
            }
        }

        double decimal(String key) {
            try {
                return Double.parseDouble(text(key));
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误: " + key);
            }
        }
    }

    /** A failure reply; thrown anywhere in a route. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int error;
        final int httpStatus;

        ApiError(String reason) {
            this(-1, reason, 200);
        }

        ApiError(int error, String reason, int httpStatus) {
            super(reason, null, false, false);
            this.error = error;
            this.httpStatus = httpStatus;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Call call = new Call(path);
            call.body = readAll(ex.getRequestBody());
            call.token = ex.getRequestHeaders().getFirst("token");
            JSONObject reply;
            int status = 200;
            try {
                synchronized (lock) {
                    reply = dispatch(call);
                }
            } catch (ApiError e) {
                reply = fail(e.error, e.getMessage());
                status = e.httpStatus;
            } catch (RuntimeException e) {
                reply = fail(-1, "服务器错误: " + e);
            }
            send(ex, status, "application/json; charset=utf-8",
                    JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(Call call) {
        Route route = routes.get(call.path);
        boolean upload = route == null && call.path.matches("/upload/[A-Za-z0-9_-]+");
        if (route == null && !upload) {
            throw new ApiError(-1, "接口不存在: " + call.path, 404);
        }
        if (!upload) readParams(call);
        if (!"/user/login".equals(call.path)) {
            Integer id = call.token == null ? null : tokens.get(call.token);
            call.user = id == null ? null : users.get(id);
            if (call.user == null) throw new ApiError(-100, "请先登录", 200);
        }
        return upload ? upload(call) : route.answer(call);
    }

    /** The body is a JSON object of string params (empty = no params). */
    private static void readParams(Call call) {
        String body = new String(call.body, StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) return;
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            throw new ApiError("请求格式错误");
        }
        if (json == null) throw new ApiError("请求格式错误");
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() != null) call.params.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static JSONObject ok(String reason) {
        JSONObject o = new JSONObject(true);
        o.put("error", 0);
        o.put("error_code", 0);
        o.put("error_reason", reason);
        return o;
    }

    private static JSONObject fail(int error, String reason) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        o.put("error_code", error);
        o.put("error_reason", reason);
        return o;
    }

    private static JSONObject confirm(String text) {
        JSONObject o = ok(text);
        o.put("error_code", CONFIRM);
        return o;
    }

    private static int step(Call c) {
        int type = c.integer("type", 0);
        if (type != 0 && type != 1) throw new ApiError("参数错误: type");
        return type;
    }

    // ---------------------------------------------------------------- state

    private static final class Account {
        int id;
        String mobile;
        String nickname;
        String avatarUrl = "";
        double latitude, longitude;
        String location = "";
        int power;
        long lastActive;
        int shareLocation = 1;
        boolean vip;
        long vipExpiresAt;
        int familyId;
        final Set<Integer> emergencyIds = new LinkedHashSet<>();
        final List<Footprint> footprints = new ArrayList<>();
        final List<Fence> fences = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();
        final List<Notice> pushQueue = new ArrayList<>();
        ScheduledFuture<?> sos;

        String showName() {
            return nickname == null || nickname.isEmpty() ? mobile : nickname;
        }
    }

    private static final class Family {
        int id;
        String name;
        String avatarUrl;
        String inviteCode;
        int creatorId;
        final List<Integer> members = new ArrayList<>();
    }

    private static final class Fence {
        int id;
        String name, location, type;
        double latitude, longitude;
        int radius, status;
    }

    private static final class Footprint {
        int id;
        double latitude, longitude;
        String location;
        long createdAt;
    }

    private static final class Notice {
        int id;
        long createdAt;
        boolean read;
        String title, content, url, avatarUrl;
        int status;
        String statusText = "";
        int receiverId;
    }

    // ---------------------------------------------------------------- JSON of the state

    private JSONObject userJson(Account u) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("nickname", u.nickname);
        o.put("show_name", u.showName());
        o.put("avatar_url", u.avatarUrl);
        o.put("mobile", u.mobile);
        o.put("latitude", u.latitude);
        o.put("longitude", u.longitude);
        o.put("location", u.location);
        o.put("power", u.power);
        o.put("last_active_text", activeText(u.lastActive));
        o.put("share_location", u.shareLocation);
        o.put("is_vip", u.vip);
        o.put("vip_expired_at_text",
                u.vip ? "VIP到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipExpiresAt)) : "");
        o.put("coupons", new JSONArray());
        return o;
    }

    private static String activeText(long at) {
        if (at <= 0) return "";
        long s = Math.max(0, (System.currentTimeMillis() - at) / 1000);
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        return (s / 86400) + "天前";
    }

    private JSONObject userReply(Account u, String reason) {
        JSONObject o = ok(reason);
        o.putAll(userJson(u));
        return o;
    }

    private JSONObject familyReply(Family f, Account caller, String reason) {
        JSONObject o = ok(reason);
        o.put("id", f.id);
        o.put("name", f.name);
        o.put("avatar_url", f.avatarUrl);
        o.put("invite_code", f.inviteCode);
        o.put("creator_id", f.creatorId);
        o.put("is_vip", caller.vip);
        JSONArray list = new JSONArray();
        for (int id : f.members) list.add(userJson(users.get(id)));
        o.put("users", list);
        return o;
    }

    private static JSONObject fenceJson(Fence f, JSONObject o) {
        o.put("id", f.id);
        o.put("name", f.name);
        o.put("location", f.location);
        o.put("latitude", f.latitude);
        o.put("longitude", f.longitude);
        o.put("radius", f.radius);
        o.put("type", f.type);
        o.put("status", f.status);
        return o;
    }

    private JSONObject noticeJson(Notice n) {
        JSONObject content = new JSONObject(true);
        content.put("title", n.title);
        content.put("content", n.content);
        content.put("url", n.url);
        content.put("avatar_url", n.avatarUrl);
        content.put("status", n.status);
        content.put("status_text", n.statusText);
        JSONObject receiver = new JSONObject(true);
        Account to = users.get(n.receiverId);
        receiver.put("id", n.receiverId);
        receiver.put("nickname", to == null ? "" : to.nickname);
        receiver.put("avatar_url", to == null ? "" : to.avatarUrl);
        JSONObject o = new JSONObject(true);
        o.put("id", n.id);
        o.put("created_at", n.createdAt);
        o.put("read", n.read);
        o.put("system_notify", true);
        o.put("receiver", receiver);
        o.put("content", content.toJSONString());
        return o;
    }

    /** One page (1-based "page") of a newest-first list, with current_page, total_page, per_page. */
    private static <T> List<T> page(Call c, List<T> newestFirst, JSONObject reply) {
        int total = Math.max(1, (newestFirst.size() + PER_PAGE - 1) / PER_PAGE);
        int page = Math.max(1, c.integer("page", 1));
        reply.put("current_page", page);
        reply.put("total_page", total);
        reply.put("per_page", PER_PAGE);
        int from = Math.min(newestFirst.size(), (page - 1) * PER_PAGE);
        return newestFirst.subList(from, Math.min(newestFirst.size(), from + PER_PAGE));
    }

    // ---------------------------------------------------------------- users

    private JSONObject login(Call c) {
        String mobile = c.text("mobile");
        if (!mobile.matches("\\+?[0-9]{3,20}")) throw new ApiError("请输入正确的手机号");
        Account u = null;
        for (Account a : users.values()) {
            if (a.mobile.equals(mobile)) u = a;
        }
        if (u == null) {
            u = new Account();
            u.id = ++userSeq;
            u.mobile = mobile;
            u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            users.put(u.id, u);
        }
        u.lastActive = System.currentTimeMillis();
        String token;
        do {
            token = randomHex(16);
        } while (tokens.containsKey(token));
        tokens.put(token, u.id);
        JSONObject o = userReply(u, "登录成功");
        o.put("token", token);
        return o;
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private JSONObject updateUser(Call c) {
        Account u = c.user;
        if (c.has("nickname") && c.text("nickname").isEmpty()) throw new ApiError("昵称不能为空");
        if (c.has("avatar_oss_url") && c.text("avatar_oss_url").isEmpty()) throw new ApiError("头像上传失败");
        if (c.has("share_location") && !c.text("share_location").matches("[01]")) {
            throw new ApiError("参数错误: share_location");
        }
        if (c.has("nickname")) u.nickname = c.text("nickname");
        if (c.has("avatar_oss_url")) u.avatarUrl = c.text("avatar_oss_url");
        if (c.has("share_location")) u.shareLocation = c.integer("share_location", 1);
        return userReply(u, "保存成功");
    }

    private JSONObject logout(Call c) {
        tokens.remove(c.token);
        return ok("已退出登录");
    }

    private JSONObject logoff(Call c) {
        Account u = c.user;
        leaveFamily(u);
        if (u.sos != null) u.sos.cancel(false);
        tokens.values().removeIf(id -> id == u.id);
        users.remove(u.id);
        return ok("账号已注销");
    }

    private JSONObject reportLocation(Call c) {
        Account u = c.user;
        double lat = c.decimal("lat");
        double lng = c.decimal("lng");
        u.latitude = lat;
        u.longitude = lng;
        u.location = c.text("address");
        if (c.has("power")) u.power = Math.max(0, Math.min(100, c.integer("power", 0)));
        u.lastActive = System.currentTimeMillis();
        Footprint f = new Footprint();
        f.id = ++footprintSeq;
        f.latitude = lat;
        f.longitude = lng;
        f.location = u.location;
        f.createdAt = u.lastActive;
        u.footprints.add(f);
        return ok("");
    }

    private JSONObject footprints(Call c) {
        Account who = c.text("user_id").isEmpty() ? c.user : sameFamilyMember(c.user, c.integer("user_id", 0));
        JSONObject o = ok("");
        List<Footprint> all = new ArrayList<>(who.footprints);
        Collections.reverse(all);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONArray list = new JSONArray();
        for (Footprint f : page(c, all, o)) {
            JSONObject p = new JSONObject(true);
            p.put("id", f.id);
            p.put("latitude", f.latitude);
            p.put("longitude", f.longitude);
            p.put("location", f.location);
            p.put("stat_range_text", fmt.format(new Date(f.createdAt)));
            p.put("created_at", f.createdAt);
            list.add(p);
        }
        o.put("footprints", list);
        o.put("is_vip", c.user.vip);
        return o;
    }

    /** The caller or a member of the caller's family, else an error. */
    private Account sameFamilyMember(Account caller, int userId) {
        Account other = users.get(userId);
        if (other == null) throw new ApiError("用户不存在");
        if (other != caller && (caller.familyId == 0 || other.familyId != caller.familyId)) {
            throw new ApiError("只能查看同一家庭的成员");
        }
        return other;
    }

    private JSONObject setVip(Call c) {
        Account u = c.text("user_id").isEmpty() ? c.user : users.get(c.integer("user_id", 0));
        if (u == null) throw new ApiError("用户不存在");
        u.vip = "1".equals(c.text("vip")) || "true".equals(c.text("vip"));
        u.vipExpiresAt = u.vip ? System.currentTimeMillis() + 365L * 86400_000L : 0;
        return userReply(u, "");
    }

    // ---------------------------------------------------------------- family

    private Family requireFamily(Account u) {
        Family f = families.get(u.familyId);
        if (f == null) throw new ApiError("你还没有加入家庭");
        return f;
    }

    private Family requireCreator(Account u) {
        Family f = requireFamily(u);
        if (f.creatorId != u.id) throw new ApiError("只有家庭创建者可以操作");
        return f;
    }

    private JSONObject createFamily(Call c) {
        Account u = c.user;
        if (families.containsKey(u.familyId)) throw new ApiError("你已经加入了家庭");
        if (c.text("name").isEmpty()) throw new ApiError("请输入家庭名称");
        Family f = new Family();
        f.id = ++familySeq;
        f.name = c.text("name");
        f.avatarUrl = c.text("avatar_url");
        f.creatorId = u.id;
        f.inviteCode = newInviteCode();
        f.members.add(u.id);
        families.put(f.id, f);
        u.familyId = f.id;
        return familyReply(f, u, "创建成功");
    }

    private String newInviteCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            if (findByCode(sb.toString()) == null) return sb.toString();
        }
    }

    private Family findByCode(String code) {
        for (Family f : families.values()) {
            if (f.inviteCode.equalsIgnoreCase(code)) return f;
        }
        return null;
    }

    private JSONObject updateFamily(Call c) {
        Family f = requireCreator(c.user);
        if (c.has("name") && c.text("name").isEmpty()) throw new ApiError("请输入家庭名称");
        if (c.has("name")) f.name = c.text("name");
        if (c.has("avatar_url") && !c.text("avatar_url").isEmpty()) f.avatarUrl = c.text("avatar_url");
        return familyReply(f, c.user, "保存成功");
    }

    private JSONObject joinFamily(Call c) {
        Account u = c.user;
        int type = step(c);
        if (families.containsKey(u.familyId)) throw new ApiError("你已经加入了家庭");
        Family f = findByCode(c.text("invite_code"));
        if (f == null) throw new ApiError("邀请码不存在");
        if (type == 0) return confirm("确定加入「" + f.name + "」吗？");
        for (int id : f.members) notice(users.get(id), u, "家庭通知", u.showName() + "加入了家庭", "");
        f.members.add(u.id);
        u.familyId = f.id;
        return familyReply(f, u, "加入成功");
    }

    private JSONObject exitFamily(Call c) {
        Account u = c.user;
        int type = step(c);
        Family f = requireFamily(u);
        boolean creator = f.creatorId == u.id;
        if (type == 0) return confirm(creator ? "解散后所有成员将被移出，确定解散家庭吗？" : "确定退出家庭吗？");
        leaveFamily(u);
        return ok(creator ? "家庭已解散" : "已退出家庭");
    }

    /** The user leaves its family; a creator's leaving dissolves it. Notices go to the others. */
    private void leaveFamily(Account u) {
        Family f = families.get(u.familyId);
        u.familyId = 0;
        if (f == null) return;
        f.members.remove(Integer.valueOf(u.id));
        boolean dissolve = f.creatorId == u.id;
        for (int id : f.members) {
            Account other = users.get(id);
            notice(other, u, "家庭通知",
                    dissolve ? u.showName() + "解散了家庭「" + f.name + "」" : u.showName() + "退出了家庭", "");
            if (dissolve) other.familyId = 0;
        }
        if (dissolve) families.remove(f.id);
    }

    private JSONObject removeMember(Call c) {
        int type = step(c);
        Family f = requireCreator(c.user);
        Account member = users.get(c.integer("user_id", 0));
        if (member == null || member.familyId != f.id) throw new ApiError("该成员不在家庭中");
        if (member == c.user) throw new ApiError("不能移除自己");
        if (type == 0) return confirm("确定将「" + member.showName() + "」移出家庭吗？");
        f.members.remove(Integer.valueOf(member.id));
        member.familyId = 0;
        notice(member, c.user, "家庭通知", "你已被移出家庭「" + f.name + "」", "");
        return ok("已移出家庭");
    }

    private JSONObject refreshLocation(Call c) {
        return userReply(sameFamilyMember(c.user, c.integer("user_id", 0)), "位置已刷新");
    }

    // ---------------------------------------------------------------- places

    private JSONObject fenceList(Call c) {
        JSONObject o = ok("");
        JSONArray list = new JSONArray();
        for (Fence f : c.user.fences) list.add(fenceJson(f, new JSONObject(true)));
        o.put("fences", list);
        return o;
    }

    private static Fence findFence(Account u, int id) {
        for (Fence f : u.fences) {
            if (f.id == id) return f;
        }
        throw new ApiError("地点不存在");
    }

    /** Adds (fence null) or updates the caller's fence from the params given. */
    private JSONObject saveFence(Call c, Fence f) {
        boolean add = f == null;
        if ((add || c.has("name")) && c.text("name").isEmpty()) throw new ApiError("请输入地点名称");
        if (add && (c.text("latitude").isEmpty() || c.text("longitude").isEmpty())) throw new ApiError("请选择地点");
        int status = c.integer("status", add ? 1 : f.status);
        if (status != 0 && status != 1) throw new ApiError("参数错误: status");
        int radius = c.integer("radius", add ? 200 : f.radius);
        if (radius <= 0) throw new ApiError("参数错误: radius");
        double lat = c.text("latitude").isEmpty() ? f.latitude : c.decimal("latitude");
        double lng = c.text("longitude").isEmpty() ? f.longitude : c.decimal("longitude");
        if (add) {
            f = new Fence();
            f.id = ++fenceSeq;
            f.location = "";
            f.type = "custom";
            c.user.fences.add(f);
        }
        if (c.has("name")) f.name = c.text("name");
        if (c.has("location")) f.location = c.text("location");
        if (!c.text("type").isEmpty()) f.type = c.text("type");
        f.latitude = lat;
        f.longitude = lng;
        f.radius = radius;
        f.status = status;
        return fenceJson(f, ok(add ? "添加成功" : "保存成功"));
    }

    // ---------------------------------------------------------------- notices

    private void notice(Account to, Account from, String title, String content, String url) {
        if (to == null) return;
        Notice n = new Notice();
        n.id = ++noticeSeq;
        n.createdAt = System.currentTimeMillis();
        n.title = title;
        n.content = content;
        n.url = url;
        n.avatarUrl = from == null ? "" : from.avatarUrl;
        n.receiverId = to.id;
        to.notices.add(n);
        to.pushQueue.add(n);
    }

    private static int unread(Account u) {
        int n = 0;
        for (Notice x : u.notices) {
            if (!x.read) n++;
        }
        return n;
    }

    private JSONObject chatList(Call c) {
        JSONObject o = ok("");
        List<Notice> all = new ArrayList<>(c.user.notices);
        Collections.reverse(all);
        JSONArray list = new JSONArray();
        for (Notice n : page(c, all, o)) list.add(noticeJson(n));
        o.put("chats", list);
        o.put("total_unread_num", unread(c.user));
        return o;
    }

    private JSONObject readChat(Call c) {
        int id = c.integer("id", 0);
        for (Notice n : c.user.notices) {
            if (n.id == id) {
                n.read = true;
                n.status = 1;
                n.statusText = "已读";
                JSONObject o = ok("");
                o.put("status", n.status);
                o.put("status_text", n.statusText);
                o.put("read", 1);
                return o;
            }
        }
        throw new ApiError("消息不存在");
    }

    private JSONObject unreadCount(Call c) {
        JSONObject o = ok("");
        o.put("total_num", unread(c.user));
        return o;
    }

    private JSONObject pollPush(Call c) {
        JSONObject o = ok("");
        JSONArray list = new JSONArray();
        for (Notice n : c.user.pushQueue) list.add(noticeJson(n));
        c.user.pushQueue.clear();
        o.put("chats", list);
        o.put("current_page", 1);
        o.put("total_page", 1);
        o.put("per_page", Math.max(1, list.size()));
        o.put("total_unread_num", unread(c.user));
        return o;
    }

    // ---------------------------------------------------------------- emergency

    /** The caller's family's other members, in family order. */
    private List<Account> otherMembers(Account u) {
        List<Account> list = new ArrayList<>();
        Family f = families.get(u.familyId);
        if (f == null) return list;
        for (int id : f.members) {
            if (id != u.id) list.add(users.get(id));
        }
        return list;
    }

    private List<Account> selectedContacts(Account u) {
        List<Account> list = new ArrayList<>();
        for (Account a : otherMembers(u)) {
            if (u.emergencyIds.contains(a.id)) list.add(a);
        }
        return list;
    }

    private JSONObject emergencyContacts(Call c) {
        JSONObject o = ok("");
        JSONArray list = new JSONArray();
        for (Account a : otherMembers(c.user)) {
            JSONObject e = new JSONObject(true);
            e.put("id", a.id);
            e.put("nickname", a.nickname);
            e.put("show_name", a.showName());
            e.put("avatar_url", a.avatarUrl);
            e.put("selected", c.user.emergencyIds.contains(a.id));
            list.add(e);
        }
        o.put("contacts", list);
        return o;
    }

    private JSONObject saveContacts(Call c) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : c.text("ids").split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError("参数错误: ids");
                }
            }
        }
        for (int id : ids) {
            Account a = users.get(id);
            if (a == null || a == c.user || a.familyId == 0 || a.familyId != c.user.familyId) {
                throw new ApiError("只能选择同一家庭的其他成员");
            }
        }
        c.user.emergencyIds.clear();
        c.user.emergencyIds.addAll(ids);
        return ok("保存成功");
    }

    private JSONObject prepareEmergency(Call c) {
        Account u = c.user;
        if (selectedContacts(u).isEmpty()) throw new ApiError("请先设置紧急联系人");
        if (u.sos != null) u.sos.cancel(false);
        final int userId = u.id;
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = scheduler.schedule(() -> {
            synchronized (lock) {
                Account caller = users.get(userId);
                if (caller == null || caller.sos != self[0]) return;
                caller.sos = null;
                for (Account to : selectedContacts(caller)) {
                    notice(to, caller, "紧急求助", caller.showName() + "发起了紧急求助", "app://family");
                }
            }
        }, countdownSeconds, TimeUnit.SECONDS);
        u.sos = self[0];
        JSONObject o = ok("");
        o.put("countdown", countdownSeconds);
        return o;
    }

    private JSONObject cancelEmergency(Call c) {
        if (c.user.sos != null) c.user.sos.cancel(false);
        c.user.sos = null;
        return ok("已取消求助");
    }

    // ---------------------------------------------------------------- menus, uploads

    private JSONObject menus(Call c) {
        JSONObject data;
        try (InputStream in = getClass().getResourceAsStream("/standin/menus.json")) {
            if (in == null) throw new ApiError("菜单数据缺失");
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ApiError("菜单数据缺失");
        }
        JSONObject o = ok("");
        o.put("profile_menus", data.getJSONArray("profile_menus"));
        o.put("recharge", data.getString("recharge"));
        return o;
    }

    private JSONObject upload(Call c) {
        if (c.body.length == 0) throw new ApiError("文件为空");
        String kind = c.path.substring("/upload/".length());
        String name = kind + "-" + (++fileSeq) + "." + extension(c.body);
        files.put(name, c.body);
        JSONObject o = ok("");
        o.put("url", "http://127.0.0.1:" + port + "/files/" + name);
        return o;
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "webp";
        return "bin";
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = "png".equals(ext) ? "image/png" : "jpg".equals(ext) ? "image/jpeg"
                : "gif".equals(ext) ? "image/gif" : "webp".equals(ext) ? "image/webp" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }
}
