/*
 * Stand-in for the platform's HTTP server: the SDK's API (NetworkApi / ServerService) and the
 * platform's web pages, on http://127.0.0.1:18931/ (SdkNativeConstant.SERVER_URL + API_PATH = ".../sdk/").
 * The JDK's HttpServer, state in memory; every answer is worked out from that state.
 *
 * API: form POST, signed like SignInterceptor (a bad "sign" gets code 1001 签名错误),
 * answers {"code":200,"msg":..,"data":..}; any other code is an error.
 *   sdk/system/startup?type=N  sdk/system/getoaid  sdk/system/plugins  sdk/system/event
 *   sdk/system/online  sdk/system/errorlog
 *   sdk/user/reg  sdk/user/regm  sdk/user/regone  sdk/user/login  sdk/user/loginm
 *   sdk/user/loginoauth  sdk/user/quicklogin  sdk/user/logout  sdk/user/bindmobile  sdk/user/uprole
 *   sdk/sms/send
 *   sdk/pay/preorder  sdk/pay/paypage  sdk/pay/payresult  sdk/pay/queryorder  sdk/pay/coupons
 * Pages (GET unless noted):
 *   game/index.html (the game page; calls window.S9SDK)   sdk/app/reg/agreement
 *   sdk/wap/forgetpwd/index   sdk/cfloat/index.html (user centre; 退出登录 calls ZenroTorSDK.logout())
 *   sdk/auth/index?token=  -> form POST sdk/auth/submit -> 302 to sdk/auth/result?status=2&realname=&id_card=&birthday=,
 *       which hands {"status":2,"realname","id_card","birthday"} to ZenroTorSDK.authResult(json)
 *   sdk/pay/web?order_id=&payway= (web pay page; never pays; 完成 calls ZenroTorSDK.closes())
 *   download/update.apk (update file)   sdk/static/<name>.png (pay type icons)
 * ZenroTorSDK is FloatMenuWebActivity's JS bridge; each page falls back to a plain link without it.
 * failNext(path, n) makes the next n requests to an API path answer HTTP 500.
 * To add a path: api("sdk/x/y", handler) or page("x/y", page) in the constructor.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class PlatformServer {

    public static final int PORT = Integer.getInteger("ddm.port", 18931);
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    public static final String UPDATE_URL = BASE + "download/update.apk";
    /** Same key as com.game.sdk.SdkNativeConstant.APP_KEY. */
    static final String APP_KEY = "zr8ddm1f4c2a9b7e";
    static final byte[] UPDATE_FILE = "PK\u0003\u0004 zenrotor update stand-in".getBytes(StandardCharsets.ISO_8859_1);
    static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    interface Api {
        Object handle(Map<String, String> p) throws ApiError;
    }

    interface Page {
        void serve(HttpExchange ex, Map<String, String> q) throws IOException;
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Account {
        int memId;
        String username, password, mobile, userToken, cpToken, fastToken;
        float ptb, gm;
        boolean authRequired;
        int authStatus;
        String realname, idCard, birthday;
        final List<Map<String, Object>> coupons = new ArrayList<>();
    }

    static final class Order {
        String orderId, payToken, nativeToken, username, productName, payway;
        float price, realAmount;
        int status = 1, couponId;
        boolean cpNotified;
        final Map<String, String> fields = new TreeMap<>();
    }

    // ---- state (guarded by PlatformServer.class) ----
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final List<Map<String, String>> roles = new ArrayList<>();
    static final List<Map<String, String>> events = new ArrayList<>();
    static final List<String> errorLogs = new ArrayList<>();
    static final List<String> plugins = new ArrayList<>();
    static final List<String> oauthList = new ArrayList<>();
    static final List<Map<String, Object>> payTypes = new ArrayList<>();
    static final Map<String, Integer> failures = new HashMap<>();
    static int nextMemId, onlineCount, startupCount, hbTime, toggle, upStatus;
    static String upUrl, upContent, startupErrMsg, upRoleErrMsg, lastOrderId;
    static int startupErrCode, upRoleErrCode;
    static boolean refuseErrorLog, cpNotify;
    static final Random random = new Random();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private static PlatformServer instance;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    static {
        reset();
    }

    /** Starts the server once (port 18931) and returns it; later calls return the running one. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
            }
        }
        return instance;
    }

    /** Back to defaults: no users, orders, codes or records; startup answers hb_time 60, toggle 1, no update. */
    public static synchronized void reset() {
        accounts.clear();
        orders.clear();
        smsCodes.clear();
        roles.clear();
        events.clear();
        errorLogs.clear();
        plugins.clear();
        failures.clear();
        oauthList.clear();
        oauthList.add("qq");
        oauthList.add("wx");
        payTypes.clear();
        payTypes.add(obj("payway", "alipay", "name", "支付宝", "icon", BASE + "sdk/static/alipay.png", "is_native", 1, "mem_rate", 1f));
        payTypes.add(obj("payway", "wxpay", "name", "微信支付", "icon", BASE + "sdk/static/wxpay.png", "is_native", 1, "mem_rate", 1f));
        payTypes.add(obj("payway", "spay", "name", "快捷支付", "icon", BASE + "sdk/static/spay.png", "is_native", 2, "mem_rate", 1f));
        payTypes.add(obj("payway", "ptbpay", "name", "平台币", "icon", BASE + "sdk/static/ptbpay.png", "is_native", 1, "mem_rate", 1f));
        nextMemId = 10001;
        onlineCount = 0;
        startupCount = 0;
        hbTime = 60;
        toggle = 1;
        upStatus = 0;
        upUrl = UPDATE_URL;
        upContent = "";
        startupErrCode = 0;
        startupErrMsg = null;
        upRoleErrCode = 0;
        upRoleErrMsg = null;
        refuseErrorLog = false;
        cpNotify = true;
        lastOrderId = null;
    }

    // ---- accessors for tests and runs ----

    /** Registers name/pwd; returns its mem_id. */
    public static synchronized int addUser(String name, String pwd) {
        return createAccount(name, pwd, null).memId;
    }

    public static synchronized boolean hasUser(String name) {
        return accounts.containsKey(name);
    }

    /** The user's current user_token, null when logged out or unknown. */
    public static synchronized String userToken(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.userToken;
    }

    /** The last code issued by sms/send for this mobile, null if none is pending. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Makes quicklogin refuse the user's current fast_login_token (a new one is issued at the next login). */
    public static synchronized void revokeFastToken(String name) {
        Account a = accounts.get(name);
        if (a != null) {
            a.fastToken = null;
        }
    }

    /** code 0 clears it; otherwise startup (and getoaid) answer this error. */
    public static synchronized void setStartupError(int code, String msg) {
        startupErrCode = code;
        startupErrMsg = msg;
    }

    /** up_info of startup: status 1 with a url asks the app to update; url null means UPDATE_URL. */
    public static synchronized void setUpdate(int status, String url, String content) {
        upStatus = status;
        upUrl = url == null ? UPDATE_URL : url;
        upContent = content;
    }

    public static synchronized void setToggle(int value) {
        toggle = value;
    }

    public static synchronized void setHeartbeat(int seconds) {
        hbTime = seconds;
    }

    public static synchronized void setBalance(String name, float ptb, float gm) {
        Account a = need(name);
        a.ptb = ptb;
        a.gm = gm;
    }

    /** The member rate of a pay type (1 by default; 0.9 takes 10% off). */
    public static synchronized void setMemRate(String payway, float rate) {
        for (Map<String, Object> t : payTypes) {
            if (t.get("payway").equals(payway)) t.put("mem_rate", rate);
        }
    }

    /** {ptb, gm} of the user. */
    public static synchronized float[] balance(String name) {
        Account a = need(name);
        return new float[]{a.ptb, a.gm};
    }

    /** A coupon worth price yuan, usable on orders of at least condition yuan. */
    public static synchronized void addCoupon(String name, int id, float price, float condition) {
        need(name).coupons.add(obj("id", id, "name", "满" + num(condition) + "减" + num(price),
                "price", price, "condition", condition, "end_time", LocalDate.now().plusDays(30).toString()));
    }

    /** Login answers carry auth_info status 1 and the real-name page url until the check is submitted. */
    public static synchronized void setAuthRequired(String name, boolean required) {
        Account a = need(name);
        a.authRequired = required;
        a.authStatus = required ? 1 : 0;
    }

    /**
     * Submits the real-name page for the user, as its form does; returns the json its result page
     * hands to ZenroTorSDK.authResult: {"status":2,"realname":..,"id_card":..,"birthday":..}.
     */
    public static synchronized String submitAuth(String name, String realname, String idCard) {
        return gson.toJson(authJson(parse(completeAuth(need(name), realname, idCard).replaceFirst("^[^?]*\\?", ""))));
    }

    /** Pays the order (never done by the web pay page itself). */
    public static synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        pay(o);
        return true;
    }

    /** Whether a paid order also counts as delivered to the game (cpStatus "2"); default true. */
    public static synchronized void setCpNotify(boolean notified) {
        cpNotify = notified;
    }

    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The payway the order's payresult asked for; null before that (or for no such order). */
    public static synchronized String payway(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.payway;
    }

    /** Order status: 2 paid, 1 unpaid, 0 unknown. */
    public static synchronized int orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? 0 : o.status;
    }

    /** code 0 clears it; otherwise upRole answers this error. */
    public static synchronized void setUpRoleError(int code, String msg) {
        upRoleErrCode = code;
        upRoleErrMsg = msg;
    }

    public static synchronized void setRefuseErrorLog(boolean refuse) {
        refuseErrorLog = refuse;
    }

    /** The next `times` requests to this API path (e.g. "sdk/system/startup") answer HTTP 500. */
    public static synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    /** How many of failNext's failures for this path are still to come. */
    public static synchronized int failuresLeft(String path) {
        return failures.getOrDefault(path, 0);
    }

    public static synchronized void addPlugin(String name) {
        plugins.add(name);
    }

    /** Roles reported by upRole: the roleinfo-* fields without prefix, plus mem_id and username. */
    public static synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    /** Events: event, success, data, device_id. */
    public static synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public static synchronized List<String> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    public static synchronized int onlineCount() {
        return onlineCount;
    }

    public static synchronized int startupCount() {
        return startupCount;
    }

    /** The MD5 signature the server expects for these fields (without "sign"). */
    public static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(APP_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("platform stand-in on " + BASE + " (game page " + BASE + "game/index.html?gid=1)");
        Thread.currentThread().join();
    }

    // ---- server ----

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);

        api("sdk/system/startup", p -> {
            startupCount++;
            return startupData(p);
        });
        api("sdk/system/getoaid", PlatformServer::startupData);
        api("sdk/system/plugins", p -> String.join(",", plugins));
        api("sdk/system/event", p -> {
            events.add(strMap("event", p.get("event-event"), "success", p.get("event-success"),
                    "data", p.get("event-data"), "device_id", p.get("device_id")));
            return null;
        });
        api("sdk/system/online", p -> {
            onlineCount++;
            return null;
        });
        api("sdk/system/errorlog", p -> {
            if (refuseErrorLog) throw new ApiError(1030, "日志保存失败");
            errorLogs.add(p.get("crash-msg"));
            return null;
        });
        api("sdk/sms/send", p -> {
            String mobile = p.get("sms-mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(1020, "手机号码格式错误");
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        api("sdk/user/reg", p -> {
            String name = p.get("mem-username"), pwd = p.get("mem-password");
            if (empty(name) || empty(pwd)) throw new ApiError(1012, "用户名或密码不能为空");
            if (accounts.containsKey(name)) throw new ApiError(1013, "用户名已存在");
            return login(createAccount(name, pwd, null));
        });
        api("sdk/user/regm", p -> {
            String name = p.get("mem-username"), pwd = p.get("mem-password"), mobile = p.get("sms-mobile");
            if (empty(name) || empty(pwd)) throw new ApiError(1012, "用户名或密码不能为空");
            if (accounts.containsKey(name)) throw new ApiError(1013, "用户名已存在");
            if (byMobile(mobile) != null) throw new ApiError(1016, "手机号已绑定其它账号");
            checkCode(mobile, p.get("sms-code"));
            return login(createAccount(name, pwd, mobile));
        });
        api("sdk/user/regone", p -> {
            String name;
            do {
                name = "zr" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            return obj("username", name, "password", randomString(8));
        });
        api("sdk/user/login", p -> {
            Account a = accounts.get(p.get("mem-username"));
            if (a == null) throw new ApiError(1010, "账号不存在");
            if (!a.password.equals(p.get("mem-password"))) throw new ApiError(1011, "密码错误");
            return login(a);
        });
        api("sdk/user/loginm", p -> {
            String mobile = p.get("sms-mobile");
            checkCode(mobile, p.get("sms-code"));
            Account a = byMobile(mobile);
            if (a == null) {
                a = accounts.containsKey(mobile) ? accounts.get(mobile) : createAccount(mobile, randomString(8), mobile);
                a.mobile = mobile;
            }
            return login(a);
        });
        api("sdk/user/loginoauth", p -> {
            String from = p.get("oauth-from"), openid = p.get("oauth-openid");
            if (!oauthList.contains(from)) throw new ApiError(1015, "不支持的登录方式");
            if (empty(openid) || empty(p.get("oauth-access_token"))) throw new ApiError(1015, "授权信息错误");
            String name = from + "_" + openid;
            Account a = accounts.containsKey(name) ? accounts.get(name) : createAccount(name, randomString(8), null);
            return login(a);
        });
        api("sdk/user/quicklogin", p -> {
            String name = p.get("fast-username");
            Account a = accounts.containsKey(name) ? accounts.get(name) : byMobile(name);
            if (a == null || a.fastToken == null || !a.fastToken.equals(p.get("fast-fast_login_token"))) {
                throw new ApiError(1014, "登录已过期，请重新登录");
            }
            // resumes a live session with its token (the app keeps using it until the answer is handled)
            return a.userToken != null ? userData(a) : login(a);
        });
        api("sdk/user/logout", p -> {
            byToken(p.get("user_token")).userToken = null;
            return null;
        });
        api("sdk/user/bindmobile", p -> {
            Account a = byToken(p.get("token"));
            String mobile = p.get("mobile");
            Account other = byMobile(mobile);
            if (other != null && other != a) throw new ApiError(1016, "手机号已绑定其它账号");
            checkCode(mobile, p.get("code"));
            a.mobile = mobile;
            return userData(a);
        });
        api("sdk/user/uprole", p -> {
            Account a = byToken(p.get("user_token"));
            if (upRoleErrCode != 0) throw new ApiError(upRoleErrCode, upRoleErrMsg);
            Map<String, String> role = new TreeMap<>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().startsWith("roleinfo-")) role.put(e.getKey().substring(9), e.getValue());
            }
            role.put("mem_id", String.valueOf(a.memId));
            role.put("username", a.username);
            roles.add(role);
            return null;
        });
        api("sdk/pay/preorder", PlatformServer::preorder);
        api("sdk/pay/paypage", PlatformServer::payPage);
        api("sdk/pay/payresult", PlatformServer::payResult);
        api("sdk/pay/queryorder", p -> {
            Order o = orders.get(p.get("order-order_id"));
            if (o == null) throw new ApiError(1041, "订单不存在");
            return obj("order_id", o.orderId, "status", String.valueOf(o.status),
                    "cpStatus", o.status == 2 && o.cpNotified ? "2" : "1", "real_amount", o.realAmount);
        });
        api("sdk/pay/coupons", p -> {
            Account a = accounts.get(p.get("username"));
            return obj("list", a == null ? Collections.emptyList() : new ArrayList<>(a.coupons));
        });

        page("game/index.html", (ex, q) -> html(ex, "游戏", GAME_PAGE));
        page("sdk/app/reg/agreement", (ex, q) -> html(ex, "用户协议",
                "<h3>用户协议</h3><p>注册即表示您同意遵守平台的服务条款与隐私政策。</p>"));
        page("sdk/wap/forgetpwd/index", (ex, q) -> html(ex, "找回密码",
                "<h3>找回密码</h3><p>请使用绑定的手机号通过验证码登录，或联系客服找回密码。</p>"));
        page("sdk/cfloat/index.html", (ex, q) -> html(ex, "用户中心",
                "<h3>用户中心</h3><p><a href=\"/sdk/wap/forgetpwd/index\">找回密码</a></p>"
                        + "<p><a id=\"logout\" href=\"/sdk/cfloat/logout\" onclick=\"return bridge('logout')\">退出登录</a></p>"
                        + BRIDGE_JS));
        page("sdk/cfloat/logout", (ex, q) -> html(ex, "用户中心", "<p>已退出登录</p>"));
        page("sdk/auth/index", (ex, q) -> html(ex, "实名认证",
                "<h3>实名认证</h3><form method=\"post\" action=\"/sdk/auth/submit\">"
                        + "<input type=\"hidden\" name=\"token\" value=\"" + esc(q.get("token")) + "\">"
                        + "<p>姓名 <input name=\"realname\"></p><p>身份证号 <input name=\"id_card\"></p>"
                        + "<p><button type=\"submit\">提交</button></p></form>"));
        page("sdk/auth/submit", (ex, q) -> {
            Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String location;
            synchronized (PlatformServer.class) {
                Account a = null;
                for (Account x : accounts.values()) {
                    if (x.userToken != null && x.userToken.equals(form.get("token"))) a = x;
                }
                if (a == null || empty(form.get("realname")) || empty(form.get("id_card"))) {
                    html(ex, "实名认证", "<p>登录已失效或信息不完整</p>");
                    return;
                }
                location = completeAuth(a, form.get("realname"), form.get("id_card"));
            }
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        page("sdk/auth/result", (ex, q) -> html(ex, "实名认证", "<p>实名认证成功：" + esc(q.get("realname")) + "</p>"
                + "<script>if(window.ZenroTorSDK){ZenroTorSDK.authResult(" + new Gson().toJson(gson.toJson(authJson(q))) + ");}</script>"));
        page("sdk/pay/web", (ex, q) -> {
            Order o;
            synchronized (PlatformServer.class) {
                o = orders.get(q.get("order_id"));
            }
            if (o == null) {
                html(ex, "支付", "<p>订单不存在</p>");
                return;
            }
            html(ex, "支付", "<h3>" + esc(o.productName) + "</h3><p>订单 " + esc(o.orderId) + "，应付 " + num(o.realAmount)
                    + " 元，方式 " + esc(q.get("payway")) + "</p><p>请在支付应用中完成支付。</p>"
                    + "<p><a href=\"/sdk/pay/return?order_id=" + enc(o.orderId) + "\" onclick=\"return bridge('closes')\">完成</a></p>"
                    + BRIDGE_JS);
        });
        page("sdk/pay/return", (ex, q) -> html(ex, "支付", "<p>正在查询支付结果…</p>"));
        page("download/update.apk", (ex, q) -> send(ex, 200, "application/vnd.android.package-archive", UPDATE_FILE));
        // the dispatcher thread takes the daemon flag of the thread that starts it: a daemon one
        // lets a run or test JVM end while the server is up
        Thread starter = new Thread(http::start, "platform-standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void api(String path, Api handler) {
        apis.put(path, handler);
    }

    void page(String path, Page handler) {
        pages.put(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            Api api = apis.get(path);
            if (api != null && failNow(path)) {
                readAll(ex.getRequestBody());
                send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
            } else if (api != null) {
                answerApi(ex, api, query);
            } else if (pages.containsKey(path)) {
                pages.get(path).serve(ex, query);
            } else if (path.startsWith("sdk/static/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", ICON);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized boolean failNow(String path) {
        int left = failures.getOrDefault(path, 0);
        failures.put(path, Math.max(0, left - 1));
        return left > 0;
    }

    private void answerApi(HttpExchange ex, Api api, Map<String, String> query) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, String> p = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String sign = p.remove("sign");
        if (!"POST".equals(ex.getRequestMethod())) {
            out.put("code", 1000);
            out.put("msg", "请求方式错误");
        } else if (sign == null || !sign.equals(sign(p))) {
            out.put("code", 1001);
            out.put("msg", "签名错误");
        } else {
            for (Map.Entry<String, String> e : query.entrySet()) p.putIfAbsent(e.getKey(), e.getValue());
            try {
                Object data;
                synchronized (PlatformServer.class) {
                    data = api.handle(p);
                }
                out.put("code", 200);
                out.put("msg", "成功");
                out.put("data", data);
            } catch (ApiError e) {
                out.put("code", e.code);
                out.put("msg", e.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---- API work (called with the lock held) ----

    /** startup's answer (getoaid answers the same). */
    static Object startupData(Map<String, String> p) throws ApiError {
        if (startupErrCode != 0) throw new ApiError(startupErrCode, startupErrMsg);
        Account a = null;
        for (Account x : accounts.values()) {
            if (x.userToken != null && x.userToken.equals(p.get("user_token"))) a = x;
        }
        return obj("hb_time", hbTime, "user_token", a == null ? "" : a.userToken, "toggle", toggle,
                "up_info", obj("up_status", upStatus, "url", upUrl, "content", upContent),
                "oauth_list", new ArrayList<>(oauthList));
    }

    static Object preorder(Map<String, String> p) throws ApiError {
        Account a = byToken(p.get("user_token"));
        float price = toFloat(p.get("order-product_price"));
        if (price <= 0) throw new ApiError(1040, "商品价格错误");
        if (empty(p.get("order-cp_order_id")) || empty(p.get("order-product_name"))) throw new ApiError(1040, "订单信息不完整");
        Order o = new Order();
        o.orderId = "ZR" + System.currentTimeMillis() + (orders.size() + 1);
        o.payToken = randomString(16);
        o.username = a.username;
        o.productName = p.get("order-product_name");
        o.price = price;
        o.realAmount = price;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("order-") || e.getKey().startsWith("roleinfo-")) o.fields.put(e.getKey(), e.getValue());
        }
        orders.put(o.orderId, o);
        lastOrderId = o.orderId;
        return obj("order_id", o.orderId, "pay_token", o.payToken);
    }

    static Object payPage(Map<String, String> p) throws ApiError {
        Order o = order(p);
        Account a = need(o.username);
        int benefit = 0;
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : payTypes) {
            types.add(new LinkedHashMap<>(t));
            if ((Float) t.get("mem_rate") < 1f) benefit = 1;
        }
        return obj("order_id", o.orderId, "pay_token", o.payToken, "product_name", o.productName,
                "real_amount", o.price, "cp_num", a.coupons.size(), "ptb_cnt", a.ptb, "gm_cnt", a.gm,
                "benefit_type", benefit, "pay_type", types);
    }

    static Object payResult(Map<String, String> p) throws ApiError {
        Order o = order(p);
        if (o.status == 2) throw new ApiError(1045, "订单已支付");
        Account a = need(o.username);
        String payway = p.get("payway");
        Map<String, Object> type = null;
        for (Map<String, Object> t : payTypes) {
            if (t.get("payway").equals(payway)) type = t;
        }
        boolean balance = "ptbpay".equals(payway) || "gamepay".equals(payway);
        if (type == null && !balance) throw new ApiError(1046, "不支持的支付方式");
        float amount = o.price;
        int couponId = (int) toFloat(p.get("cp_id"));
        if (couponId != 0) {
            Map<String, Object> c = coupon(a, couponId);
            if (c == null || (Float) c.get("condition") > o.price) throw new ApiError(1043, "优惠券不可用");
            amount -= (Float) c.get("price");
        }
        float rate = type == null ? 1f : (Float) type.get("mem_rate");
        amount = Math.max(0f, Math.round(amount * rate * 100f) / 100f);
        int isNative = type == null ? 1 : (Integer) type.get("is_native");
        o.payway = payway;
        o.couponId = couponId;
        o.realAmount = amount;
        String token;
        if (balance) {
            if (amount > a.ptb + a.gm) throw new ApiError(1044, "余额不足");
            boolean ptbFirst = "ptbpay".equals(payway);
            float first = Math.min(amount, ptbFirst ? a.ptb : a.gm);
            if (ptbFirst) {
                a.ptb -= first;
                a.gm -= amount - first;
            } else {
                a.gm -= first;
                a.ptb -= amount - first;
            }
            pay(o);
            token = "";
        } else if (isNative == 2) {
            o.nativeToken = randomString(24);
            token = o.nativeToken;
        } else {
            token = BASE + "sdk/pay/web?order_id=" + enc(o.orderId) + "&payway=" + enc(payway);
        }
        return obj("order_id", o.orderId, "pay_type", payway, "is_native", isNative, "token", token,
                "real_amount", amount, "status", o.status);
    }

    // ---- helpers (lock held) ----

    static Account createAccount(String name, String pwd, String mobile) {
        Account a = new Account();
        a.memId = nextMemId++;
        a.username = name;
        a.password = pwd;
        a.mobile = mobile;
        accounts.put(name, a);
        return a;
    }

    /** Issues a new user_token and cp token (and a fast_login_token if none) and answers the user. */
    static Map<String, Object> login(Account a) {
        a.userToken = randomString(32);
        a.cpToken = randomString(32);
        if (a.fastToken == null) a.fastToken = randomString(32);
        return userData(a);
    }

    static Map<String, Object> userData(Account a) {
        Map<String, Object> m = obj("mem_id", String.valueOf(a.memId), "uid", String.valueOf(a.memId),
                "cp_user_token", a.cpToken, "user_token", a.userToken, "fast_login_token", a.fastToken,
                "username", a.username, "mobile", a.mobile,
                "float_point", obj("status", 1, "url", BASE + "sdk/cfloat/index.html"));
        if (a.authRequired) {
            m.put("auth_info", obj("status", a.authStatus, "realname", a.realname, "id_card", a.idCard, "birthday", a.birthday));
            if (a.authStatus != 2) m.put("url", BASE + "sdk/auth/index?token=" + enc(a.userToken));
        }
        return m;
    }

    static String completeAuth(Account a, String realname, String idCard) {
        a.authStatus = 2;
        a.realname = realname;
        a.idCard = idCard;
        a.birthday = idCard != null && idCard.length() == 18
                ? idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14) : "";
        return BASE + "sdk/auth/result?status=2&realname=" + enc(realname) + "&id_card=" + enc(idCard)
                + "&birthday=" + enc(a.birthday);
    }

    static Map<String, Object> authJson(Map<String, String> q) {
        return obj("status", (int) toFloat(q.get("status")), "realname", q.get("realname"),
                "id_card", q.get("id_card"), "birthday", q.get("birthday"));
    }

    static void pay(Order o) {
        o.status = 2;
        o.cpNotified = cpNotify;
        if (o.couponId != 0) {
            Map<String, Object> c = coupon(need(o.username), o.couponId);
            if (c != null) need(o.username).coupons.remove(c);
        }
    }

    static Map<String, Object> coupon(Account a, int id) {
        for (Map<String, Object> c : a.coupons) {
            if (((Integer) c.get("id")) == id) return c;
        }
        return null;
    }

    static Order order(Map<String, String> p) throws ApiError {
        Order o = orders.get(p.get("order-order_id"));
        if (o == null) throw new ApiError(1041, "订单不存在");
        if (!o.payToken.equals(p.get("pay_token"))) throw new ApiError(1042, "支付令牌错误");
        return o;
    }

    static Account byToken(String token) throws ApiError {
        for (Account a : accounts.values()) {
            if (a.userToken != null && a.userToken.equals(token)) return a;
        }
        throw new ApiError(1002, "登录已失效，请重新登录");
    }

    static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) return a;
        }
        return null;
    }

    static Account need(String name) {
        Account a = accounts.get(name);
        if (a == null) throw new IllegalArgumentException("no user " + name);
        return a;
    }

    static void checkCode(String mobile, String code) throws ApiError {
        String issued = mobile == null ? null : smsCodes.get(mobile);
        if (issued == null || !issued.equals(code)) throw new ApiError(1021, "验证码错误");
        smsCodes.remove(mobile);
    }

    // ---- plumbing ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> strMap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> parse(String form) {
        Map<String, String> m = new TreeMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static float toFloat(String s) {
        try {
            return s == null ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    static String num(float f) {
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }

    static String randomString(int len) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Calls ZenroTorSDK.<method>() when the page is in the SDK's web activity; else the link is followed. */
    static final String BRIDGE_JS = "<script>function bridge(m){if(window.ZenroTorSDK){ZenroTorSDK[m]();return false;}return true;}</script>";

    /** The game page: inits the bridge, shows OnLogin's parameter, reports the role, and can log in and pay. */
    static final String GAME_PAGE = "<div id=\"st\">未登录</div>"
            + "<button onclick=\"S9SDK.login()\">登录</button> <button onclick=\"pay()\">充值 6 元</button>"
            + "<script>"
            + "var uid='';"
            + "function OnLogin(p){var a=String(p).split(',');uid=a[0];"
            + "document.getElementById('st').innerText='已登录 '+uid;"
            + "S9SDK.submitGameData(JSON.stringify({type:'entryGameView',roleID:'r'+uid,serverID:1,serverName:'一区',"
            + "data:{roleLevel:1,roleName:'角色'+uid}}));}"
            + "function pay(){S9SDK.pay(JSON.stringify({productId:'p60',productName:'60元宝',productDesc:'60元宝',price:6,"
            + "ratio:10,serverId:'1',serverName:'一区',roleId:'r'+uid,roleName:'角色'+uid,roleLevel:1,vip:'0',guild:'',"
            + "orderID:'cp'+Date.now(),extension:'',paytype:'',payurl:''}));}"
            + "if(window.S9SDK){S9SDK.init();}"
            + "</script>";
}
