// Stand-in for the app's HTTP backend (shared/backend.md), which cannot be had here: a JDK HTTP
// server on a loopback port, its state in memory, every answer computed from the requests it had.
// Codes it sends are printed on its console and readable through code(); payments are a billing
// service and stay unpaid unless a test's own call to markPaid() says otherwise; feedback stays
// unanswered until a test's own call to answerFeedback() stands for the support desk.
package com.valderel.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Backend {
    private static final long DAY = 24L * 3600 * 1000;
    private static final String LOGGED_OUT = "账号已登出";
    private static final String LOGIN_FIRST = "请先登录";

    private static class Account {
        String id, name, password, uuid, inviteCode, regTime, platform = "android", appVersion = "";
        long expiration;
        String token = "";
    }

    private static class Invite {
        String id, rewardTime = "";
        Account inviter, invitee;
        int doStatus;
    }

    private static class Order {
        String num, name, price, create;
        Account owner;
        JsonObject pack;
        int status;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Set<String> endedTokens = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Invite> invites = new ArrayList<>();
    private final List<JsonObject> packages = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Account> feedbackOwners = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String[]> releases = new ArrayList<>();
    private JsonObject notice;
    private int noticeId;

    private Backend(int port) throws IOException {
        addPackage("月卡", "30天畅享全部线路", 30, "30.00", "18.00");
        addPackage("季卡", "90天畅享全部线路", 90, "90.00", "48.00");
        addPackage("年卡", "365天畅享全部线路", 365, "360.00", "168.00");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the replacement on a loopback port; 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, ending in "/", as Constants.API_URL takes it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code sent for that account name, as the console shows it. */
    public synchronized String code(String accountName) {
        return codes.get(accountName);
    }

    /** The billing service's word that the order is paid: the package's days go to its owner. */
    public synchronized void markPaid(String tradeNo) {
        for (Order order : orders) {
            if (order.num.equals(tradeNo) && order.status == 0) {
                order.status = 1;
                extend(order.owner, order.pack.get("package_expiry").getAsInt());
            }
        }
    }

    /** The support desk's answer to the stored feedback with that content, printed on the console. */
    public synchronized void answerFeedback(String content, String reply) {
        for (JsonObject entry : feedback) {
            if (entry.get("content").getAsString().equals(content)) {
                entry.addProperty("reply", reply);
                System.out.println("backend: reply to " + content + ": " + reply);
            }
        }
    }

    /** Publishes a new announcement; replay tells apps that saw it to show it again. */
    public synchronized void publishNotice(String name, String html, boolean replay) {
        notice = new JsonObject();
        notice.addProperty("notice_id", ++noticeId);
        notice.addProperty("notice_name", name);
        notice.addProperty("notice", html);
        notice.addProperty("can_close", 1);
        notice.addProperty("is_replay", replay ? 1 : 0);
    }

    /** Releases a new app version; its apk is served under download/. */
    public synchronized void release(String version, String content) {
        releases.add(new String[]{version, content});
    }

    private void addPackage(String name, String desc, int days, String normalPrice, String price) {
        JsonObject pack = new JsonObject();
        pack.addProperty("package_id", String.valueOf(packages.size() + 1));
        pack.addProperty("package_name", name);
        pack.addProperty("package_expiry", days);
        pack.addProperty("package_normal_price", normalPrice);
        pack.addProperty("package_price", price);
        pack.addProperty("price_mark", "¥");
        pack.addProperty("package_desc", desc);
        packages.add(pack);
    }

    private static class Failure extends Exception {
        Failure(String info) {
            super(info);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("alive")) {
                reply(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("download/")) {
                reply(exchange, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.equals("pay/page")) {
                Order order = findOrder(p.get("trade_no"));
                String state = order == null ? "订单不存在" : order.status == 1 ? "已支付" : "未支付";
                reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><h3>订单 " + p.get("trade_no")
                        + "</h3><p>" + state + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "success");
                answer.addProperty("info", "");
                answer.add("data", call(path, p, base));
                json(exchange, answer);
            }
        } catch (Failure failure) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "error");
            answer.addProperty("info", failure.getMessage());
            answer.add("data", new JsonObject());
            json(exchange, answer);
        }
    }

    private JsonElement call(String path, Map<String, String> p, String base) throws Failure {
        String name = p.getOrDefault("account_name", "");
        switch (path) {
            case "api/regCode":
                if (name.isEmpty() || findByName(name) != null) {
                    throw new Failure(name.isEmpty() ? "账号不能为空" : "该账号已注册");
                }
                return sendCode(name);
            case "api/reg": {
                checkCode(name, p.get("reg_code"));
                if (findByName(name) != null) {
                    throw new Failure("该账号已注册");
                }
                if (!p.getOrDefault("pass_word", "").equals(p.get("conform_pass_word"))) {
                    throw new Failure("两次密码不一致");
                }
                String inviteCode = p.getOrDefault("invite_code", "");
                Account inviter = null;
                if (!inviteCode.isEmpty()) {
                    for (Account a : accounts) {
                        if (a.inviteCode.equals(inviteCode)) {
                            inviter = a;
                        }
                    }
                    if (inviter == null) {
                        throw new Failure("邀请码不存在");
                    }
                }
                codes.remove(name);
                Account account = newAccount(p, name, p.get("pass_word"));
                if (inviter != null) {
                    Invite invite = new Invite();
                    invite.id = String.valueOf(invites.size() + 1);
                    invite.inviter = inviter;
                    invite.invitee = account;
                    invites.add(invite);
                }
                return new JsonObject();
            }
            case "api/login": {
                Account account = findByName(name);
                if (name.isEmpty() || account == null || !account.password.equals(p.get("pass_word"))) {
                    throw new Failure("账号或密码错误");
                }
                return user(login(account, p));
            }
            case "api/fastLogin": {
                String uuid = p.getOrDefault("uuid", "");
                if (uuid.isEmpty()) {
                    throw new Failure("设备标识不能为空");
                }
                Account account = null;
                for (Account a : accounts) {
                    if (a.uuid.equals(uuid)) {
                        account = a;
                    }
                }
                return user(login(account == null ? newAccount(p, "", "") : account, p));
            }
            case "api/changePassCode":
                if (findByName(name) == null) {
                    throw new Failure("账号不存在");
                }
                return sendCode(name);
            case "api/changePass":
                checkCode(name, p.get("code"));
                codes.remove(name);
                findByName(name).password = p.getOrDefault("pass_word", "");
                return new JsonObject();
            case "api/getUserInfoLive":
                return user(auth(p));
            case "api/modifyUserInfoCode": {
                Account account = auth(p);
                Account holder = findByName(name);
                if (name.isEmpty() || (holder != null && holder != account)) {
                    throw new Failure(name.isEmpty() ? "账号不能为空" : "该账号已注册");
                }
                return sendCode(name);
            }
            case "api/modifyUserInfo": {
                Account account = auth(p);
                checkCode(name, p.get("modify_code"));
                codes.remove(name);
                account.name = name;
                account.password = p.getOrDefault("pass_word", "");
                return new JsonObject();
            }
            case "api/logout":
                endedTokens.add(auth(p).token);
                return new JsonObject();
            case "api/getinvitecode": {
                Account account = auth(p);
                JsonObject data = new JsonObject();
                data.addProperty("invite_code", account.inviteCode);
                int count = 0, rewards = 0;
                for (Invite invite : invites) {
                    if (invite.inviter == account) {
                        count++;
                        rewards += invite.doStatus == 1 ? 1 : 0;
                    }
                }
                data.addProperty("invite_count", count);
                data.addProperty("reward_count", rewards);
                return data;
            }
            case "api/getinvitenotice": {
                JsonObject data = new JsonObject();
                data.addProperty("notice", "注册时填写我的邀请码 " + auth(p).inviteCode + " ，双方都可获得免费时长。");
                return data;
            }
            case "api/getinvitelist": {
                Account account = auth(p);
                JsonArray list = new JsonArray();
                for (Invite invite : invites) {
                    if (invite.inviter == account) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", invite.id);
                        row.addProperty("invitee_name", invite.invitee.name);
                        row.addProperty("invitee_create", invite.invitee.regTime);
                        row.addProperty("reward_time", invite.rewardTime);
                        row.addProperty("do_status", invite.doStatus);
                        list.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", page(list, p.get("page"), p.get("pageSize")));
                return data;
            }
            case "api/getinvitereward": {
                Account account = auth(p);
                for (Invite invite : invites) {
                    if (invite.id.equals(p.get("invite_id")) && invite.inviter == account) {
                        if (invite.doStatus != 0) {
                            throw new Failure("奖励已领取");
                        }
                        invite.doStatus = 1;
                        invite.rewardTime = time(System.currentTimeMillis());
                        extend(account, 3);
                        return new JsonObject();
                    }
                }
                throw new Failure("邀请记录不存在");
            }
            case "pay/getPayPackageList": {
                JsonArray list = new JsonArray();
                packages.forEach(list::add);
                return list;
            }
            case "pay/makePayData": {
                Account account = auth(p);
                JsonObject pack = null;
                for (JsonObject candidate : packages) {
                    if (candidate.get("package_id").getAsString().equals(p.get("package_id"))) {
                        pack = candidate;
                    }
                }
                if (pack == null) {
                    throw new Failure("套餐不存在");
                }
                Order order = new Order();
                order.num = String.valueOf(System.currentTimeMillis()) + (orders.size() + 1);
                order.name = pack.get("package_name").getAsString();
                order.price = pack.get("package_price").getAsString();
                order.create = String.valueOf(System.currentTimeMillis() / 1000);
                order.owner = account;
                order.pack = pack;
                orders.add(order);
                JsonObject data = new JsonObject();
                data.addProperty("trade_no", order.num);
                data.addProperty("trade_url", base + "pay/page?trade_no=" + order.num);
                return data;
            }
            case "pay/getMyOrder": {
                Account account = auth(p);
                JsonArray list = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (order.owner == account) {
                        JsonObject row = new JsonObject();
                        row.addProperty("order_num", order.num);
                        row.addProperty("order_statues", order.status);
                        row.addProperty("order_name", order.name);
                        row.addProperty("order_price", order.price);
                        row.addProperty("order_create", order.create);
                        list.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("orders", page(list, p.get("page"), "10"));
                return data;
            }
            case "sysconf/getqqgroup": {
                JsonObject data = new JsonObject();
                data.addProperty("qq_group", base + "support");
                return data;
            }
            case "sysconf/getversion": {
                if (releases.isEmpty()) {
                    return new JsonObject();
                }
                String[] newest = releases.get(releases.size() - 1);
                JsonObject data = new JsonObject();
                data.addProperty("version", newest[0]);
                data.addProperty("version_content", newest[1]);
                data.addProperty("down_url", base + "download/" + newest[0] + ".apk");
                return data;
            }
            case "notice/appnoticev2": {
                if (notice == null) {
                    return new JsonObject();
                }
                if (!notice.get("notice_id").getAsString().equals(p.get("local_notice_id"))) {
                    return notice;
                }
                JsonObject data = new JsonObject();
                data.add("notice_id", notice.get("notice_id"));
                data.add("is_replay", notice.get("is_replay"));
                return data;
            }
            case "api/feedback": {
                Account account = auth(p);
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    throw new Failure("反馈内容不能为空");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("content", p.get("content"));
                entry.addProperty("reply", "");
                entry.addProperty("create_time", time(System.currentTimeMillis()));
                feedback.add(entry);
                feedbackOwners.add(account);
                return new JsonObject();
            }
            case "api/feedbackList": {
                Account account = auth(p);
                JsonArray list = new JsonArray();
                for (int i = 0; i < feedback.size(); i++) {
                    if (feedbackOwners.get(i) == account) {
                        list.add(feedback.get(i));
                    }
                }
                return list;
            }
            default:
                throw new Failure("接口不存在");
        }
    }

    private Account auth(Map<String, String> p) throws Failure {
        String token = p.getOrDefault("access_token", "");
        if (endedTokens.contains(token)) {
            throw new Failure(LOGGED_OUT);
        }
        Account account = byToken.get(token);
        if (account == null) {
            throw new Failure(LOGIN_FIRST);
        }
        return account;
    }

    private Account login(Account account, Map<String, String> p) {
        if (!account.token.isEmpty()) {
            endedTokens.add(account.token);
        }
        account.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(account.token, account);
        account.platform = p.getOrDefault("platform", account.platform);
        account.appVersion = p.getOrDefault("app_version", account.appVersion);
        return account;
    }

    private Account newAccount(Map<String, String> p, String name, String password) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1);
        account.name = name;
        account.password = password;
        account.uuid = p.getOrDefault("uuid", "");
        account.inviteCode = "YQ" + (1000 + accounts.size());
        account.regTime = time(System.currentTimeMillis());
        account.expiration = System.currentTimeMillis();
        accounts.add(account);
        return account;
    }

    private JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("account_id", account.id);
        user.addProperty("account_name", account.name);
        user.addProperty("reg_time", account.regTime);
        user.addProperty("expiration", time(account.expiration));
        user.addProperty("status", "1");
        user.addProperty("app_version", account.appVersion);
        user.addProperty("uuid", account.uuid);
        user.addProperty("platform", account.platform);
        user.addProperty("invite_code", account.inviteCode);
        user.addProperty("access_token", account.token);
        return user;
    }

    private Account findByName(String name) {
        for (Account account : accounts) {
            if (!name.isEmpty() && account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private Order findOrder(String num) {
        for (Order order : orders) {
            if (order.num.equals(num)) {
                return order;
            }
        }
        return null;
    }

    private JsonObject sendCode(String name) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(name, code);
        System.out.println("backend: code for " + name + ": " + code);
        return new JsonObject();
    }

    private void checkCode(String name, String code) throws Failure {
        if (code == null || !code.equals(codes.get(name))) {
            throw new Failure("验证码错误");
        }
    }

    private void extend(Account account, int days) {
        account.expiration = Math.max(account.expiration, System.currentTimeMillis()) + days * DAY;
    }

    private static JsonArray page(JsonArray list, String page, String pageSize) {
        int size = Math.max(1, parse(pageSize, 10)), from = (Math.max(1, parse(page, 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The release's apk: a body made from its version, so each release serves its own file. */
    private byte[] apk(String path) {
        byte[] seed = path.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = seed[i % seed.length];
        }
        return body;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private void json(HttpExchange exchange, JsonObject answer) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
