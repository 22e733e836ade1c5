/*
 * Stand-in for the app's backend: the supplier API under /miletra (with its captcha image and the
 * uploaded images) and the web pages under the web base, on the JDK's own HTTP server. State lives
 * in memory, seeded from seed.json beside this file. The SMS gateway only writes the code it would
 * send to the log.
 */
package com.miletra.sg.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Tests call start(0), which sets the app's settings miletra.api.url and miletra.web.url, and stop()
 * at the end; each start reads the seed again. main starts it alone and prints the two base URLs.
 */
public class BackendServer {
    /**
     * SEED is a relative path, so it resolves against the working directory; the server has to be
     * started from the folder that holds the stubs tree.
     */
    private static final String SEED = "stubs/server/com/miletra/sg/server/seed.json";
    /**
     * The /file/ handler strips each of these suffixes it finds at the end of a name, in this
     * order, so "f1001-100x100" serves the bytes stored or drawn for "f1001".
     */
    private static final String[] SIZES = {"-test", "-400x400", "-100x100", "-60x60"};
    /**
     * Fields an address save or update copies from the request; a key absent from the request
     * keeps its current value, which is null on a new address.
     */
    private static final String[] ADDRESS = {"returnContacts", "returnContactMobile", "returnAddress",
            "returnProvince", "returnCity", "returnArea", "returnDesc"};

    /**
     * Both bases are built from the port actually bound, so with port 0 they name the free port
     * the system chose.
     */
    public final String apiUrl;
    /**
     * Ends in "/#" so the app's web routes land in the fragment, which the script of page() reads.
     */
    public final String webUrl;
    /** seed.json as loaded, changed by the calls. */
    public final JSONObject db;
    /** The last SMS code sent to each mobile. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** The code drawn on the captcha of each uuid (removed when a login uses it). */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();

    /**
     * No executor is set, so the JDK server runs every handler on its single dispatcher thread;
     * the plain maps and seq below are touched only from there.
     */
    private final HttpServer http;
    /**
     * Pending SMS codes keyed "mobile|uuid"; checkCode removes one only when it matches.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Login token to supplier id; a supplier may hold several tokens at once, and all are lost on
     * stop.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Failed logins per username; from 3 on, a login needs a matching captcha, and a success
     * clears the count.
     */
    private final Map<String, Integer> fails = new HashMap<>();
    /**
     * Uploaded bytes by file id; an id not found here is answered with an image drawn from its
     * name.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    /**
     * One counter for every generated id, whatever its prefix, so the first id handed out ends in
     * 1001.
     */
    private int seq = 1000;

    /** A refused call: answered with this code and msg. */
    private static class Refused extends RuntimeException {
        /**
         * Sent as the envelope's code; the HTTP status stays 200, since send() always answers 200.
         */
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        // Port from the first argument, 8080 when there is none.
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("miletra.api.url=" + server.apiUrl);
        System.out.println("miletra.web.url=" + server.webUrl);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and points the app at it. */
    public static BackendServer start(int port) throws IOException {
        // The properties are set only once the constructor has bound the port and loaded the seed,
        // so a failure there leaves any earlier values in place.
        BackendServer server = new BackendServer(port);
        System.setProperty("miletra.api.url", server.apiUrl);
        System.setProperty("miletra.web.url", server.webUrl);
        return server;
    }

    public void stop() {
        // Delay 0: the server stops without waiting for exchanges still in progress.
        http.stop(0);
    }

