// Stand-in for the app's API server: sign-in, payment, partner activation and the per-user cloud
// lists. Sign-in and payment are NOT rebuilt: every request answers "not logged in" (HTTP 403,
// on which the app drops its VIP info) and "unpaid" (no orders, QR checks stay "pending"). Only a
// test's own Java call on BackendServer (setLoggedIn / setPaid) changes that; no request can.
// The play-record / favourite / topic lists (v2 POST, type 1) are kept per signed-in user in
// memory: add, del and clean change them and every reply returns the current list.
package stub.backend;

import static stub.backend.Catalogue.num;
import static stub.backend.Catalogue.str;
import static stub.backend.Reply.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AccountApi {

    /** Device key used by setLoggedIn(userId): every device counts as signed in as that user. */
    static final String ANY_DEVICE = "*";

    private final Map<String, String> userOfDevice = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> ordersOfUser = new ConcurrentHashMap<>();
    private final Map<String, Map<String, LinkedList<JsonObject>>> listsOfUser = new ConcurrentHashMap<>();
    /** Card QR id → user it was issued to. */
    private final Map<String, String> cardQrs = new ConcurrentHashMap<>();
    /** User → coupon ids claimed through getcoupon. */
    private final Map<String, java.util.Set<Integer>> couponsOfUser = new ConcurrentHashMap<>();
    /** Card QR id → the coupon it was asked with (cardqr's couponId, 0: none). */
    private final Map<String, Integer> couponOfQr = new ConcurrentHashMap<>();
    /** User → coupon ids used in a paid order (the QR asked with them was paid). */
    private final Map<String, java.util.Set<Integer>> usedCouponsOfUser = new ConcurrentHashMap<>();
    /** Phone → the SMS code phonecode sent to it. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger(1000);

    // ---------------------------------------------------------------- test controls

    void setLoggedIn(String device, String userId) {
        if (userId == null) {
            userOfDevice.remove(device);
        } else {
            userOfDevice.put(device, userId);
        }
    }

    void logoutAll() {
        userOfDevice.clear();
    }

    /** Records a paid, not yet activated order of a VIP card type for a user. */
    String addPaidOrder(String userId, int vipType, String name) {
        String orderId = "SO" + seq.incrementAndGet();
        JsonObject order = o("orderID", orderId, "id", orderId, "name", name, "code", "CD" + orderId + "X", "time",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()),
                "total", "0", "discount", "0", "real", "0", "shortName", name, "type", vipType, "typeName", name,
                "active", false, "payAccount", "", "channel", "stand-in", "usable", true, "status", 0); // 0: to activate (OrderInfo)
        ordersOfUser.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, order); // newest first
        return orderId;
    }

    /** A paid order of another sales channel: listed, but not usable here. */
    String addOrderFromChannel(String userId, int vipType, String name, String channel) {
        String orderId = addPaidOrder(userId, vipType, name);
        for (JsonObject order : orders(userId)) {
            if (orderId.equals(str(order, "orderID"))) {
                order.addProperty("usable", false);
                order.addProperty("channel", channel);
            }
        }
        return orderId;
    }

    /** The user a request's device is signed in as, or null. */
    String user(Call c) {
        String u = userOfDevice.get(c.device());
        return u != null ? u : userOfDevice.get(ANY_DEVICE);
    }

    List<JsonObject> orders(String userId) {
        List<JsonObject> l = ordersOfUser.get(userId);
        return l == null ? new ArrayList<JsonObject>() : l;
    }

    // ---------------------------------------------------------------- sign-in

    /** login → LoginResp: a sign-in QR pointing back at this server, polled through vipinfo. */
    Reply login(Call c) {
        String sid = "L" + seq.incrementAndGet();
        return Reply.ok(o("qr", c.base + "/qr/login?sid=" + sid, "background", "/img/login/bg.jpg",
                "giftBg", "", "newAfterBg", "", "oldAfterBg", "", "desc", "扫码登录", "interval", 5, "isClearUser", false));
    }

    /** fanspopup → FansPopupResp: the same sign-in QR. */
    Reply fansPopup(Call c) {
        String sid = "F" + seq.incrementAndGet();
        return Reply.ok(o("qr", c.base + "/qr/login?sid=" + sid, "background", "/img/login/fans.jpg",
                "newAfterBg", "", "oldAfterBg", "", "desc", "扫码关注", "interval", 5));
    }

    /** vipinfo → 403 when not signed in, else VipInfoResp. */
    Reply vipInfo(Call c) {
        String u = user(c);
        if (u == null) {
            return Reply.forbidden();
        }
        return Reply.ok(o("name", u, "pic", "/img/user/" + Math.abs(u.hashCode() % 8) + ".png", "balance", 0f,
                "isNew", false, "signed", false, "signMoney", 0f));
    }

    /** logout → LogoutResp; signs the device out (a request may end a sign-in, never start one). */
    Reply logout(Call c) {
        String u = user(c);
        if (u == null) {
            return Reply.ok(o("status", false, "desc", "未登录"));
        }
        userOfDevice.remove(c.device());
        return Reply.ok(o("status", true, "desc", "已退出"));
    }

    /** Requests that need a signed-in user: 403 without one. */
    Reply signedIn(Call c, java.util.function.Function<String, Reply> body) {
        String u = user(c);
        return u == null ? Reply.forbidden() : body.apply(u);
    }

    Reply sign(Call c) {
        return signedIn(c, u -> Reply.ok(o("status", false, "firstSign", false, "number", 0f,
                "desc", "签到暂未开放", "vipInfo", vipInfo(c).body)));
    }

    // ---------------------------------------------------------------- sale and payment (unpaid)

    // The sale screens (vipsales, vipcards, salesinfo) list the catalogue's "sales" for anyone: a
    // signed-out user sees the cards and gets the sign-in QR; buying needs a signed-in user.

    /** vipsales {type} → VipSalesResp: the sale tiles. */
    Reply vipSales(Call c, Catalogue cat) {
        JsonObject s = cat.object("sales");
        return Reply.ok(o("sales", s.has("sales") ? s.get("sales") : new JsonArray(), "bg", str(s, "bg")));
    }

    /** vipcards {type} → VipCardsResp: the cards of that VIP type (0: all). */
    Reply vipCards(Call c, Catalogue cat) {
        return Reply.ok(o("list", Reply.a(cards(cat, c.num("type", 0)))));
    }

    /** salesinfo {type,isVip,vipExpire} → SalesInfoResp: sign-in QR and the type's coupons (2 = claimed). */
    Reply salesInfo(Call c, Catalogue cat) {
        JsonObject s = cat.object("sales");
        String u = user(c);
        JsonArray list = new JsonArray();
        for (JsonObject coupon : coupons(cat, c.num("type", 0))) {
            boolean claimed = u != null && claimed(u).contains(num(coupon, "couponId", 0));
            list.add(o("couponId", num(coupon, "couponId", 0), "price", num(coupon, "price", 0),
                    "couponType", num(coupon, "couponType", 1), "couponPic", str(coupon, "couponPic"),
                    "name", str(coupon, "name"), "expires", expires(coupon), "status", claimed ? 2 : 1));
        }
        return Reply.ok(o("qr", c.base + "/qr/login?sid=S" + seq.incrementAndGet(), "cardPic", str(s, "cardPic"),
                "discount", "", "interval", 5, "signPic", str(s, "signPic"), "list", list));
    }

    private static List<JsonObject> cards(Catalogue cat, int type) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = cat.object("sales").get("cards");
        for (JsonElement card : e == null ? new JsonArray() : e.getAsJsonArray()) {
            if (type == 0 || num(card.getAsJsonObject(), "type", 0) == type) {
                out.add(card.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> coupons(Catalogue cat, int vipType) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = cat.object("sales").get("coupons");
        for (JsonElement coupon : e == null ? new JsonArray() : e.getAsJsonArray()) {
            if (vipType == 0 || num(coupon.getAsJsonObject(), "vipType", 0) == vipType) {
                out.add(coupon.getAsJsonObject());
            }
        }
        return out;
    }

    private java.util.Set<Integer> claimed(String user) {
        return couponsOfUser.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private java.util.Set<Integer> used(String user) {
        return usedCouponsOfUser.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private static int expires(JsonObject coupon) {
        return (int) (System.currentTimeMillis() / 1000) + num(coupon, "days", 30) * 86400;
    }

    /** A claimed coupon as the Coupon bean; cutPrice off a card of the given price. */
    private static JsonObject coupon(JsonObject coupon, float cardPrice) {
        float price = num(coupon, "price", 0);
        float cut = num(coupon, "couponType", 1) == 2 ? cardPrice * (1 - price / 100f) : Math.min(price, cardPrice);
        return o("vipType", num(coupon, "vipType", 0), "pic", str(coupon, "couponPic"), "couponId", num(coupon, "couponId", 0),
                "couponNum", 1, "price", price, "cardId", 0, "couponType", num(coupon, "couponType", 1),
                "name", str(coupon, "name"), "desc", "", "expires", expires(coupon), "status", 0,
                "cutPrice", Math.round(cut * 100) / 100f, "freezeMin", 0);
    }

    /** cardqr {id,couponId} → CardQrResp: a pay QR that no request can pay. */
    Reply cardQr(Call c) {
        return signedIn(c, u -> {
            String id = "Q" + seq.incrementAndGet();
            cardQrs.put(id, u);
            couponOfQr.put(id, c.num("couponId", 0));
            return Reply.ok(o("code", 0, "id", id, "qr", c.base + "/qr/pay?id=" + id, "interval", 5, "expire", 120));
        });
    }

    /** qrcheck {id} → QrCheckResp: "pending" until a test records a paid order for the QR's user; then the QR's coupon is used. */
    Reply qrCheck(Call c) {
        return signedIn(c, u -> {
            String owner = cardQrs.get(c.str("id"));
            if (owner == null) {
                return Reply.ok(o("status", "expire", "cardsn", "", "orderId", "", "payAccount", ""));
            }
            for (JsonObject order : orders(owner)) {
                if (!order.get("active").getAsBoolean()) {
                    used(owner).add(couponOfQr.get(c.str("id")));
                    return Reply.ok(o("status", "success", "cardsn", str(order, "code"), "orderId", str(order, "orderID"), "payAccount", ""));
                }
            }
            return Reply.ok(o("status", "pending", "cardsn", "", "orderId", "", "payAccount", ""));
        });
    }

    /** orders → OrdersResp: the user's paid orders (none unless a test added one). */
    Reply orders(Call c) {
        return signedIn(c, u -> Reply.ok(o("list", Reply.a(orders(u)))));
    }

    /** nactorders {type} → OrdersResp: paid orders not yet activated. */
    Reply nactOrders(Call c) {
        return signedIn(c, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(u)) {
                if (!order.get("active").getAsBoolean()) {
                    list.add(order);
                }
            }
            return Reply.ok(o("list", list));
        });
    }

    /** couponlist {vipType} → CouponListResp: the user's claimed coupons (status 2: used in a paid order). */
    Reply couponList(Call c, Catalogue cat) {
        return signedIn(c, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons(cat, c.num("vipType", 0))) {
                if (claimed(u).contains(num(coupon, "couponId", 0))) {
                    JsonObject listed = coupon(coupon, 0f);
                    if (used(u).contains(num(coupon, "couponId", 0))) {
                        listed.addProperty("status", 2);
                    }
                    list.add(listed);
                }
            }
            return Reply.ok(o("list", list));
        });
    }

    /** getcoupon {couponId} → GetCouponResp: code 0 claimed, 6005 already claimed, 1 no such coupon. */
    Reply getCoupon(Call c, Catalogue cat) {
        return signedIn(c, u -> {
            int id = c.num("couponId", 0);
            boolean exists = false;
            for (JsonObject coupon : coupons(cat, 0)) {
                exists |= num(coupon, "couponId", 0) == id;
            }
            int code = !exists ? 1 : claimed(u).add(id) ? 0 : 6005;
            return Reply.ok(o("couponId", id, "code", code));
        });
    }

    /** usecoupon {cardId} → UseCouponResp: the card and the user's claimed coupons of its type not used in a paid order. */
    Reply useCoupon(Call c, Catalogue cat) {
        return signedIn(c, u -> {
            JsonObject card = null;
            for (JsonObject k : cards(cat, 0)) {
                if (num(k, "id", 0) == c.num("cardId", 0)) {
                    card = k;
                }
            }
            if (card == null) {
                return Reply.notFound();
            }
            float price = Float.parseFloat(str(card, "price"));
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons(cat, num(card, "type", 0))) {
                if (claimed(u).contains(num(coupon, "couponId", 0)) && !used(u).contains(num(coupon, "couponId", 0))) {
                    list.add(coupon(coupon, price));
                }
            }
            return Reply.ok(o("cardPic", str(cat.object("sales"), "cardPic"), "freezeCoins", 0, "freezeMin", 0,
                    "couponId", 0, "card", card, "list", list, "useCoin", 2, "coinDiscount", 50));
        });
    }

    /**
     * activatecard {orderId,vipType(3 NanGua, 4 Youku),smsCode,userId(Youku: the phone)}: code 0 and the
     * order marked active for a paid, not yet active order of that partner (Youku also needs the SMS
     * code sent to the phone); code 1 otherwise.
     */
    Reply activateCard(Call c) {
        return signedIn(c, u -> {
            int vipType = c.num("vipType", 0);
            boolean codeOk = vipType != 4 || !c.str("smsCode").isEmpty() && c.str("smsCode").equals(smsCodes.get(c.str("userId")));
            if (!codeOk || !activate(u, c.str("orderId"), vipType)) {
                return Reply.ok(o("code", 1, "msg", "激活失败"));
            }
            smsCodes.remove(c.str("userId"));
            return Reply.ok(o("code", 0, "msg", "激活成功"));
        });
    }

    /** phonecode {phoneId,orderId}: code 0 and a new SMS code kept for an 11-digit phone, code 1 otherwise. */
    Reply phoneCode(Call c) {
        return signedIn(c, u -> {
            if (!c.str("phoneId").matches("\\d{11}")) {
                return Reply.ok(o("code", 1, "msg", "手机号码无效"));
            }
            smsCodes.put(c.str("phoneId"), String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
            return Reply.ok(o("code", 0, "msg", "验证码已发送"));
        });
    }

    /** The SMS code phonecode last sent to the phone, or null (the phone's part: only a test reads it). */
    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks the user's paid, not yet active order of that VIP type active; false if there is none. */
    boolean activate(String userId, String orderId, int vipType) {
        for (JsonObject order : orders(userId)) {
            if (str(order, "orderID").equals(orderId) && num(order, "type", 0) == vipType
                    && !order.get("active").getAsBoolean()) {
                order.addProperty("active", true);
                order.addProperty("status", 1); // 1: activated (OrderInfo)
                return true;
            }
        }
        return false;
    }

    Reply actCard(Call c) {
        return signedIn(c, u -> Reply.ok(o("code", 1)));
    }

    /** scancard {channel} → the card QR of the channel to poll; no request can receive the card. */
    Reply scanCard(Call c) {
        String id = "C" + seq.incrementAndGet();
        return Reply.ok(o("id", id, "qr", c.base + "/qr/card?id=" + id, "bg", "/img/card/bg.jpg", "interval", 3,
                "status", "pending"));
    }

    /** qrscancard {id} → QrScanCardResp: nothing scanned. */
    Reply qrScanCard(Call c) {
        return Reply.ok(o("status", "pending", "cardsn", "", "info", null));
    }

    // ---------------------------------------------------------------- lottery (stand-in)

    /** activity {version} → ActivityResp: the catalogue's activity, running for `days` from today. */
    Reply activity(Call c, Catalogue cat) {
        JsonObject a = cat.object("activity");
        if (a.size() == 0) {
            return Reply.noContent();
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        return Reply.ok(o("version", num(a, "version", 1), "name", str(a, "name"), "resrcUrl", str(a, "resrcUrl"),
                "resrcMd5", Png.md5(Png.ACTIVITY_ZIP), "awardTotal", num(a, "awardTotal", 0), "beginTime", now - 3600,
                "endTime", now + num(a, "days", 7) * 86400, "popup", new JsonArray()));
    }

    Reply winnerList(Call c) {
        return Reply.ok(o("version", 1, "list", new JsonArray()));
    }

    Reply raffle(Call c) {
        return signedIn(c, u -> Reply.ok(o("winId", 0, "award", "", "time", 0)));
    }

    Reply raffleTimes(Call c) {
        return signedIn(c, u -> Reply.ok(o("time", 0, "surplus", 0)));
    }

    // ---------------------------------------------------------------- cloud lists

    /**
     * playrecord / favorite / subjectfv: e {action add|del|clean}, body {list:[SearchItem]} →
     * {list}: the user's list, newest first.
     */
    Reply syncList(Call c, String kind) {
        return signedIn(c, u -> {
            LinkedList<JsonObject> list = listsOfUser.computeIfAbsent(u, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(kind, k -> new LinkedList<>());
            List<JsonObject> items = new ArrayList<>();
            if (c.body != null && c.body.isJsonObject() && c.body.getAsJsonObject().get("list") != null
                    && c.body.getAsJsonObject().get("list").isJsonArray()) {
                for (JsonElement e : c.body.getAsJsonObject().getAsJsonArray("list")) {
                    if (e != null && e.isJsonObject()) {
                        items.add(e.getAsJsonObject());
                    }
                }
            }
            String action = c.str("action");
            synchronized (list) {
                if ("clean".equals(action)) {
                    list.clear();
                } else if ("del".equals(action)) {
                    for (JsonObject item : items) {
                        remove(list, num(item, "id", Integer.MIN_VALUE));
                    }
                } else if ("add".equals(action)) {
                    // items come oldest-first or newest-first; each one added moves to the front
                    for (int n = items.size() - 1; n >= 0; n--) {
                        JsonObject item = items.get(n);
                        remove(list, num(item, "id", Integer.MIN_VALUE));
                        list.addFirst(item);
                    }
                } else {
                    return Reply.badRequest();
                }
                return Reply.ok(o("list", Reply.a(new ArrayList<>(list))));
            }
        });
    }

    /** playlist / favorlist {page(1-based),count}: a page of the synced list. */
    Reply listPage(Call c, String kind) {
        return signedIn(c, u -> {
            LinkedList<JsonObject> list = listsOfUser.computeIfAbsent(u, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(kind, k -> new LinkedList<>());
            List<JsonObject> copy;
            synchronized (list) {
                copy = new ArrayList<>(list);
            }
            int count = c.num("count", 20);
            int page = Math.max(1, c.num("page", 1));
            return Reply.ok(o("list", Reply.a(Catalogue.slice(copy, (page - 1) * count, count)), "total", copy.size()));
        });
    }

    /** A copy of a user's synced list (kind "playrecord", "favorite" or "subjectfv"), for tests and preference. */
    List<JsonObject> syncedList(String userId, String kind) {
        Map<String, LinkedList<JsonObject>> lists = listsOfUser.get(userId);
        LinkedList<JsonObject> list = lists == null ? null : lists.get(kind);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static void remove(List<JsonObject> list, int id) {
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            if (num(it.next(), "id", Integer.MAX_VALUE) == id) {
                it.remove();
            }
        }
    }
}
