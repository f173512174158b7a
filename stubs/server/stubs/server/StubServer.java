/*
 * Plain stand-in for the app's backend (which can't be had), for the start command and the tests.
 * It answers every path with the envelope the app's Data/HttpResult read: {"result", "msg", "data"}
 * (result 100000 = success, 100001 = token invalid). It keeps what the app posts in memory, per
 * signed-in account, and answers the matching list, page and detail calls from it: the resource is
 * the call's name (last path segment) without its verb words, so "addCoupon" is listed back by
 * "couponList" (or "ycCouponList"). Sign-in creates the account on first use and issues a token; the
 * phone code it would send by SMS is printed to its log. It answers unpaid: no VIP type, no bought
 * quota; only a test's own call to setVip(...) changes that. Nothing is canned.
 * Start in-process with StubServer.start(port) / stop(), or alone with main(port).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {

    public static final int SUCCESS = 100000;
    public static final int TOKEN_INVALID = 100001;
    public static final int REFUSED = 100002;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    /** phone -> account record; token -> phone; phone -> code last sent by "SMS". */
    private static final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** account key -> resource -> id -> record, in the order they were made. */
    private static final Map<String, Map<String, LinkedHashMap<Long, ObjectNode>>> stores = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    private StubServer() {
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts listening on 127.0.0.1:port (a running one is stopped first); returns the port. */
    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on " + port, e);
        }
        server.createContext("/", StubServer::handle);
        server.createContext("/oss/", Posters::picture);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every account, code and record. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        codes.clear();
        stores.clear();
    }

    /** Test-only: gives the account of this phone a VIP type that ends at expireMillis. */
    public static void setVip(String phone, int vipType, long expireMillis) {
        ObjectNode account = accounts.get(phone);
        if (account == null) throw new IllegalArgumentException("no account " + phone);
        account.put("vipType", vipType).put("expire", expireMillis);
    }

    /**
     * Test-only, as the platform's settings: the org of this phone's account is a headquarters shop (headquartersShop 1),
     * the first headquarters (firstHeadquarters 1) when first. Its next sign-in carries both.
     */
    public static void setHeadquarters(String phone, boolean first) {
        ObjectNode account = accounts.get(phone);
        if (account == null) throw new IllegalArgumentException("no account " + phone);
        account.put("headquartersShop", 1).put("firstHeadquarters", first ? 1 : 0);
    }

    /**
     * Test-only, as the shop owner's settings on the backend: the account of phone becomes an
     * administrator (roleType 5 or 6, named roleName) of the shop of ownerPhone, allowed the
     * workbench functions of menu (each with codeName, permissionName, groupType, groupSort,
     * orderBy), which getAppAllowMenu answers. Its next sign-in carries the role and the shop.
     * As a staff member (roleType 4, as the shop's accepted invitation makes one) it also follows
     * the shop: its boss list (getBoosList, getNewBoosList) holds it. The shop joins those it can sign
     * in to (loginShopList).
     */
    public static void setAdmin(String phone, String ownerPhone, int roleType, String roleName, JsonNode menu) {
        ObjectNode account = accounts.get(phone);
        ObjectNode owner = accounts.get(ownerPhone);
        if (account == null || owner == null) throw new IllegalArgumentException("no account " + phone + " or " + ownerPhone);
        ObjectNode role = NODES.objectNode().put("roleType", roleType).put("roleName", roleName);
        ObjectNode shop = NODES.objectNode().put("bossOrgId", owner.path("orgId").asLong())
                .put("bossOrgName", owner.path("orgName").asText(ownerPhone)).put("roleType", roleType)
                .put("isStaffAccount", roleType == 4 ? 1 : 0);
        shop.set("lastUseRoleInfo", role.deepCopy());
        ArrayNode shops = account.has("shops") ? (ArrayNode) account.get("shops") : account.putArray("shops");
        for (int i = shops.size() - 1; i >= 0; i--) if (shops.get(i).path("bossOrgId").equals(shop.get("bossOrgId"))) shops.remove(i);
        shops.add(shop.deepCopy());
        account.put("roleType", roleType);
        account.set("roleInfo", role);
        account.set("loginShopInfo", shop);
        account.set("allowMenu", menu);
        if (roleType == 4) {
            ObjectNode boss = NODES.objectNode().put("id", nextId());
            boss.putObject("orgInfo").put("id", owner.path("orgId").asLong()).put("orgName", owner.path("orgName").asText(ownerPhone));
            storesOf(phone).computeIfAbsent("boos", k -> new LinkedHashMap<>()).put(boss.get("id").asLong(), boss);
        }
    }

    /** Test-only, as the pay platform's notice: the latest unpaid recharge order of this phone's account is paid. */
    public static long payRecharge(String phone) {
        ObjectNode account = accounts.get(phone);
        if (account == null) throw new IllegalArgumentException("no account " + phone);
        return Payments.paid(account, storesOf(phone));
    }

    /** Test-only, as a video platform's notice: this phone's account authorised its platform account. */
    public static void authorizePlatform(String phone, String enName, String platformName, String nickName) {
        ObjectNode account = accounts.get(phone);
        if (account == null) throw new IllegalArgumentException("no account " + phone);
        Platforms.authorized(account, enName, platformName, nickName);
    }

    /** Test-only, as a video platform's notice: the authorisation of this phone's account on enName ran out. */
    public static void expirePlatform(String phone, String enName) {
        ObjectNode account = accounts.get(phone);
        if (account == null) throw new IllegalArgumentException("no account " + phone);
        Platforms.expired(account, enName);
    }

    /** Test-only: the account that signs in with this phone, or null. */
    public static ObjectNode account(String phone) {
        return accounts.get(phone);
    }

    /** Test-only: the code last "sent by SMS" to this phone (the same line is in the log). */
    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Test-only: the records this phone's account keeps of one resource ("redpacket" for publishRedPacket), oldest first. */
    public static List<ObjectNode> kept(String phone, String resource) {
        return kept(storesOf(phone), resource);
    }

    /** A copy of the records an account's stores keep of one resource, oldest first. */
    static List<ObjectNode> kept(Map<String, LinkedHashMap<Long, ObjectNode>> stores, String resource) {
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> store = stores.get(resource);
            return store == null ? new ArrayList<>() : new ArrayList<>(store.values());
        }
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- one request ----

    private static void handle(HttpExchange exchange) throws IOException {
        ObjectNode envelope;
        try {
            envelope = answer(exchange);
        } catch (Exception e) {
            log("error on " + exchange.getRequestURI() + ": " + e);
            envelope = envelope(REFUSED, String.valueOf(e.getMessage()), null);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(envelope);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static ObjectNode envelope(int result, String msg, JsonNode data) {
        ObjectNode node = NODES.objectNode();
        node.put("result", result);
        node.put("msg", msg);
        node.set("data", data == null ? NODES.nullNode() : data);
        return node;
    }

    private static ObjectNode answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A path outside api/ (a list a page is handed by its opener, e.g. "shop/code/video/list")
        // is named by its words joined: "shopCodeVideoList".
        if (!path.startsWith("/api/")) {
            StringBuilder joined = new StringBuilder();
            for (String w : path.split("/")) {
                if (w.isEmpty()) continue;
                joined.append(joined.length() == 0 ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
            }
            name = joined.toString();
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonNode body = null;
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("form-urlencoded")) parseForm(text, params);
        else if (!text.isBlank()) body = MAPPER.readTree(text);
        Call call = new Call(name, params, body, Shapes.of(name));
        log(exchange.getRequestMethod() + " " + path + " " + params + (body == null ? "" : " " + text));

        if (call.has("sms") || (call.has("send") && call.has("code"))) return sendCode(call);
        if (call.has("login")) return signIn(call);
        if ((call.has("check") || call.has("verify")) && call.has("code")) {
            String phone = call.param("phone");
            boolean ok = phone != null && call.param("code") != null && call.param("code").equals(codes.get(phone));
            return ok ? envelope(SUCCESS, "ok", NODES.objectNode()) : envelope(REFUSED, "验证码错误", null);
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String owner = "";
        if (token != null && !token.isEmpty()) {
            owner = tokens.get(token);
            if (owner == null) return envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        // Whether a phone number belongs to an account (asked before a code is sent to it).
        if (call.name.equals("hasPhone")) return envelope(SUCCESS, "ok", NODES.booleanNode(accounts.containsKey(call.param("phone"))));
        if (call.name.equals("resetPassword")) return resetPassword(call);
        JsonNode membership = Membership.serve(call, accounts.get(owner));
        if (membership != null) return envelope(SUCCESS, "ok", membership);
        JsonNode members = Members.serve(call, accounts.get(owner), storesOf(owner));
        if (members != null) return envelope(SUCCESS, "ok", members);
        JsonNode assets = Assets.serve(call, storesOf(owner));
        if (assets != null) return envelope(SUCCESS, "ok", assets);
        JsonNode voices = Voices.serve(call, storesOf(owner));
        if (voices != null) return envelope(SUCCESS, "ok", voices);
        JsonNode found = Searches.serve(call, storesOf(owner));
        if (found != null) return envelope(SUCCESS, "ok", found);
        JsonNode albums = StoreVideos.serve(call, accounts.get(owner), storesOf(owner));
        if (albums != null) return envelope(SUCCESS, "ok", albums);
        // A live the account creates, a product or a seckill it releases is its org's (the app's request names none).
        if ((call.name.equals("liveCreate") || call.name.equals("saveProduct") || call.name.equals("addSecKillActivity"))
                && call.body instanceof ObjectNode
                && accounts.get(owner) != null && !call.body.hasNonNull("orgId")) {
            ((ObjectNode) call.body).put("orgId", accounts.get(owner).path("orgId").asLong());
        }
        // The boss's lives (informationSource 4) listed to a staff member or an administrator are those of the shop it
        // works for, as its tasks are; any other live list is the account's own.
        String liveShop = call.name.equals("getAllDynamicData") && "7".equals(call.param("informationType"))
                && "4".equals(call.param("informationSource")) ? taskShop(call, owner) : owner;
        JsonNode lives = Lives.serve(call, accounts.get(liveShop), storesOf(liveShop));
        if (lives != null) return envelope(SUCCESS, "ok", lives);
        JsonNode products = Products.serve(call, storesOf(owner));
        if (products != null) return envelope(SUCCESS, "ok", products);
        JsonNode choices = ProductChoices.serve(call, storesOf(owner));
        if (choices != null) return envelope(SUCCESS, "ok", choices);
        String shop = taskShop(call, owner);
        // A staff member's unread tasks are its shop's, marked read in its own records.
        if (call.name.equals("getStaffNotReadList")) return envelope(SUCCESS, "ok", Tasks.notRead(accounts.get(shop), storesOf(shop), storesOf(owner)));
        JsonNode tasks = Tasks.serve(call, accounts.get(shop), storesOf(shop));
        if (tasks != null) return envelope(SUCCESS, "ok", tasks);
        // A task an administrator releases or edits is the shop's.
        if (!shop.equals(owner) && accounts.get(owner).path("roleType").asInt() != HomePages.ROLE_STAFF
                && (call.name.endsWith("randTaskAdd") || call.name.endsWith("randTaskUpdate"))) {
            return envelope(SUCCESS, "ok", Resources.serve(call, shop, accounts.get(shop), storesOf(shop)));
        }
        JsonNode money = Payments.serve(call, accounts.get(owner), storesOf(owner));
        if (money != null) return envelope(SUCCESS, "ok", money);
        JsonNode homePage = HomePages.serve(call, accounts.get(owner), storesOf(owner), "http://" + exchange.getRequestHeaders().getFirst("Host"));
        if (homePage != null) return envelope(SUCCESS, "ok", homePage);
        JsonNode pageSetup = PageSetups.serve(call);
        if (pageSetup != null) return envelope(SUCCESS, "ok", pageSetup);
        // The promote settings: the platform's defaults, and over them, as numbers, what the account kept through
        // promoteSetting (whose values come as query text).
        if (call.name.equals("promoteSettingInfo")) {
            ObjectNode settings = (ObjectNode) data("promote-setting.json");
            JsonNode kept = Resources.serve(call, owner, accounts.get(owner), storesOf(owner));
            settings.deepCopy().fieldNames().forEachRemaining(k -> {
                if (kept.hasNonNull(k)) settings.put(k, kept.get(k).asInt());
            });
            return envelope(SUCCESS, "ok", settings);
        }
        if (call.name.equals("updateBindPhone")) return rebindPhone(call, owner);
        if (call.name.equals("getAccountInfo") && accounts.containsKey(owner)) return envelope(SUCCESS, "ok", loginShops(accounts.get(owner)));
        // An org's info is the org's the call names (its account, first of its team; refused when no account has it), else
        // the account's own; a first headquarters is offered 直播共享 (isShowEnableLiveShare 1).
        if (call.name.equals("orgInfo") && (call.param("orgId") != null || accounts.containsKey(owner))) {
            List<ObjectNode> team = call.param("orgId") != null ? team(Long.parseLong(call.param("orgId"))) : List.of(accounts.get(owner));
            if (team.isEmpty()) return envelope(REFUSED, "门店不存在", null);
            ObjectNode org = team.get(0).deepCopy();
            return envelope(SUCCESS, "ok", org.put("isShowEnableLiveShare", org.path("firstHeadquarters").asInt() == 1 ? 1 : 0));
        }
        // The workbench functions the owner allowed this account (none unless setAdmin gave some).
        if (call.name.equals("getAppAllowMenu")) {
            ObjectNode account = accounts.get(owner);
            JsonNode menu = account == null ? null : account.get("allowMenu");
            return envelope(SUCCESS, "ok", menu == null ? NODES.arrayNode() : menu);
        }
        JsonNode workbench = StaffWorkbench.serve(call, storesOf(owner));
        if (workbench != null) return envelope(SUCCESS, "ok", workbench);
        JsonNode activities = Activities.serve(call, accounts.get(owner), storesOf(owner));
        if (activities != null) return envelope(SUCCESS, "ok", activities);
        JsonNode moments = Moments.serve(call, owner, accounts.get(owner), storesOf(owner));
        if (moments != null) return envelope(SUCCESS, "ok", moments);
        JsonNode redPackets = RedPackets.serve(call, storesOf(owner));
        if (redPackets != null) return envelope(SUCCESS, "ok", redPackets);
        JsonNode videoOrder = VideoPackages.serve(call, storesOf(owner));
        if (videoOrder != null) return envelope(SUCCESS, "ok", videoOrder);
        JsonNode ipVideos = IpVideos.serve(call, storesOf(owner));
        if (ipVideos != null) return envelope(SUCCESS, "ok", ipVideos);
        JsonNode followRecords = FollowRecords.serve(call, accounts.get(owner), storesOf(owner));
        if (followRecords != null) return envelope(SUCCESS, "ok", followRecords);
        JsonNode poster = Posters.serve(call, storesOf(owner));
        if (poster != null) return envelope(SUCCESS, "ok", poster);
        JsonNode staff = Staff.serve(call, storesOf(owner));
        if (staff != null) return envelope(SUCCESS, "ok", staff);
        JsonNode teamMessages = TeamMessages.serve(call, storesOf(owner));
        if (teamMessages != null) return envelope(SUCCESS, "ok", teamMessages);
        JsonNode platform = Platforms.serve(call, accounts.get(owner), storesOf(owner));
        if (platform != null) return envelope(SUCCESS, "ok", platform);
        return envelope(SUCCESS, "ok", Resources.serve(call, owner, accounts.get(owner), storesOf(owner)));
    }

    static Map<String, LinkedHashMap<Long, ObjectNode>> storesOf(String owner) {
        return stores.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
    }

    /**
     * The phone of the account whose tasks (and the boss's lives) [phone]'s calls read: for a staff member (roleType 4)
     * or an administrator the shop it works for, the boss the call names (bossOrgId) when its boss
     * list holds it, else the shop it signed in to; for an owner its own.
     */
    private static String taskShop(Call call, String phone) {
        ObjectNode account = accounts.get(phone);
        if (account == null || !account.has("loginShopInfo")) return phone;
        String orgId = account.path("loginShopInfo").path("bossOrgId").asText();
        for (ObjectNode boss : storesOf(phone).getOrDefault("boos", new LinkedHashMap<>()).values()) {
            if (boss.path("orgInfo").path("id").asText().equals(call.param("bossOrgId"))) orgId = call.param("bossOrgId");
        }
        for (ObjectNode shop : accounts.values()) {
            if (orgId.equals(shop.path("orgId").asText())) return shop.path("phone").asText();
        }
        return phone;
    }

    /** The records of the shop orgId (a followed shop whose content is read), or else (no such shop) [own]. */
    static Map<String, LinkedHashMap<Long, ObjectNode>> storesOfOrg(String orgId, Map<String, LinkedHashMap<Long, ObjectNode>> own) {
        if (orgId == null) return own;
        for (ObjectNode account : accounts.values()) {
            if (orgId.equals(account.path("orgId").asText())) return storesOf(account.path("phone").asText());
        }
        return own;
    }

    /** The records of the account that keeps the [resource] record [id] (a live whoever made it), or else [own]. */
    static Map<String, LinkedHashMap<Long, ObjectNode>> storesKeeping(String resource, String id, Map<String, LinkedHashMap<Long, ObjectNode>> own) {
        for (Map<String, LinkedHashMap<Long, ObjectNode>> kept : stores.values()) {
            if (kept(kept, resource).stream().anyMatch(r -> r.path("id").asText().equals(id))) return kept;
        }
        return own;
    }

    /** The accounts of the shop orgId: its owner first, then those setAdmin made its members. */
    static List<ObjectNode> team(long orgId) {
        List<ObjectNode> team = new ArrayList<>();
        for (ObjectNode account : accounts.values()) {
            if (account.path("orgId").asLong() == orgId) team.add(0, account);
            else if (account.path("shops").findValues("bossOrgId").stream().anyMatch(id -> id.asLong() == orgId)) team.add(account);
        }
        return team;
    }

    /** The platform's data file [name] under stubs/server/data (found from the repository or the app module). */
    static JsonNode data(String name) {
        java.io.File file = dataFile(name);
        if (file == null) throw new IllegalStateException("no data file " + name);
        try {
            return MAPPER.readTree(file);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }

    /** The platform's file [name] under stubs/server/data, or null when there is none. */
    static java.io.File dataFile(String name) {
        for (String dir : new String[]{"stubs/server/data/", "../stubs/server/data/"}) {
            java.io.File file = new java.io.File(dir + name);
            if (file.isFile()) return file;
        }
        return null;
    }

    static long nextId() {
        return ids.incrementAndGet();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * Binds the signed-in account to a new phone: the code sent to the new phone must match, and
     * the phone must not belong to another account. The account, its sessions and its records
     * move to the new phone.
     */
    private static ObjectNode rebindPhone(Call call, String owner) {
        String phone = call.param("phone");
        ObjectNode account = accounts.get(owner);
        if (account == null) return envelope(TOKEN_INVALID, "登录已失效，请重新登录", null);
        if (phone == null || call.param("code") == null || !call.param("code").equals(codes.get(phone))) {
            return envelope(REFUSED, "验证码错误", null);
        }
        if (accounts.containsKey(phone)) return envelope(REFUSED, "该手机号已绑定其他账号", null);
        codes.remove(phone);
        account.put("phone", phone).put("orgAccount", phone);
        accounts.remove(owner);
        accounts.put(phone, account);
        tokens.replaceAll((t, p) -> p.equals(owner) ? phone : p);
        Map<String, LinkedHashMap<Long, ObjectNode>> kept = stores.remove(owner);
        if (kept != null) stores.put(phone, kept);
        log("account " + account.path("id").asText() + " now signs in with " + phone);
        return envelope(SUCCESS, "ok", NODES.objectNode());
    }

    // ---- sign-in ----

    /** Sets the login password of the account bound to the phone, once the code sent to it is given. */
    private static ObjectNode resetPassword(Call call) {
        String phone = call.param("phone");
        ObjectNode account = phone == null ? null : accounts.get(phone);
        if (account == null) return envelope(REFUSED, "该手机号未注册", null);
        if (call.param("code") == null || !call.param("code").equals(codes.get(phone))) return envelope(REFUSED, "验证码错误", null);
        codes.remove(phone);
        account.put("pwd", call.param("pwd"));
        return envelope(SUCCESS, "ok", NODES.objectNode());
    }

    private static ObjectNode sendCode(Call call) {
        String phone = call.param("phone");
        if (phone == null || phone.isEmpty()) return envelope(REFUSED, "请输入手机号", null);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return envelope(SUCCESS, "ok", NODES.objectNode());
    }

    /**
     * Sign-in by phone and the code sent to it (creates the account the first time), or by account
     * and password (an account that has set one). Anything else, e.g. a QR code no web page showed,
     * is refused.
     */
    private static ObjectNode signIn(Call call) {
        String phone = call.param("phone");
        String code = call.param("code");
        String pwd = call.param("pwd");
        if (pwd != null) {
            ObjectNode known = accounts.get(String.valueOf(call.param("account")));
            if (known == null || !pwd.equals(known.path("pwd").asText(null))) {
                return envelope(REFUSED, "账号或密码错误", null);
            }
            phone = known.get("phone").asText();
        } else if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return envelope(REFUSED, phone == null ? "登录二维码已失效" : "验证码错误", null);
        } else {
            codes.remove(phone);
        }
        boolean isNew = !accounts.containsKey(phone);
        ObjectNode account = accounts.computeIfAbsent(phone, p -> {
            long id = nextId();
            ObjectNode a = NODES.objectNode();
            a.put("id", id).put("orgId", id).put("loginOrgId", id).put("phone", p).put("orgAccount", p)
                    .put("createTime", System.currentTimeMillis()).put("altPopularizeText", "推广");
            log("account created for " + p + " (orgId " + id + ")");
            return a;
        });
        String token = "T" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, phone);
        ObjectNode resp = account.deepCopy();
        resp.remove("pwd");
        resp.remove("allowMenu");
        resp.remove("shops");
        resp.put("token", token).put("isNewUser", isNew ? 1 : 0);
        // The account's automatic proxy plan rule: "" while none is kept (nothing in the app sets one).
        resp.put("autoPlanRule", account.path("autoPlanRule").asText(""));
        resp.set("loginShopList", loginShops(account));
        // The shop signed in to and the role there: an owner's own shop (roleType 2), unless
        // setAdmin made the account another shop's administrator.
        if (!resp.has("loginShopInfo")) {
            ObjectNode shop = (ObjectNode) resp.get("loginShopList").get(0).deepCopy();
            resp.put("roleType", 2);
            resp.set("roleInfo", shop.get("lastUseRoleInfo").deepCopy());
            resp.set("loginShopInfo", shop);
        }
        resp.put("loginOrgName", resp.path("loginShopInfo").path("bossOrgName").asText());
        return envelope(SUCCESS, "ok", resp);
    }

    /** The shops the account can sign in to: its own (roleType 2), then those setAdmin gave it. */
    static ArrayNode loginShops(ObjectNode account) {
        String shopName = account.path("orgName").asText(account.path("phone").asText());
        ObjectNode own = NODES.objectNode().put("bossOrgId", account.path("orgId").asLong())
                .put("bossOrgName", shopName).put("orgName", shopName).put("roleType", 2).put("isOrgAccount", 1);
        own.set("lastUseRoleInfo", NODES.objectNode().put("roleType", 2));
        ArrayNode shops = NODES.arrayNode().add(own);
        account.path("shops").forEach(s -> shops.add(s.deepCopy()));
        return shops;
    }

    /** One call: its name split into lower-case words, its parameters and body, its answer shape. */
    static final class Call {
        final String name;
        final List<String> words = new ArrayList<>();
        final Map<String, String> params;
        final JsonNode body;
        final Shapes.Shape shape;

        Call(String name, Map<String, String> params, JsonNode body, Shapes.Shape shape) {
            this.name = name;
            this.params = params;
            this.body = body;
            this.shape = shape;
            for (String w : name.split("(?<=[a-z0-9])(?=[A-Z])|_|-")) {
                if (!w.isEmpty()) words.add(w.toLowerCase());
            }
        }

        boolean has(String word) {
            return words.contains(word);
        }

        /** A parameter from the query/form, or a field of the body. */
        String param(String key) {
            if (params.containsKey(key)) return params.get(key);
            if (body != null && body.hasNonNull(key)) return body.get(key).asText();
            return null;
        }

        /** A whole-number parameter, [fallback] when it is missing or not a number. */
        int intParam(String key, int fallback) {
            String value = param(key);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The page `pageIndex` (from 1) of `pageSize` (20 unless asked) records out of [found]. */
        <T> java.util.List<T> page(java.util.List<T> found) {
            int pageSize = Math.max(1, intParam("pageSize", 20));
            int pageIndex = Math.max(1, intParam("pageIndex", 1));
            int from = Math.min(found.size(), (pageIndex - 1) * pageSize);
            return found.subList(from, Math.min(found.size(), pageIndex * pageSize));
        }
    }
}