    private BackendServer(int port) throws IOException {
        // Set before any AWT use so that draw() can render images without a display.
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // getAddress() gives the bound port, which differs from the argument when it was 0.
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        apiUrl = host + "/miletra";
        webUrl = host + "/#";
        // Read afresh on every construction, so each start begins from the seed and not from a
        // previous run's changes.
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        // Must run before the orders are completed, as header() and the handlers work with the
        // converted date-time strings.
        times(db, System.currentTimeMillis());
        for (Object s : db.getJSONArray("suppliers")) {
            for (Object o : arr((JSONObject) s, "orders")) {
                // Completes each seeded order with its supplier's details and its totals; an order
                // line whose needId names no need is refused by need(), which makes the
                // constructor throw.
                header((JSONObject) o, (JSONObject) s);
            }
        }
        // One context for every path; handle() routes on the path itself.
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Anything outside /miletra/, including "/miletra" itself, gets the web page whatever its
        // path.
        if (!path.startsWith("/miletra/")) {
            send(ex, "text/html; charset=utf-8", page().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Keeps the leading slash, so the routes below and in call() all start with "/".
        path = path.substring("/miletra".length());
        JSONObject p = new JSONObject();
        // Query parameters go in first; fields read from the body later overwrite keys of the same
        // name.
        query(ex.getRequestURI().getRawQuery(), p);
        if (path.startsWith("/file/")) {
            // Drops the six characters of "/file/".
            String name = path.substring(6);
            for (String size : SIZES) {
                if (name.endsWith(size)) {
                    name = name.substring(0, name.length() - size.length());
                }
            }
            // Seeded image ids have no bytes here, so they come back as a 300 by 300 picture of
            // their name.
            byte[] b = files.containsKey(name) ? files.get(name) : draw(name, 300, 300);
            // The type is guessed from the leading bytes; when no guess is made the bytes go out
            // as octet-stream.
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(ex, type == null ? "application/octet-stream" : type, b);
            return;
        }
        if (path.equals("/captcha.jpg")) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(random.nextInt(32)));
            }
            // String.valueOf stores a request without uuid under "null", and a later login without
            // uuid reads that same entry; a new captcha for a uuid replaces the old code.
            captchas.put(String.valueOf(p.getString("uuid")), code.toString());
            send(ex, "image/jpeg", draw(code.toString(), 100, 40));
            return;
        }
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String token = ex.getRequestHeaders().getFirst("token");
        // An ordered object, so the envelope's keys come out as code, msg, result, currentTime.
        JSONObject env = new JSONObject(true);
        try {
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = multipart(body, type, p);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                // A body starting with "{" is JSON; anything else is read as a form-encoded query
                // string.
                if (text.startsWith("{")) {
                    p.putAll(JSON.parseObject(text));
                } else {
                    query(text, p);
                }
            }
            // The token header wins over a token parameter; with neither, the call runs as a
            // guest.
            Object result = call(path, p, token != null ? token : p.getString("token"), file);
            env.put("code", 0);
            env.put("msg", "success");
            env.put("result", result);
        } catch (Refused r) {
            env.put("code", r.code);
            env.put("msg", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.put("code", 500);
            env.put("msg", "请求有误：" + e);
        }
        env.put("currentTime", System.currentTimeMillis());
        // Circular reference detection is off so an object reached twice is written out in full
        // each time; the "{base}" placeholders of file URLs are replaced in the whole response
        // text.
        send(ex, "application/json; charset=utf-8", JSON.toJSONString(env,
                SerializerFeature.DisableCircularReferenceDetect).replace("{base}", apiUrl).getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String path, JSONObject p, String token, byte[] file) {
        // An unknown token maps to no id, and supplier() finds nothing for a null value, so the
        // caller becomes a guest; handlers that need a supplier pass me through login().
        JSONObject me = token == null ? null : supplier("id", tokens.get(token));
        // The order id is part of this path, so it is matched before the switch on exact paths.
        if (path.startsWith("/prov/order/detail/")) {
            return get(arr(login(me), "orders"), "provOrderId", path.substring("/prov/order/detail/".length()), "订单不存在");
        }
        // Registration and profile calls carry their user fields in a nested user object; it is
        // empty when absent so its getters give null.
        JSONObject user = p.containsKey("user") ? p.getJSONObject("user") : new JSONObject();
        JSONObject r = new JSONObject(true);
        switch (path) {
            case "/prov/app/login": {
                String name = p.getString("username");
                JSONObject s = supplier("username", name);
                // The count is kept by name, so failures for an unknown username are counted too.
                int n = fails.containsKey(name) ? fails.get(name) : 0;
                // The captcha is removed on every attempt, needed or not, so each one serves a
                // single login.
                String captcha = captchas.remove(String.valueOf(p.getString("uuid")));
                // Checked before the password, so a wrong captcha does not raise the count; after
                // three wrong passwords only a captcha matching the drawn code, in any case, lets
                // the password be tried.
                if (n >= 3 && (captcha == null || !captcha.equalsIgnoreCase(String.valueOf(p.getString("captcha")).trim()))) {
                    throw new Refused(508, "验证码不正确");
                }
                if (s == null || !s.getJSONObject("user").getString("password").equals(p.getString("password"))) {
                    fails.put(name, ++n);
                    // The third failure in a row answers 508, telling the app to show the captcha;
                    // earlier ones answer 500.
                    throw n >= 3 ? new Refused(508, "密码输错3次，请输入验证码") : no("用户名或密码错误");
                }
                fails.remove(name);
                r.put("token", UUID.randomUUID().toString());
                r.put("username", name);
                tokens.put(r.getString("token"), s.getString("id"));
                return r;
            }
            case "/prov/logout":
                // Needs no login; an unknown or missing token removes nothing.
                tokens.remove(String.valueOf(token));
                return null;
            case "/prov/register/sendmsg":
                // Registration only: the mobile must not belong to a supplier yet.
                check(supplier("mobile", user.getString("mobile")) == null, "该手机号已注册");
                return sendSms(user.getString("mobile"), user.getString("uuid"));
            case "/prov/register/checkUserName":
                return check(supplier("username", p.getString("userName")) == null, "用户名已存在");
            case "/prov/register/checkMobile":
                return check(supplier("mobile", p.getString("mobile")) == null, "该手机号已注册");
            case "/prov/register/save": {
                String name = user.getString("userName");
                check(supplier("username", name) == null, "用户名已存在");
                check(supplier("mobile", user.getString("mobile")) == null, "该手机号已注册");
                // The SMS code is checked after both uniqueness checks, so a taken name or mobile
                // does not spend it.
                checkCode(user.getString("mobile"), user.getString("uuid"), p.getString("code"));
                user.remove("uuid");
                user.remove("userName");
                // The request's userName becomes username, the key supplier() and login match on.
                user.put("username", name);
                r.put("id", id("s"));
                r.put("user", user);
                r.put("paymentAccountType", p.getString("paymentAccountType"));
                r.put("paymentAccountNo", p.getString("paymentAccountNo"));
                // Only the file ids are kept, each with a URL under the file route.
                r.put("aliQRCodes", qr(arr(p, "aliQRCodes")));
                r.put("address", arr(p, "address"));
                // The address objects are the ones just stored in r, so the ids and flags set here
                // show in the new supplier; the first becomes the default.
                for (int i = 0; i < arr(p, "address").size(); i++) {
                    arr(p, "address").getJSONObject(i).put("id", id("a"));
                    arr(p, "address").getJSONObject(i).put("isDefault", i == 0 ? "1" : "0");
                }
                // The new supplier has no cart, orders or messages; arr() creates them on first
                // use.
                db.getJSONArray("suppliers").add(r);
                return null;
            }
            case "/sys/oss/upload":
                check(file != null, "请选择上传的文件");
                r.put("id", id("f"));
                // Kept with the {base} placeholder, which handle() replaces with apiUrl on the way
                // out.
                r.put("fileUrl", "{base}/file/" + r.getString("id"));
                files.put(r.getString("id"), file);
                return r;
            case "/prov/sendMsg": {
                // Logged in: a new mobile for the profile; logged out: the mobile of a password reset.
                JSONObject owner = supplier("mobile", p.getString("mobile"));
                // Logged in, the mobile must be free or already the caller's own.
                check(me == null || owner == null || owner == me, "该手机号已被其他账号使用");
                // Logged out, the mobile must belong to some supplier, as it is the one of a
                // password reset.
                check(me != null || owner != null, "该手机号未注册");
                return sendSms(p.getString("mobile"), p.getString("uuid"));
            }
            case "/prov/forget/save": {
                JSONObject owner = supplier("mobile", p.getString("mobile"));
                check(owner != null, "该手机号未注册");
                // The code is the one sendMsg stored for the same mobile and uuid.
                checkCode(p.getString("mobile"), p.getString("uuid"), p.getString("code"));
                owner.getJSONObject("user").put("password", p.getString("newPassword"));
                return null;
            }
            case "/base/basearea/list":
                // Children of the area whose id is pId; without pId select() finds nothing and the
                // list is empty.
                return select(db.getJSONArray("areas"), "pId", p.getString("pId"));
            case "/base/basebroadcast/list":
                return db.getJSONArray("banners");
            case "/base/basebrands/list":
                return db.getJSONArray("brands");
            case "/prov/needinfo/list": {
                JSONArray list = needs(p.getString("productKey"));
                // Sort is "field direction"; the default is startDate ascending.
                String[] sort = (p.getString("sort") == null ? "startDate asc" : p.getString("sort")).split(" ");
                // The app's buyPrice sort uses each need's minBuyPrice, so "buyPrice desc" orders
                // by minBuyPrice from highest to lowest.
                String field = sort[0].equals("buyPrice") ? "minBuyPrice" : sort[0];
                int dir = sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? -1 : 1;
                // Sorts the fresh list from needs(), not the seed's array; compare() orders
                // numbers by value.
                list.sort((a, b) -> dir * compare(((JSONObject) a).get(field), ((JSONObject) b).get(field)));
                return page(list, p);
            }
            case "/prov/needinfo/queryGoodInfos": {
                Map<String, JSONObject> goods = new LinkedHashMap<>();
                for (Object o : needs(p.getString("productKey"))) {
                    JSONObject g = new JSONObject(true);
                    g.put("productName", ((JSONObject) o).getString("productName"));
                    g.put("productCode", ((JSONObject) o).getString("productCode"));
                    // Keyed by product code, so needs of one product give one entry, placed where
                    // the code first appeared and holding the last need's name.
                    goods.put(g.getString("productCode"), g);
                }
                return goods.values();
            }
            case "/prov/needinfo/queryInfo":
                return need(p.getString("needId"));
            case "/prov/needinfo/queryImagesInfo":
                return arr(need(p.getString("needId")), "images");
            case "/prov/needinfo/queryTdyplanInfo":
                return arr(need(p.getString("needId")), "todayPlan");
            case "/prov/needinfo/queryFutplanInfo":
                return arr(need(p.getString("needId")), "futPlans");
            case "/prov/needinfo/queryOfferPlanInfo":
                return arr(need(p.getString("needId")), "offerPlans");
            case "/prov/cart/save": {
                // Lines carry the product code and size only: they go to the need buying now and its
                // plan line of today.
                JSONArray cart = arr(login(me), "cart");
                int added = 0;
                for (Object o : arr(p, "items")) {
                    JSONObject item = (JSONObject) o;
                    // Lines with no positive quantity are skipped and not counted.
                    if (item.getIntValue("goodsQuantity") <= 0) {
                        continue;
                    }
                    // Only a need whose buyStatus is "1" takes cart lines; the first such need
                    // with the product code is used.
                    JSONObject n = get(select(db.getJSONArray("needs"), "buyStatus", "1"), "productCode", item.getString("productCode"),
                            "该商品当前不在收购中");
                    JSONObject line = get(arr(n, "todayPlan"), "goodsSize", item.getString("goodsSize"), "该尺码今日不在收购中");
                    // One cart row per plan line, so adding the same product and size again raises
                    // that row's quantity.
                    JSONObject row = find(cart, "planId", line.getString("planId"));
                    if (row == null) {
                        row = fill(new JSONObject(true), n);
                        row.put("id", id("c"));
                        row.put("needId", n.getString("id"));
                        row.put("planId", line.getString("planId"));
                        row.put("goodsSize", line.getString("goodsSize"));
                        row.put("buyPrice", line.getString("buyPrice"));
                        // The plan quantity is kept on the row as the cap that cart/update checks
                        // against.
                        row.put("acquiredQuantity", line.getIntValue("planQuantity"));
                        cart.add(row);
                    }
                    // Capped at the plan quantity: a row of 3 with 5 more added and a plan of 6
                    // ends at 6.
                    row.put("goodsQuantity", Math.min(row.getIntValue("goodsQuantity") + item.getIntValue("goodsQuantity"),
                            line.getIntValue("planQuantity")));
                    added++;
                }
                // A refusal here or partway through the items leaves the rows already changed in
                // the cart.
                return check(added > 0, "请填写收购数量");
            }
            case "/prov/cart/list":
                return arr(login(me), "cart");
            case "/prov/cart/update": {
                JSONObject row = get(arr(login(me), "cart"), "id", p.getString("id"), "该商品已不在收购清单中");
                int quantity = p.getIntValue("goodsQuantity");
                // Zero is allowed and keeps the row in the cart at quantity 0.
                check(quantity >= 0 && quantity <= row.getIntValue("acquiredQuantity"), "数量超出计划收购数量");
                row.put("goodsQuantity", quantity);
                return null;
            }
            case "/prov/cart/delete":
                // The ids are compared as strings against the request's ids array.
                arr(login(me), "cart").removeIf(c -> arr(p, "ids").contains(((JSONObject) c).getString("id")));
                return null;
            case "/prov/order/getProvAddress":
                login(me);
                return db.getString("receiverAddress");
            case "/prov/order/save":
            case "/prov/order/offer": {
                // An order from cart lines awaits delivery and leaves the cart; an offer awaits approval.
                boolean offer = path.endsWith("offer");
                JSONArray goods = new JSONArray();
                // Lines with no positive quantity are dropped before the checks.
                for (Object g : arr(p, "goods")) {
                    if (((JSONObject) g).getIntValue("goodsQuantity") > 0) {
                        goods.add(g);
                    }
                }
                login(me);
                check(!goods.isEmpty(), "请填写收购数量");
                check(!isEmpty(p.getString("returnAddress")), "请选择退货地址");
                // The order starts as a copy of the request, so request fields such as the return
                // address become order fields.
                JSONObject o = p.clone();
                o.remove("t");
                o.remove("goods");
                o.put("provDetail", goods);
                // "P", the local time to the second, then the next number of the shared counter.
                o.put("provOrderId", "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id(""));
                // Statuses used here: "00" an offer awaiting approval, "20" an order awaiting
                // delivery.
                o.put("orderStatus", offer ? "00" : "20");
                o.put("orderTime", time(0));
                if (!offer) {
                    o.put("deliveryLimitTime", time(48));
                    // Cart rows whose planId appears among the ordered goods leave the cart.
                    arr(me, "cart").removeIf(c -> find(goods, "planId", ((JSONObject) c).getString("planId")) != null);
                }
                // Newest first; header() fills in what the request left out and the totals.
                arr(me, "orders").add(0, header(o, me));
                r.put("provOrderId", o.getString("provOrderId"));
                r.put("payNeed", "0");
                return r;
            }
            case "/prov/order/pageList": {
                String status = p.getString("orderStatus");
                String id = p.getString("provOrderId") == null ? "" : p.getString("provOrderId").trim();
                JSONArray list = new JSONArray();
                for (Object o : arr(login(me), "orders")) {
                    // An empty status matches every order, and an empty id is contained in every
                    // order id.
                    if ((isEmpty(status) || status.equals(((JSONObject) o).getString("orderStatus")))
                            && ((JSONObject) o).getString("provOrderId").contains(id)) {
                        list.add(o);
                    }
                }
                return page(list, p);
            }
            case "/prov/order/delete": {
                JSONObject o = get(arr(login(me), "orders"), "provOrderId", p.getString("provOrderId"), "订单不存在");
                // Only orders in these statuses can be deleted.
                check(Arrays.asList("50", "90", "91", "92", "93").contains(o.getString("orderStatus")), "该订单当前状态不能删除");
                arr(me, "orders").remove(o);
                return null;
            }
            case "/prov/order/delivery": {
                // At 20 the first tracking numbers move the order to 30; at 30 more may be added
                // until the delivery limit.
                JSONObject o = get(arr(login(me), "orders"), "provOrderId", p.getString("provOrderId"), "订单不存在");
                check(!isEmpty(p.getString("expressCompany")) && !arr(p, "expressCodes").isEmpty(), "请填写物流公司和物流单号");
                String status = o.getString("orderStatus");
                // Tracking numbers may only be added at 20 or 30.
                check(status.equals("20") || status.equals("30"), "该订单当前状态不能发货");
                // Both times share one format, so comparing the strings compares the instants; at
                // 20 the deadline is not checked.
                check(status.equals("20") || time(0).compareTo(o.getString("deliveryLimitTime")) <= 0, "已超过发货期限，不能追加物流单号");
                for (Object code : arr(p, "expressCodes")) {
                    JSONObject d = new JSONObject(true);
                    d.put("expressCompany", p.getString("expressCompany").trim());
                    d.put("expressCode", code);
                    d.put("deliveryTime", time(0));
                    arr(o, "deliveryDetail").add(d);
                }
                // The status becomes 30 at the first delivery and stays 30 on later ones.
                o.put("orderStatus", "30");
                return null;
            }
            case "/prov/suppliers/info":
            case "/prov/suppliers/provInfo": {
                // A copy of the supplier without cart, orders and messages.
                r = login(me).clone();
                r.remove("cart");
                r.remove("orders");
                r.remove("messages");
                // The user object is replaced by its own clone so removing password does not touch
                // the stored one.
                r.put("user", me.getJSONObject("user").clone());
                r.getJSONObject("user").remove("password");
                // Pairs of result key and order status: pay counts status 10, delivery 20,
                // receiving 30, settled 50.
                String[] badges = {"pay", "10", "delivery", "20", "receiving", "30", "settled", "50"};
                for (int i = 0; i < badges.length; i += 2) {
                    r.put(badges[i], select(arr(me, "orders"), "orderStatus", badges[i + 1]).size());
                }
                return r;
            }
            case "/prov/suppliers/update": {
                // A changed mobile needs its SMS code; an empty aliQRCodes keeps the current QR code.
                JSONObject u = login(me).getJSONObject("user");
                String mobile = user.getString("mobile");
                if (!isEmpty(mobile) && !mobile.equals(u.getString("mobile"))) {
                    check(supplier("mobile", mobile) == null, "该手机号已被其他账号使用");
                    // The code is looked up under the new mobile and the uuid the profile call
                    // sends.
                    checkCode(mobile, user.getString("uuid"), p.getString("code"));
                    u.put("mobile", mobile);
                }
                // getOrDefault keeps the current value only when the key is absent; a key sent as
                // null stores null.
                u.put("userRealName", user.getOrDefault("userRealName", u.get("userRealName")));
                me.put("paymentAccountNo", p.getOrDefault("paymentAccountNo", me.get("paymentAccountNo")));
                if (!arr(p, "aliQRCodes").isEmpty()) {
                    me.put("aliQRCodes", qr(arr(p, "aliQRCodes")));
                }
                return null;
            }
            case "/prov/suppliers/address/save":
            case "/prov/suppliers/address/update": {
                // The first address is the default; an update carries the address id only.
                boolean save = path.endsWith("save");
                JSONArray list = arr(login(me), "address");
                // A save fills the empty result object; an update changes the stored address in
                // place.
                JSONObject a = save ? r : get(list, "id", p.getString("id"), "退货地址不存在");
                for (String k : ADDRESS) {
                    a.put(k, p.getOrDefault(k, a.get(k)));
                }
                if (save) {
                    a.put("id", id("a"));
                    // The first address a supplier saves becomes the default.
                    a.put("isDefault", list.isEmpty() ? "1" : "0");
                    list.add(a);
                }
                return a.getString("id");
            }
            case "/prov/suppliers/address/delete":
                login(me);
                for (Object id : arr(p, "ids")) {
                    // Every id is checked, for existence and for not being the default, before any
                    // is removed, so a refusal removes none.
                    check(!"1".equals(get(arr(me, "address"), "id", (String) id, "退货地址不存在").getString("isDefault")), "默认地址不能删除");
                }
                arr(me, "address").removeIf(a -> arr(p, "ids").contains(((JSONObject) a).getString("id")));
                return null;
            case "/prov/suppliers/address/default": {
                JSONObject a = get(arr(login(me), "address"), "id", p.getString("id"), "退货地址不存在");
                for (Object o : arr(me, "address")) {
                    ((JSONObject) o).put("isDefault", o == a ? "1" : "0");
                }
                return null;
            }
            case "/sys/user/password": {
                JSONObject u = login(me).getJSONObject("user");
                // The old password must match exactly before it is replaced.
                check(u.getString("password").equals(p.getString("password")), "原密码不正确");
                u.put("password", p.getString("newPassword"));
                return null;
            }
            case "/base/message/listNewMsgCount":
                // A guest has no messages, so no 401 here.
                r.put("count", select(messages(me, p.getString("type")), "read", "false").size());
                return r;
            case "/base/message/list":
                return page(messages(login(me), p.getString("type")), p);
            case "/base/message/updateAllRead":
                for (Object m : messages(login(me), p.getString("type"))) {
                    ((JSONObject) m).put("read", true);
                }
                return null;
            case "/prov/notices/pageList":
                return page(db.getJSONArray("notices"), p);
            case "/sys/syspdaconfig/queryAndroidLastVersion":
                return db.getJSONObject("version");
            default:
                throw no("接口不存在：" + path);
        }
    }

    private static Refused no(String msg) {
        // Refusals carry code 500 unless a caller builds Refused itself, as for 401 and 508.
        return new Refused(500, msg);
    }

    /** Refuses the call with msg unless ok; returns null, the result of calls that have none. */
    private static Object check(boolean ok, String msg) {
        if (!ok) {
            throw no(msg);
        }
        return null;
    }

    private static JSONObject login(JSONObject me) {
        // Answered with 401, which tells the app the session is over.
        if (me == null) {
            throw new Refused(401, "会话过期，请重新登录");
        }
        return me;
    }

    private String id(String prefix) {
        // The counter is shared, so ids("s") then id("a") from a fresh server give "s1001" and
        // "a1002".
        return prefix + (++seq);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The array under k, put there empty when absent. */
    private static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        // The new array is stored in o, so what callers add to it stays in the stored data.
        if (a == null) {
            o.put(k, a = new JSONArray());
        }
        return a;
    }

    private static JSONObject find(JSONArray a, String k, String v) {
        JSONArray list = select(a, k, v);
        return list.isEmpty() ? null : list.getJSONObject(0);
    }

    /** The supplier whose id (or user's username or mobile) is v. */
    private JSONObject supplier(String k, String v) {
        // Matches id on the supplier itself and any other key on its user object; a null value
        // matches none.
        for (Object o : db.getJSONArray("suppliers")) {
            JSONObject s = (JSONObject) o;
            if (v != null && v.equals(k.equals("id") ? s.getString("id") : s.getJSONObject("user").getString(k))) {
                return s;
            }
        }
        return null;
    }

    /** The first of a whose k is v; the call is refused with missing when there is none. */
    private static JSONObject get(JSONArray a, String k, String v, String missing) {
        JSONObject o = find(a, k, v);
        check(o != null, missing);
        return o;
    }

    /** All of a whose k is v. */
    private static JSONArray select(JSONArray a, String k, String v) {
        JSONArray list = new JSONArray();
        for (Object o : a) {
            // A null value selects nothing, even objects lacking the key.
            if (v != null && v.equals(((JSONObject) o).getString(k))) {
                list.add(o);
            }
        }
        return list;
    }

    private JSONObject need(String id) {
        return get(db.getJSONArray("needs"), "id", id, "收购信息不存在");
    }

    /** Needs whose brand key, product code or name matches the key. */
    private JSONArray needs(String key) {
        JSONArray list = new JSONArray();
        for (Object o : db.getJSONArray("needs")) {
            JSONObject n = (JSONObject) o;
            // An empty key matches every need; otherwise the key, trimmed, must equal brandKey
            // ignoring case or appear in the lower-cased "code name", so " abc " matches product
            // code "ABC123".
            if (isEmpty(key) || key.trim().equalsIgnoreCase(n.getString("brandKey"))
                    || (n.getString("productCode") + " " + n.getString("productName")).toLowerCase().contains(key.trim().toLowerCase())) {
                list.add(n);
            }
        }
        return list;
    }

    private static int compare(Object a, Object b) {
        String x = String.valueOf(a);
        String y = String.valueOf(b);
        try {
            // When both parse as numbers they are compared by value, so "9" comes before "10",
            // which a string comparison would put after it.
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    /** The supplier's messages of the type (all types when empty); none for a guest. */
    private static JSONArray messages(JSONObject me, String type) {
        // A guest gets an empty list; for a supplier arr() creates the messages array if absent.
        JSONArray list = me == null ? new JSONArray() : arr(me, "messages");
        return isEmpty(type) ? list : select(list, "type", type);
    }

    private static JSONObject fill(JSONObject line, JSONObject need) {
        for (String k : new String[]{"productCode", "productName", "imageUrl", "depositPercent", "retailPrice"}) {
            // putIfAbsent keeps the line's own values and takes only missing ones from the need.
            line.putIfAbsent(k, need.get(k));
        }
        return line;
    }

    /** Completes an order from its supplier and its goods lines, with the amounts. */
    private JSONObject header(JSONObject o, JSONObject s) {
        // Return contact and address come from the default address unless the order already has
        // them.
        JSONObject a = find(arr(s, "address"), "isDefault", "1");
        for (String k : new String[]{"returnContacts", "returnContactMobile", "returnAddress"}) {
            o.putIfAbsent(k, a == null ? null : a.getString(k));
        }
        o.putIfAbsent("providerName", s.getJSONObject("user").getString("userRealName"));
        o.putIfAbsent("contactMobile", s.getJSONObject("user").getString("mobile"));
        o.putIfAbsent("paymentAccountType", s.getString("paymentAccountType"));
        o.putIfAbsent("paymentAccountNo", s.getString("paymentAccountNo"));
        o.putIfAbsent("receiverAddress", db.getString("receiverAddress"));
        int quantity = 0;
        double amount = 0;
        double deposit = 0;
        for (Object x : arr(o, "provDetail")) {
            JSONObject l = fill((JSONObject) x, need(((JSONObject) x).getString("needId")));
            // buyPrice may come as a number or a string; it is stored back as a two-decimal
            // string.
            double price = l.getDoubleValue("buyPrice");
            int q = l.getIntValue("goodsQuantity");
            l.put("buyPrice", money(price));
            l.put("goodsAmount", money(price * q));
            // With price 12.5, quantity 4 and depositPercent 0.2 the line gets amount "50.00" and
            // deposit "10.00".
            l.put("goodsDeposit", money(price * q * l.getDoubleValue("depositPercent")));
            quantity += q;
            // The order totals add up the unrounded line values and are rounded once at the end.
            amount += price * q;
            deposit += price * q * l.getDoubleValue("depositPercent");
        }
        o.put("goodsQuantity", quantity);
        o.put("goodsAmount", money(amount));
        o.put("goodsDeposit", money(deposit));
        return o;
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static String time(long hours) {
        // The time the given number of hours from now, so time(48) is the delivery deadline two
        // days ahead.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** Seed times are hours from now: *Time and time keys become date-times, *Date keys dates. */
    private static void times(Object o, long now) {
        if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) {
                times(x, now);
            }
        } else if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                String k = e.getKey();
                // Only numeric values are converted: a deliveryLimitTime of 24 becomes the
                // date-time a day ahead, a startDate of -48 the date two days back.
                if (e.getValue() instanceof Number && (k.endsWith("Time") || k.endsWith("Date") || k.equals("time"))) {
                    // Replacing an entry's value in place keeps the object's key order.
                    e.setValue(new SimpleDateFormat(k.endsWith("Date") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss")
                            .format(new Date(now + ((Number) e.getValue()).longValue() * 3600000L)));
                } else {
                    times(e.getValue(), now);
                }
            }
        }
    }

    private static JSONObject page(JSONArray all, JSONObject p) {
        // A missing or non-positive limit means 10 per page.
        int limit = p.getIntValue("limit") > 0 ? p.getIntValue("limit") : 10;
        // At least one page even when the list is empty: 23 items at 10 per page give 3 pages.
        int total = Math.max(1, (all.size() + limit - 1) / limit);
        int page = Math.max(1, p.getIntValue("page"));
        JSONObject r = new JSONObject(true);
        r.put("currPage", page);
        r.put("pageSize", limit);
        r.put("totalPage", total);
        r.put("totalCount", all.size());
        // Bounds are clamped to the size, so page 3 of 23 gives items 20 to 22 and page 5 an empty
        // list; the list is a view of all.
        r.put("list", all.subList(Math.min((page - 1) * limit, all.size()), Math.min(page * limit, all.size())));
        return r;
    }

    private JSONArray qr(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (Object o : ids) {
            JSONObject f = new JSONObject(true);
            // Only the file id of each request entry is kept.
            f.put("id", ((JSONObject) o).getString("id"));
            f.put("fileUrl", "{base}/file/" + f.getString("id"));
            list.add(f);
        }
        return list;
    }

    private Object sendSms(String mobile, String uuid) {
        // Six digits with leading zeros, such as "004213".
        String code = String.format("%06d", random.nextInt(1000000));
        // A newer code for the same mobile and uuid replaces the older one.
        codes.put(mobile + "|" + uuid, code);
        sms.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return null;
    }

    private void checkCode(String mobile, String uuid, String code) {
        check(code != null && code.equals(codes.get(mobile + "|" + uuid)), "短信验证码不正确");
        // Reached only when the code matched, so a wrong attempt leaves the code usable.
        codes.remove(mobile + "|" + uuid);
    }

    /** The page at the web base: shows the sell details or the notice its '#' route names. */
    private String page() {
        JSONObject d = new JSONObject();
        for (Object o : db.getJSONArray("needs")) {
            // Keys are the routes after "#/webapp/": "selldetails/" plus a need id, "notice/" plus
            // a notice id.
            d.put("selldetails/" + ((JSONObject) o).getString("id"), ((JSONObject) o).getString("sellDetails"));
        }
        for (Object o : db.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            d.put("notice/" + n.getString("id"), "<h3>" + n.getString("noticeTitle") + "</h3><p>"
                    + n.getString("noticePublishTime") + "</p>" + n.getString("noticeContent"));
        }
        // The script shows the entry for the current hash with its "#/webapp/" prefix removed, so
        // "#/webapp/notice/7" shows notice 7, and any other hash shows the not-found text.
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "</head><body><div id=\"c\"></div><script>var d=" + d.toJSONString() + ";document.getElementById('c').innerHTML="
                + "d[location.hash.replace('#/webapp/','')]||'页面不存在';</script></body></html>").replace("{base}", apiUrl);
    }

    private static void query(String q, JSONObject p) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            // A pair without "=" gives an empty value; a repeated key keeps its last value.
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Puts the plain fields of a multipart body into p and returns the file's bytes. */
    private static byte[] multipart(byte[] body, String type, JSONObject p) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the trip through a
        // String.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        // The boundary is everything after "boundary=", quotes removed, and parts are split on
        // "--" plus it.
        for (String part : s.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            // The preamble and the closing part have no header block, or no name, and are skipped.
            if (h < 0 || !name.find()) {
                continue;
            }
            // The body runs from after the blank line to before the CRLF that precedes the next
            // boundary.
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            // A part with filename in its headers is the file, the last such one wins; others are
            // form fields decoded as UTF-8.
            if (part.substring(0, h).contains("filename=")) {
                file = value;
            } else {
                p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops at end of stream, where read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JPEG of the text: the captcha, or the stand-in for a seed image. */
    private static byte[] draw(String text, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x33507A));
        // The font fits height and width: a 100 by 40 captcha of 4 characters gets size min(20,
        // 25) = 20, a 300 by 300 image named "f1001" size min(150, 60) = 60.
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 2, w / Math.max(1, text.length()))));
        // Starts one fifth of the height in from the left, with the baseline two thirds down.
        g.drawString(text, h / 5, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Always 200 with the exact length; a refused call shows only in the envelope's code.
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        // Closing ends the exchange so the client sees the response complete.
        ex.close();
    }
}
